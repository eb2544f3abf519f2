/*
 * A task's allowed count (limit) and done count (finish), made Parcelable; the Parcel constructor
 * reads the two ints in the order writeToParcel writes them.
 */
package com.bralefen.usersdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of a user task: how many times it may be done and how many are finished.
 */
public class UserTaskStateBean implements Parcelable {
    public int limit;
    public int finish;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without swapping the reads would silently exchange limit and
        // finish on the receiving side.
        dest.writeInt(this.limit);
        dest.writeInt(this.finish);
    }

    public UserTaskStateBean() {
    }

    protected UserTaskStateBean(Parcel in) {
        this.limit = in.readInt();
        this.finish = in.readInt();
    }

    public static final Creator<UserTaskStateBean> CREATOR = new Creator<UserTaskStateBean>() {
        @Override
        public UserTaskStateBean createFromParcel(Parcel source) {
            return new UserTaskStateBean(source);
        }

        @Override
        public UserTaskStateBean[] newArray(int size) {
            return new UserTaskStateBean[size];
        }
    };
}
