/*
 * User settings model whose string flags arrive under JSON keys mapped by Gson's SerializedName
 * and are turned into booleans by the getters. The getters follow three defaults. Most treat null
 * or Y in any case as true and everything else, including an empty string, as false.
 * getOptionNotice is false only for N, and getCheckDevice, getOptionFollowedSiXin and
 * getOptionHiddenNearby are true only for Y. It extends BaseBean and parcels the base fields
 * first, then its own strings in a fixed order matched by the Parcel constructor.
 */
package com.bralefen.usersdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProfilesBean extends BaseBean {
    @SerializedName("option_dnd")
    public String optionDnd; //	dnd 是否开启原创保护；Y-开启，N-未开启
    @SerializedName("option_follow")
    public String optionFollow; //	follow 关注/订阅，N：不显示提醒；Y：提醒
    @SerializedName("option_notice")
    public String optionNotice; //	notice 系统通知，N：不显示提醒；Y：提醒
    @SerializedName("option_reply")
    public String optionReply; //	postreply 主播回复，N：不显示提醒；Y：提醒
    /**
     * The JSON key option_message fills optionOfficial, so the key and the field name differ.
     */
    @SerializedName("option_message")
    public String optionOfficial; //	official 华娇官方消息，N：不显示提醒；Y：提醒
    @SerializedName("option_sixin")
    public String optionSiXin; //	sixin 新私信，N：不显示提醒；Y：提醒
    @SerializedName("option_check_device")
    public String checkDevice; //	login_from_new_device ：N:不允许， Y:允许
    @SerializedName("option_student")
    public String optionStudent;// 校园认证（"N"为关闭）
    @SerializedName("option_followed_sixin")
    public String optionFollowedSiXin; //  Y-私信仅允许互关   N-对所有人开放
    @SerializedName("option_hidden_nearby")
    public String optionHiddenNearby; // 退出之后就没有地理位置了
    public String timezone;


    /**
     * For example, null, Y or y give true, while N or an empty string give false.
     */
    public boolean getOptionDnd() {
        //空默认为Y
        return optionDnd == null || optionDnd.equalsIgnoreCase("Y") ? true : false;
    }

    public boolean getOptionFollow() {
        //空默认为Y
        return optionFollow == null || optionFollow.equalsIgnoreCase("Y") ? true : false;
    }

    public boolean getOptionNotice() {
        // Opposite default to the others: null, empty, Y or any unknown value give true, and only
        // N or n gives false.
        return optionNotice != null && optionNotice.equalsIgnoreCase("N") ? false : true;
    }

    public boolean getOptionReply() {
        //空默认为Y
        return optionReply == null || optionReply.equalsIgnoreCase("Y") ? true : false;
    }

    public boolean getOptionOfficial() {
        //空默认为Y
        return optionOfficial == null || optionOfficial.equalsIgnoreCase("Y") ? true : false;
    }

    public boolean getOptionSiXin() {
        //空默认为Y
        return optionSiXin == null || optionSiXin.equalsIgnoreCase("Y") ? true : false;
    }

    public boolean getCheckDevice() {
        // Off unless explicitly Y: null, empty or N all give false.
        return checkDevice == null || !checkDevice.equalsIgnoreCase("Y") ? false : true;
    }

    /**
     * Differs from AuchorBean.isShowSchool on the same kind of flag: an empty string or lowercase
     * n gives false here but true there.
     */
    public boolean getOptionStudent() {
        //空默认为Y
        return optionStudent == null || optionStudent.equalsIgnoreCase("Y") ? true : false;
    }

    public boolean getOptionFollowedSiXin() {
        return optionFollowedSiXin == null || !optionFollowedSiXin.equalsIgnoreCase("Y") ? false : true;
    }

    public boolean getOptionHiddenNearby() {
        return optionHiddenNearby == null || !optionHiddenNearby.equalsIgnoreCase("Y") ? false : true;
    }


    public ProfilesBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first so that super(in) in the Parcel constructor reads them
        // back before these strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.optionDnd);
        dest.writeString(this.optionFollow);
        dest.writeString(this.optionNotice);
        dest.writeString(this.optionReply);
        dest.writeString(this.optionOfficial);
        dest.writeString(this.optionSiXin);
        dest.writeString(this.checkDevice);
        dest.writeString(this.optionStudent);
        dest.writeString(this.optionFollowedSiXin);
        dest.writeString(this.optionHiddenNearby);
        dest.writeString(this.timezone);
    }

    /**
     * Reads the eleven strings in the order writeToParcel wrote them.
     */
    protected ProfilesBean(Parcel in) {
        super(in);
        this.optionDnd = in.readString();
        this.optionFollow = in.readString();
        this.optionNotice = in.readString();
        this.optionReply = in.readString();
        this.optionOfficial = in.readString();
        this.optionSiXin = in.readString();
        this.checkDevice = in.readString();
        this.optionStudent = in.readString();
        this.optionFollowedSiXin = in.readString();
        this.optionHiddenNearby = in.readString();
        this.timezone = in.readString();
    }

    public static final Creator<ProfilesBean> CREATOR = new Creator<ProfilesBean>() {
        @Override
        public ProfilesBean createFromParcel(Parcel source) {
            return new ProfilesBean(source);
        }

        @Override
        public ProfilesBean[] newArray(int size) {
            return new ProfilesBean[size];
        }
    };
}
