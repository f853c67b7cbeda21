package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pictures of a user's levels.
 */
public class LevelPics implements Parcelable {
    /** Icon of the user's fans club level. */
    public String clubIcon;
    /** Icon of the anchor's charm level. */
    public String charmLevel;
    /** Icon of the peppercoin (currency) card. */
    public String peppercoinIcon;

    public LevelPics() {
    }

    protected LevelPics(Parcel in) {
        clubIcon = in.readString();
        charmLevel = in.readString();
        peppercoinIcon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clubIcon);
        dest.writeString(charmLevel);
        dest.writeString(peppercoinIcon);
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
