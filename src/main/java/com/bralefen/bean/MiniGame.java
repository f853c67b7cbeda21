/*
 * A Parcelable with no fields, so CREATOR rebuilds it as a fresh empty object and nothing travels
 * in the Parcel.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mini game a user has played.
 */
public class MiniGame implements Parcelable {

    public MiniGame() {
    }

    protected MiniGame(Parcel in) {
    }

    /**
     * Nothing is written. Any field added must also be read, in the same order, by the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MiniGame> CREATOR = new Creator<MiniGame>() {
        @Override
        public MiniGame createFromParcel(Parcel in) {
            return new MiniGame(in);
        }

        @Override
        public MiniGame[] newArray(int size) {
            return new MiniGame[size];
        }
    };
}
