package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pictures of a user's levels.
 */
public class LevelPics implements Parcelable {

    public LevelPics() {
    }

    protected LevelPics(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LevelPics> CREATOR = new Creator<LevelPics>() {
        @Override
        public LevelPics createFromParcel(Parcel in) {
            return new LevelPics(in);
        }

        @Override
        public LevelPics[] newArray(int size) {
            return new LevelPics[size];
        }
    };
}
