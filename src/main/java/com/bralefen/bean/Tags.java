/*
 * Groups three string lists of a user's tags and moves them through a Parcel in the order makings,
 * occupation, live.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A user's tags.
 */
public class Tags implements Parcelable {
    public List<String> makings;
    public List<String> occupation;
    public List<String> live;

    public Tags() {
    }

    protected Tags(Parcel in) {
        // createStringArrayList returns null for a list written as null, so an absent list stays
        // null rather than empty. The read order must match writeToParcel.
        this.makings = in.createStringArrayList();
        this.occupation = in.createStringArrayList();
        this.live = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.makings);
        dest.writeStringList(this.occupation);
        dest.writeStringList(this.live);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tags> CREATOR = new Creator<Tags>() {
        @Override
        public Tags createFromParcel(Parcel in) {
            return new Tags(in);
        }

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }
    };
}
