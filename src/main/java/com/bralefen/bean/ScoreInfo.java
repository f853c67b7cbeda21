/*
 * Holds a score badge's type number and icon, and passes them through a Parcel as an int followed
 * by a string.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's score badge.
 */
public class ScoreInfo implements Parcelable {
    public int type;
    public String icon;

    public ScoreInfo() {
    }

    protected ScoreInfo(Parcel in) {
        // Reads the int before the string, the order writeToParcel uses. Reading the string first
        // would misalign every later value.
        this.type = in.readInt();
        this.icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScoreInfo> CREATOR = new Creator<ScoreInfo>() {
        @Override
        public ScoreInfo createFromParcel(Parcel in) {
            return new ScoreInfo(in);
        }

        @Override
        public ScoreInfo[] newArray(int size) {
            return new ScoreInfo[size];
        }
    };
}
