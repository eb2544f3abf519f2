/*
 * Carries the content of one share request (text fields, a message type, a web link, thumbnail and
 * image bytes, and an image link) and lets it cross component or process boundaries as a
 * Parcelable. writeToParcel and readFromParcel must handle the fields in the same order. CREATOR
 * rebuilds an instance through the Parcel constructor, which delegates to readFromParcel.
 */
package com.qihoo.share.framework;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareParam implements Parcelable {

    private String mTitle ;
    private String mText ;
    private String mDescription ;
    private int    mMessageType ;
    private String mWebUrl ;
    private byte[] mThumbData ;
    private byte[] mImageData ;
    
    private String mImageUrl ;

    /**
     * These are the values expected in mMessageType, although the field itself accepts any int.
     */
    public static final int MSG_TYPE_TEXT = 1 ;
    public static final int MSG_TYPE_WEBPAGE = 2 ;
    public static final int MSG_TYPE_IMAGE_LOCAL = 3 ;
    
    public ShareParam() {
    }
    
    public static Creator<ShareParam> CREATOR = new Creator<ShareParam>() {

        @Override
        public ShareParam[] newArray(int size) {
            return new ShareParam[size];
        }

        @Override
        public ShareParam createFromParcel(Parcel source) {
             return new ShareParam(source) ;
        }
    };

    public ShareParam(Parcel in) {
        readFromParcel(in) ;

    }

    @Override
    public int describeContents() {
        // Returning 0 declares that none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle) ;
        dest.writeString(mText);
        dest.writeString(mDescription) ;
        dest.writeInt(mMessageType);
        dest.writeString(mWebUrl) ;
        // Each byte array is preceded by its length, and 0 stands for both null and empty. A
        // 3-byte thumbnail writes 3 and then the array, while a missing one writes only 0.
        if ( mThumbData != null && mThumbData.length > 0 ) {
            dest.writeInt(mThumbData.length);
            dest.writeByteArray(mThumbData);
        } else {
            dest.writeInt(0) ;
        }
        if ( mImageData != null && mImageData.length > 0) {
            dest.writeInt(mImageData.length);
            dest.writeByteArray(mImageData);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(mImageUrl);
    }

    private void readFromParcel(Parcel in) {
        mTitle = in.readString() ;
        mText = in.readString() ;
        mDescription = in.readString();
        mMessageType = in.readInt();
        mWebUrl = in.readString() ;

        // A 0 prefix leaves the field untouched, so a null or empty array on the writing side
        // comes back as null. Otherwise the array is allocated with the written length so that
        // readByteArray can fill it.
        int len = in.readInt();
        if ( len != 0) {
            mThumbData = new byte[len];
            in.readByteArray(mThumbData) ;
        }

        len = in.readInt() ;
        if ( len != 0) {
            mImageData = new byte[len] ;
            in.readByteArray(mImageData) ;
        }
        mImageUrl = in.readString();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public void setMessageType(int mMessageType) {
        this.mMessageType = mMessageType;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public void setWebUrl(String mWebUrl) {
        this.mWebUrl = mWebUrl;
    }

    public byte[] getThumbData() {
        return mThumbData;
    }

    public void setThumbData(byte[] mThumbData) {
        this.mThumbData = mThumbData;
    }

    public byte[] getImageData() {
        return mImageData;
    }

    /**
     * The reference is stored, not copied, so changes the caller makes to the array show up in any
     * parcel written afterwards.
     */
    public void setImageData(byte[] imageData) {
        this.mImageData = imageData;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }
}
