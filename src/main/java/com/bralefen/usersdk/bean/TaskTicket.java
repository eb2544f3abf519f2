package com.bralefen.usersdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task ticket that a response may carry (BaseBean.taskticket). No field of it is read.
 */
public class TaskTicket implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public TaskTicket() {
    }

    protected TaskTicket(Parcel in) {
    }

    public static final Creator<TaskTicket> CREATOR = new Creator<TaskTicket>() {
        @Override
        public TaskTicket createFromParcel(Parcel source) {
            return new TaskTicket(source);
        }

        @Override
        public TaskTicket[] newArray(int size) {
            return new TaskTicket[size];
        }
    };
}
