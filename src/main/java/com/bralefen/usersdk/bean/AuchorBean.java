/*
 * User profile model holding the fields of a user record, with accessors that choose between
 * fallback fields. For example, getUid prefers uid over userid, and getVerifiedName prefers the
 * verified real name over the nickname. equals compares beans by the resolved uid. It extends
 * BaseBean and is Parcelable: writeToParcel writes the base fields and then each own field in a
 * fixed order, and the Parcel constructor reads them back in exactly that order. Any field added
 * on one side must be added at the same position on the other. Nested objects such as
 * verifiedinfo, profiles and the medal list travel as parcelables.
 */
package com.bralefen.usersdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class AuchorBean extends BaseBean {
    /**
     * Medal kind matched by getTuHaoMedal.
     */
    public static final String TUHAO_MEDAL_TOKEN = "tuhao";
    public static final int NO_WELFARE = 0;
    public static final int WELFARE_DISPLAY = 1;

    /**
     * Returns an empty bean with every field at its default; nothing is filled from any user.
     */
    public static AuchorBean createFromUser() {
        AuchorBean anchor = new AuchorBean();
        return anchor;
    }

    @Override
    public boolean equals(Object o) {
        // Also rejects null, since instanceof is false for it.
        if (!(o instanceof AuchorBean)) {
            return false;
        }

        // Two beans are equal when their resolved uids match, so a bean with only uid set equals
        // one with only the same userid set. Two beans with neither id are also equal, because
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(getUid(), ((AuchorBean) o).getUid());
    }

    public int getVerifiedType() {
        // A student-verified user gets the verifiedinfo type when it is positive and 10 otherwise.
        // For example, vs_status 2 with no verifiedinfo gives 10, while vs_status 1 gives 3 with
        // type 3 and 0 with no verifiedinfo.
        if (vs_status == 2) {
            return (verifiedinfo != null && verifiedinfo.type > 0) ? verifiedinfo.type : 10;
        } else {
            return verifiedinfo != null ? verifiedinfo.type : 0;
        }
    }

    public String getUid() {
        // Falls back to userid when uid is null or empty, returning userid as is even if it is
        // null.
        return !TextUtils.isEmpty(uid) ? uid : userid;
    }

    /**
     * 用户是否允许显示学校信息
     *
     * @return
     */
    public boolean isShowSchool() {
        // Only the exact, case-sensitive value N hides the school, so lowercase n and any other
        // value still show it.
        return !TextUtils.equals(this.option_student, "N");//默认显示Y和空都返回true
    }

    public String getVerifiedName() {
        String realName = "";
        // Newlines are removed, so a name with a line break between a and b becomes ab. An empty
        // real name falls through to the nickname, and the result is an empty string when both are
        // empty.
        if (verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.realname)) {
            realName = verifiedinfo.realname.replace("\n", "");
        } else if (!TextUtils.isEmpty(nickname)) {
            realName = nickname.replace("\n", "");
        }
        return realName;
    }

    public boolean isOfficial() {
        return verifiedinfo != null ? verifiedinfo.official : false;
    }

    public String getVerifiedDes() {
        String credentials = "";
        // Prefers the verification credentials, then the signature, and returns an empty string
        // rather than null when neither is set.
        if (verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.credentials)) {
            credentials = verifiedinfo.credentials;
        } else if (!TextUtils.isEmpty(signature)) {
            credentials = signature;
        }
        return credentials;
    }

    public String getFirstRowDes() {
        String des = getVerifiedDes();
        // The regex splits on newline characters, so a description with lines A and B returns A.
        // An empty description splits into one empty element, so the result is empty rather than
        // null.
        String[] lines = des.split("\\n");
        if (lines != null && lines.length > 0) {
            return lines[0];
        }
        return "";
    }

    public String getVerifiedLabel() {
        String label = "";
        // Only the first label is used; a null or empty list gives an empty string.
        if (verifiedinfo != null && verifiedinfo.label != null && verifiedinfo.label.size() > 0) {
            label = verifiedinfo.label.get(0);
        }
        return label;
    }

    /**
     * 学生认证：vs_status=2 为已认证
     */
    public boolean isStudentVerified() {
        return vs_status == 2;
    }

    /**
     * 是否显示label
     *
     * @return
     */
    public boolean isExistLable() {
        String label = "";
        // Uses the same first-label lookup as getVerifiedLabel and is true only when that first
        // label is non-empty, even if later labels exist.
        if (verifiedinfo != null && verifiedinfo.label != null && verifiedinfo.label.size() > 0) {
            label = verifiedinfo.label.get(0);
        }
        return !TextUtils.isEmpty(label);
    }

    /**
     * 土豪勋章等级，没有或无法解析时返回0
     */
    public int getTuHaoMedal() {
        // Stops at the first medal whose kind is tuhao and parses its value, so a value of 1 gives
        // 1. A non-numeric or null value throws inside the try and gives 0, and later tuhao
        // entries are never examined.
        if (medal != null && medal.size() > 0) {
            Iterator<MedalBean> iterator = medal.iterator();
            while (iterator.hasNext()) {
                MedalBean medalBean = iterator.next();
                if (TextUtils.equals(medalBean.kind, TUHAO_MEDAL_TOKEN)) {
                    try {
                        return Integer.parseInt(medalBean.medal);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Starts true for new beans; the Parcel constructor overwrites it with the written value.
     */
    public boolean isadult = true;

    public int is_welfare = 0;//0：不显示福利，1，显示福利

    public AuchorBean() {

    }

    /**
     * Primary id; getUid falls back to userid when this is empty.
     */
    public String uid;
    public String userid;
    public String nickname;
    public String avatar;
    public String avatar_l;
    public String location;
    public boolean followed;
    public String signature;
    public String source;
    public boolean hasmb;
    public String gender;
    public String astro;
    public int feeds;
    public int lives;
    public int watches;
    public int praises;
    public int followings;
    public int followers;
    public boolean blocked;
    public boolean isnew;
    public String sign;
    public boolean verified;
    /**
     * Source of the verified type, name, description, label and official flag; each of those
     * accessors handles it being null.
     */
    public VerifiedBean verifiedinfo;
    public String type;
    public String qrcode;
    public String token;
    public ProfilesBean profiles;
    public VerifiedResultBean verifiedresult; // 认证结果
    public boolean isYouke; //是否为游客

    public boolean haspass; //是否签电子合同
    public boolean bindmobile; // 是否绑定手机号
    public boolean needbind; // 是否绑定第三方平台
    public boolean weak;

    public long balance;
    public long rank;
    public int level;
    public long exp;
    public boolean notice; // 是否提示绑定手机
    public String usign;

    //"medal": [
//    {
//        "kind": "version",
//            "medal": "vip"
//    },
//    {
//        "kind": "tuhao",
//            "medal": "1"
//    }
//  ]
    public ArrayList<MedalBean> medal;

    public boolean forbidden;
    public String fieldControlType;
    public long living;

    //    "vs_status":2,-->学生认证，值1为认证中，值2为已认证
    //    "vs_realname":"md",
    //    "vs_school":"北京大学",
    //    "option_student":"Y", -->是否允许显示学生信息 N：不允许
    public int vs_status;
    public String vs_realname;
    public String vs_school;
    /**
     * (Y,N)显示不显示学校信息
     */
    public String option_student;


    public boolean isCheck; // 游标用户是否是选中状态

    /**
     * 通过判断这个字段是否大于0即是否有 帐选榜入口，如果有才开启 帐选榜通知小红点功能
     */
    public int maixuRank;
    public boolean iscert;


    public int issuperstart;
    public PersonFeed feed;

    public Tags tags;
    public int is_author_task;
    public int authorlevel;
    public long authorexp;

    public UserTaskStateBean open_author_task;
    public UserTaskStateBean sun_task;

    public String mbregion;
    public String mbcode;

    @Override
    public AuchorBean clone() {
        // Copies only the fields assigned below. Others, such as userid, medal, vs_status and
        // balance, keep the defaults of a new bean: isadult is true, numbers are zero and
        // references are null. Referenced objects such as verifiedinfo and profiles are shared
        // with the original rather than duplicated.
        AuchorBean newBean = new AuchorBean();
        newBean.uid = this.uid;
        newBean.nickname = this.nickname;
        newBean.avatar = this.avatar;
        newBean.avatar_l = this.avatar_l;
        newBean.location = this.location;
        newBean.followed = this.followed;
        newBean.signature = this.signature;
        newBean.gender = this.gender;
        newBean.astro = this.astro;
        newBean.lives = this.lives;
        newBean.watches = this.watches;
        newBean.praises = this.praises;
        newBean.followings = this.followings;
        newBean.followers = this.followers;
        newBean.blocked = this.blocked;
        newBean.isnew = this.isnew;
        newBean.verified = this.verified;
        newBean.verifiedinfo = this.verifiedinfo;
        newBean.type = this.type;
        newBean.token = this.token;
        newBean.profiles = this.profiles;
        newBean.verifiedresult = this.verifiedresult;
        newBean.maixuRank = this.maixuRank;
        return newBean;
    }

    @Override
    public String toString() {
        // Lists a subset of fields; later fields such as medal and vs_status are not shown.
        return "AuchorBean{" +
                "uid='" + uid + '\'' +
                ", userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", avatar_l='" + avatar_l + '\'' +
                ", location='" + location + '\'' +
                ", followed=" + followed +
                ", signature='" + signature + '\'' +
                ", source='" + source + '\'' +
                ", gender='" + gender + '\'' +
                ", astro='" + astro + '\'' +
                ", lives=" + lives +
                ", watches=" + watches +
                ", praises=" + praises +
                ", followings=" + followings +
                ", followers=" + followers +
                ", blocked=" + blocked +
                ", isnew=" + isnew +
                ", sign='" + sign + '\'' +
                ", verified=" + verified +
                ", verifiedinfo=" + verifiedinfo +
                ", type='" + type + '\'' +
                ", qrcode='" + qrcode + '\'' +
                ", token='" + token + '\'' +
                ", profiles=" + profiles +
                ", verifiedresult=" + verifiedresult +
                ", isYouke=" + isYouke +
                ", haspass=" + haspass +
                ", balance=" + balance +
                ", rank=" + rank +
                ", level=" + level +
                ", exp=" + exp +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, matching the super(in) call that starts the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.userid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.avatar_l);
        dest.writeString(this.location);
        // Booleans are stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeString(this.signature);
        dest.writeString(this.source);
        dest.writeByte(this.hasmb ? (byte) 1 : (byte) 0);
        dest.writeString(this.gender);
        dest.writeString(this.astro);
        dest.writeInt(this.feeds);
        dest.writeInt(this.lives);
        dest.writeInt(this.watches);
        dest.writeInt(this.praises);
        dest.writeInt(this.followings);
        dest.writeInt(this.followers);
        dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isnew ? (byte) 1 : (byte) 0);
        dest.writeString(this.sign);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.verifiedinfo, flags);
        dest.writeString(this.type);
        dest.writeString(this.qrcode);
        dest.writeString(this.token);
        dest.writeParcelable(this.profiles, flags);
        dest.writeParcelable(this.verifiedresult, flags);
        dest.writeByte(this.isYouke ? (byte) 1 : (byte) 0);
        dest.writeByte(this.haspass ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bindmobile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needbind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.weak ? (byte) 1 : (byte) 0);
        dest.writeLong(this.balance);
        dest.writeLong(this.rank);
        dest.writeInt(this.level);
        dest.writeLong(this.exp);
        dest.writeByte(this.notice ? (byte) 1 : (byte) 0);
        dest.writeString(this.usign);
        // A null medal list is written as a length of -1 and read back as null by
        // createTypedArrayList, not as an empty list.
        dest.writeTypedList(this.medal);
        dest.writeByte(this.forbidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.fieldControlType);
        dest.writeLong(this.living);
        dest.writeInt(this.vs_status);
        dest.writeString(this.vs_realname);
        dest.writeString(this.vs_school);
        dest.writeString(this.option_student);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maixuRank);
        dest.writeByte(this.iscert ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isadult ? (byte) 1 : (byte) 0);
        dest.writeInt(this.issuperstart);
        dest.writeParcelable(this.feed, flags);
        dest.writeParcelable(this.tags, flags);
        dest.writeInt(this.is_author_task);
        dest.writeInt(this.authorlevel);
        dest.writeLong(this.authorexp);
        dest.writeInt(this.is_welfare);
        dest.writeParcelable(this.open_author_task, flags);
        dest.writeParcelable(this.sun_task, flags);
        dest.writeString(this.mbregion);
        dest.writeString(this.mbcode);
    }

    /**
     * Reads every field in the order writeToParcel wrote it; a mismatch would shift all later
     * values and misread their types.
     */
    protected AuchorBean(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.userid = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.avatar_l = in.readString();
        this.location = in.readString();
        this.followed = in.readByte() != 0;
        this.signature = in.readString();
        this.source = in.readString();
        this.hasmb = in.readByte() != 0;
        this.gender = in.readString();
        this.astro = in.readString();
        this.feeds = in.readInt();
        this.lives = in.readInt();
        this.watches = in.readInt();
        this.praises = in.readInt();
        this.followings = in.readInt();
        this.followers = in.readInt();
        this.blocked = in.readByte() != 0;
        this.isnew = in.readByte() != 0;
        this.sign = in.readString();
        this.verified = in.readByte() != 0;
        // Each nested parcelable is read with its own class loader so the Parcel can instantiate
        // it.
        this.verifiedinfo = in.readParcelable(VerifiedBean.class.getClassLoader());
        this.type = in.readString();
        this.qrcode = in.readString();
        this.token = in.readString();
        this.profiles = in.readParcelable(ProfilesBean.class.getClassLoader());
        this.verifiedresult = in.readParcelable(VerifiedResultBean.class.getClassLoader());
        this.isYouke = in.readByte() != 0;
        this.haspass = in.readByte() != 0;
        this.bindmobile = in.readByte() != 0;
        this.needbind = in.readByte() != 0;
        this.weak = in.readByte() != 0;
        this.balance = in.readLong();
        this.rank = in.readLong();
        this.level = in.readInt();
        this.exp = in.readLong();
        this.notice = in.readByte() != 0;
        this.usign = in.readString();
        this.medal = in.createTypedArrayList(MedalBean.CREATOR);
        this.forbidden = in.readByte() != 0;
        this.fieldControlType = in.readString();
        this.living = in.readLong();
        this.vs_status = in.readInt();
        this.vs_realname = in.readString();
        this.vs_school = in.readString();
        this.option_student = in.readString();
        this.isCheck = in.readByte() != 0;
        this.maixuRank = in.readInt();
        this.iscert = in.readByte() != 0;
        this.isadult = in.readByte() != 0;
        this.issuperstart = in.readInt();
        this.feed = in.readParcelable(PersonFeed.class.getClassLoader());
        this.tags = in.readParcelable(Tags.class.getClassLoader());
        this.is_author_task = in.readInt();
        this.authorlevel = in.readInt();
        this.authorexp = in.readLong();
        this.is_welfare = in.readInt();
        this.open_author_task = in.readParcelable(UserTaskStateBean.class.getClassLoader());
        this.sun_task = in.readParcelable(UserTaskStateBean.class.getClassLoader());
        this.mbregion = in.readString();
        this.mbcode = in.readString();
    }

    /**
     * Used by Android to rebuild beans from a Parcel, including when nested in other parcelables
     * or lists.
     */
    public static final Parcelable.Creator<AuchorBean> CREATOR = new Parcelable.Creator<AuchorBean>() {
        @Override
        public AuchorBean createFromParcel(Parcel source) {
            return new AuchorBean(source);
        }

        @Override
        public AuchorBean[] newArray(int size) {
            return new AuchorBean[size];
        }
    };
}
