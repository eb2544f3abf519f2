/*
 * Parcelable record of five string fields, type, resid, content, count and pubtime, that
 * AuchorBean carries as its feed field. Count and time are kept as strings, not numbers, and
 * writeToParcel and the Parcel constructor handle the fields in the same order.
 */
package com.bralefen.usersdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonFeed implements Parcelable {
    public String type;
    public String resid;
    public String content;
    public String count;
    public String pubtime;

    public PersonFeed() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.resid);
        dest.writeString(this.content);
        dest.writeString(this.count);
        dest.writeString(this.pubtime);
    }

    /**
     * Reads in the write order; changing one side alone shifts every later field.
     */
    protected PersonFeed(Parcel in) {
        this.type = in.readString();
        this.resid = in.readString();
        this.content = in.readString();
        this.count = in.readString();
        this.pubtime = in.readString();
    }

    public static final Creator<PersonFeed> CREATOR = new Creator<PersonFeed>() {
        @Override
        public PersonFeed createFromParcel(Parcel source) {
            return new PersonFeed(source);
        }

        @Override
        public PersonFeed[] newArray(int size) {
            return new PersonFeed[size];
        }
    };
}
