/*
 * Holds two icon strings, user then charm, and carries them across a Parcel. The Parcel
 * constructor and writeToParcel form one pair that must agree on field order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The icon of a user's level.
 */
public class LevelIconInfo implements Parcelable {
    /**
     * Icon of the user level.
     */
    public String user;
    /**
     * Icon of the charm level.
     */
    public String charm;

    public LevelIconInfo() {
    }

    protected LevelIconInfo(Parcel in) {
        // Reads in the order writeToParcel writes, user first and then charm. Swapping either side
        // would put the charm icon into user.
        this.user = in.readString();
        this.charm = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user);
        dest.writeString(this.charm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LevelIconInfo> CREATOR = new Creator<LevelIconInfo>() {
        @Override
        public LevelIconInfo createFromParcel(Parcel in) {
            return new LevelIconInfo(in);
        }

        @Override
        public LevelIconInfo[] newArray(int size) {
            return new LevelIconInfo[size];
        }
    };
}
