/*
 * A user's verification data, made Parcelable field by field; the Parcel constructor reads type,
 * realname, credentials, official and label in exactly the order writeToParcel writes them.
 */
package com.bralefen.usersdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A user's verification: its type, the verified real name, the credentials text, whether the
 * account is official, and its labels (the first one is shown).
 */
public class VerifiedBean implements Parcelable {
    public int type;
    public String realname;
    public String credentials;
    public boolean official;
    public List<String> label;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.realname);
        dest.writeString(this.credentials);
        // official travels as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.official ? (byte) 1 : (byte) 0);
        // A null label list comes back as null.
        dest.writeStringList(this.label);
    }

    public VerifiedBean() {
    }

    protected VerifiedBean(Parcel in) {
        this.type = in.readInt();
        this.realname = in.readString();
        this.credentials = in.readString();
        this.official = in.readByte() != 0;
        this.label = in.createStringArrayList();
    }

    public static final Creator<VerifiedBean> CREATOR = new Creator<VerifiedBean>() {
        @Override
        public VerifiedBean createFromParcel(Parcel source) {
            return new VerifiedBean(source);
        }

        @Override
        public VerifiedBean[] newArray(int size) {
            return new VerifiedBean[size];
        }
    };
}
