/*
 * Carries a login's scope between activities as a Parcelable. writeToParcel and the Parcel
 * constructor must handle fields in the same order; here that is just the scope string.
 */
package com.qihoo.share.framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a login asks for (the scope), handed to the channel's login activity in its intent.
 */
public class OauthParam implements Parcelable {
    private String mScope;

    /**
     * Leaves the scope null.
     */
    public OauthParam() {
    }

    protected OauthParam(Parcel in) {
        mScope = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR so that the receiving activity can rebuild the
     * object from the intent.
     */
    public static final Creator<OauthParam> CREATOR = new Creator<OauthParam>() {
        @Override
        public OauthParam createFromParcel(Parcel source) {
            return new OauthParam(source);
        }

        @Override
        public OauthParam[] newArray(int size) {
            return new OauthParam[size];
        }
    };

    public String getScope() {
        return mScope;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mScope);
    }
}
