/*
 * A Parcelable with no fields, so a Parcel round trip carries nothing and returns a new empty
 * object.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The song a feed item plays.
 */
public class SongInfo implements Parcelable {

    public SongInfo() {
    }

    protected SongInfo(Parcel in) {
    }

    /**
     * Nothing is written. Any field added must be read back in the same order by the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel in) {
            return new SongInfo(in);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };
}
