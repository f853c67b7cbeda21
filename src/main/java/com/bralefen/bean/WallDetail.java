/*
 * A Parcelable with no fields, so passing it through a Parcel moves no data and CREATOR returns a
 * new empty object.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a user's photo wall.
 */
public class WallDetail implements Parcelable {

    public WallDetail() {
    }

    protected WallDetail(Parcel in) {
    }

    /**
     * Nothing is written. A field added here must be read back at the same position by the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WallDetail> CREATOR = new Creator<WallDetail>() {
        @Override
        public WallDetail createFromParcel(Parcel in) {
            return new WallDetail(in);
        }

        @Override
        public WallDetail[] newArray(int size) {
            return new WallDetail[size];
        }
    };
}
