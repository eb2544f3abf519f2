/*
 * Holds one entry of the server's list and converts it to a GiftBean by assigning each field in
 * turn. Because the conversion copies references, both beans share the same property and
 * relativeInfo objects. The bean can be passed as a Parcelable or serialized as a whole.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.bralefen.effvideo.yearvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.comment.GiftBean;

import java.io.Serializable;

/**
 * One entry of the server's scene/gift list (GiftVideoBean.data), in the server's field names.
 */
public class YearVideoBean implements Parcelable, Serializable {
    public String giftid;
    public String giftname;
    public String filename;
    public String ct;
    public String icon;
    public int soundMark;
    public GiftBean.Property property;
    public GiftBean.RelativeInfo relativeInfo;

    public YearVideoBean() {
    }

    /**
     * Object fields are shared rather than cloned, so a change to property or relativeInfo shows
     * up in both beans.
     */
    public GiftBean convertGiftBean() {
        GiftBean bean = new GiftBean();
        bean.giftid = giftid;
        bean.giftname = giftname;
        bean.filename = filename;
        bean.ct = ct;
        bean.icon = icon;
        bean.soundMark = soundMark;
        bean.property = property;
        bean.relativeInfo = relativeInfo;
        return bean;
    }

    /**
     * Reads back in exactly writeToParcel's order: five strings, one int, then two serialized
     * objects. Reordering either side would assign values to the wrong fields.
     */
    protected YearVideoBean(Parcel in) {
        giftid = in.readString();
        giftname = in.readString();
        filename = in.readString();
        ct = in.readString();
        icon = in.readString();
        soundMark = in.readInt();
        property = (GiftBean.Property) in.readSerializable();
        relativeInfo = (GiftBean.RelativeInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(giftid);
        dest.writeString(giftname);
        dest.writeString(filename);
        dest.writeString(ct);
        dest.writeString(icon);
        dest.writeInt(soundMark);
        // writeSerializable only takes Serializable values, so GiftBean.Property and RelativeInfo
        // must implement it for this class to compile.
        dest.writeSerializable(property);
        dest.writeSerializable(relativeInfo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<YearVideoBean> CREATOR = new Creator<YearVideoBean>() {
        @Override
        public YearVideoBean createFromParcel(Parcel in) {
            return new YearVideoBean(in);
        }

        @Override
        public YearVideoBean[] newArray(int size) {
            return new YearVideoBean[size];
        }
    };
}
