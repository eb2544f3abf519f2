/*
 * A verification request's status code and page URL, made Parcelable; the Parcel constructor reads
 * the int and then the string, matching writeToParcel's order.
 */
package com.bralefen.usersdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of a verification request and the page that shows it.
 */
public class VerifiedResultBean implements Parcelable {
    public int status;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written and read at the same position in both methods, or every
        // later value is read from the wrong bytes.
        dest.writeInt(this.status);
        dest.writeString(this.url);
    }

    public VerifiedResultBean() {
    }

    protected VerifiedResultBean(Parcel in) {
        this.status = in.readInt();
        this.url = in.readString();
    }

    public static final Creator<VerifiedResultBean> CREATOR = new Creator<VerifiedResultBean>() {
        @Override
        public VerifiedResultBean createFromParcel(Parcel source) {
            return new VerifiedResultBean(source);
        }

        @Override
        public VerifiedResultBean[] newArray(int size) {
            return new VerifiedResultBean[size];
        }
    };
}
