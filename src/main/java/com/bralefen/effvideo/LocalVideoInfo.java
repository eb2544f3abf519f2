/*
 * Holds one local media entry: a numeric type code, a time, a gift name and a file path. It can
 * travel between Android components either as a Parcel or through Java serialization. The Parcel
 * constructor and writeToParcel must keep the same field order, and CREATOR is the entry point
 * Android uses to rebuild instances.
 */
package com.bralefen.effvideo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocalVideoInfo implements Parcelable, Serializable {
    /**
     * The type codes are not contiguous (0 to 3, then 50 to 52), and nothing in this class checks
     * that type holds one of them.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_GIFT_PNG = 1;
    public static final int TYPE_GIFT_FACEU = 2;
    public static final int TYPE_GIFT_FACEU_ABSOLUTE = 52;
    public static final int TYPE_GIFT_PNG_ABSOLUTE = 51;
    public static final int TYPE_AUTO = 3;
    public static final int TYPE_ABSOLUTE = 50;

    public int type = TYPE_UNKNOWN;
    public long time;
    public String giftName;
    public String path;

    public LocalVideoInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, long, string, string.
     * Changing either side alone would shift every field that follows.
     */
    protected LocalVideoInfo(Parcel in) {
        type = in.readInt();
        time = in.readLong();
        giftName = in.readString();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(time);
        dest.writeString(giftName);
        dest.writeString(path);
    }

    public static final Parcelable.Creator<LocalVideoInfo> CREATOR = new Parcelable.Creator<LocalVideoInfo>() {
        @Override
        public LocalVideoInfo createFromParcel(Parcel in) {
            return new LocalVideoInfo(in);
        }

        @Override
        public LocalVideoInfo[] newArray(int size) {
            return new LocalVideoInfo[size];
        }
    };
}
