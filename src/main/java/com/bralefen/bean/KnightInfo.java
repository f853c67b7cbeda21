/*
 * A Parcelable with no fields, so a copy rebuilt from a Parcel is simply a new empty object made
 * through CREATOR.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's knight rank.
 */
public class KnightInfo implements Parcelable {

    public KnightInfo() {
    }

    protected KnightInfo(Parcel in) {
    }

    /**
     * Nothing is written. A field added here must be read in the same position by the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KnightInfo> CREATOR = new Creator<KnightInfo>() {
        @Override
        public KnightInfo createFromParcel(Parcel in) {
            return new KnightInfo(in);
        }

        @Override
        public KnightInfo[] newArray(int size) {
            return new KnightInfo[size];
        }
    };
}
