/*
 * A Parcelable with no fields, so both parcel methods move no data and createFromParcel just
 * returns a new empty object.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's knight group badge.
 */
public class KnightGroupInfo implements Parcelable {

    public KnightGroupInfo() {
    }

    protected KnightGroupInfo(Parcel in) {
    }

    /**
     * Nothing is written. Any field added here must be read back in the same order by the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KnightGroupInfo> CREATOR = new Creator<KnightGroupInfo>() {
        @Override
        public KnightGroupInfo createFromParcel(Parcel in) {
            return new KnightGroupInfo(in);
        }

        @Override
        public KnightGroupInfo[] newArray(int size) {
            return new KnightGroupInfo[size];
        }
    };
}
