/*
 * A user's three tag lists, made Parcelable so they can travel in Bundles and Intents; the Parcel
 * constructor reads the lists back in the order writeToParcel writes them.
 */
package com.bralefen.usersdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A user's tags by kind; UserUtils.saveUser keeps the first of each list.
 */
public class Tags implements Parcelable {
    public List<String> live;
    public List<String> makings;
    public List<String> occupation;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the order the Parcel constructor reads them; a null list is
        // written with length -1 and comes back as null.
        dest.writeStringList(this.live);
        dest.writeStringList(this.makings);
        dest.writeStringList(this.occupation);
    }

    public Tags() {
    }

    protected Tags(Parcel in) {
        this.live = in.createStringArrayList();
        this.makings = in.createStringArrayList();
        this.occupation = in.createStringArrayList();
    }

    public static final Creator<Tags> CREATOR = new Creator<Tags>() {
        @Override
        public Tags createFromParcel(Parcel source) {
            return new Tags(source);
        }

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }
    };
}
