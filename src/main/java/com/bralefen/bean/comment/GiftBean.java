package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A scene/gift of the scene panel, converted from the server's list (YearVideoBean). Its effect is
 * a zip named by a platform property's "pic": the Android one when that property marks the gift as
 * a face effect (faceu 1, played on the face tracker), else the iOS one when it is a picture effect
 * (effectPngGift 1, played full screen).
 */
public class GiftBean implements Parcelable {
    public static final int IDLE = 0;
    public static final int UN_DOWNLOADED = 1;
    public static final int PREPARE_DOWNLOADING = 2;
    public static final int DOWNLOADING = 3;
    public static final int DOWNLOADED = 4;

    public int mDownloadState = IDLE;
    public String giftid;
    public String giftname;
    public String filename;
    public String ct;
    public String icon;
    public int bgId;
    public int soundMark;
    public boolean isCancel;
    public Property property;
    public RelativeInfo relativeInfo;

    public static class Property implements Serializable {
        public boolean isYearGift;
        public PlatformProperty property_android;
        public PlatformProperty property_ios;
    }

    public static class PlatformProperty implements Serializable {
        public String gif;
        public String pic;
        public String giftIdentity;
        /** seconds the gift shows, as text */
        public String screenshottime;
        public int effectPngGift;
        /** 1: the effect is a face effect (FaceU) */
        public int faceu;
    }

    public static class RelativeInfo implements Serializable {
        public Property property;
    }

    public GiftBean() {
    }

    public boolean isAndroidFaceU() {
        return property != null && property.property_android != null
                && property.property_android.faceu == 1;
    }

    public boolean isGift() {
        return isAndroidFaceU() || getIosProperty() != null;
    }

    /**
     * The zip of the effect this gift plays, or null.
     */
    public String getGiftUrl() {
        if (isAndroidFaceU()) {
            return property.property_android.pic;
        }
        PlatformProperty ios = getIosProperty();
        return ios != null ? ios.pic : null;
    }

    private PlatformProperty getIosProperty() {
        Property p = property != null ? property : relativeInfo != null ? relativeInfo.property : null;
        return p != null && p.property_ios != null && p.property_ios.effectPngGift == 1 ? p.property_ios : null;
    }

    protected GiftBean(Parcel in) {
        mDownloadState = in.readInt();
        giftid = in.readString();
        giftname = in.readString();
        filename = in.readString();
        ct = in.readString();
        icon = in.readString();
        bgId = in.readInt();
        soundMark = in.readInt();
        isCancel = in.readInt() == 1;
        property = (Property) in.readSerializable();
        relativeInfo = (RelativeInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDownloadState);
        dest.writeString(giftid);
        dest.writeString(giftname);
        dest.writeString(filename);
        dest.writeString(ct);
        dest.writeString(icon);
        dest.writeInt(bgId);
        dest.writeInt(soundMark);
        dest.writeInt(isCancel ? 1 : 0);
        dest.writeSerializable(property);
        dest.writeSerializable(relativeInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel in) {
            return new GiftBean(in);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
}
