/*
 * Common response fields, such as the errno status, errmsg, billing details, server time and an
 * optional task ticket list, that response beans extend. It is Parcelable. Subclasses such as
 * AuchorBean and ProfilesBean write these base fields before their own and read them back first
 * through the protected Parcel constructor, so the order here fixes the start of every subclass
 * parcel.
 */
package com.bralefen.usersdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BaseBean implements Parcelable {
    public int errno; //  int 错误号；如果请求成功则等于0
    public String errmsg; // string 错误描述；如果请求成功则为“success”
    public int consume; // int money 话豆的消耗数量；没有消耗则为0
    public String md5; // string 如果造成的话豆消耗，此走为本次消耗的md5，可以此判断扣费是否已经执行
    public long time; // long 服务现在的时间（可以用来校验本地的时间偏差）
    public String data; // string 转化为明文json后这部分为业务数据；
    public ArrayList<TaskTicket> taskticket;

    @Override
    public String toString() {
        return "BaseBean{" +
                "errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", consume=" + consume +
                ", md5='" + md5 + '\'' +
                ", time=" + time +
                ", data='" + data + '\'' +
                ", taskticket=" + taskticket +
                '}';
    }

    public BaseBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeString(this.errmsg);
        dest.writeInt(this.consume);
        dest.writeString(this.md5);
        dest.writeLong(this.time);
        dest.writeString(this.data);
        // A null list is written as -1 and restored as null, not as an empty list.
        dest.writeTypedList(this.taskticket);
    }

    protected BaseBean(Parcel in) {
        this.errno = in.readInt();
        this.errmsg = in.readString();
        this.consume = in.readInt();
        this.md5 = in.readString();
        this.time = in.readLong();
        this.data = in.readString();
        this.taskticket = in.createTypedArrayList(TaskTicket.CREATOR);
    }
}
