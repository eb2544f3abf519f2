/*
 * One entry of a user's medal list: a kind and its value, both kept as strings.
 * AuchorBean.getTuHaoMedal searches these entries by kind and parses the value. It is Parcelable,
 * writing kind and then medal and reading them back in that same order.
 */
package com.bralefen.usersdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MedalBean implements Parcelable {
    public String kind;
    public String medal;
    /*
    "medal": [
    {
        "kind": "version",
            "medal": "vip"
    },
    {
        "kind": "tuhao",
            "medal": "1"
    }
    */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kind);
        dest.writeString(this.medal);
    }

    public MedalBean() {
    }

    protected MedalBean(Parcel in) {
        this.kind = in.readString();
        this.medal = in.readString();
    }

    public static final Creator<MedalBean> CREATOR = new Creator<MedalBean>() {
        @Override
        public MedalBean createFromParcel(Parcel source) {
            return new MedalBean(source);
        }

        @Override
        public MedalBean[] newArray(int size) {
            return new MedalBean[size];
        }
    };
}
