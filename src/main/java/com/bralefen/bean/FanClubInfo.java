/*
 * An icon string and a member count, passed between components through a Parcel.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's fans club badge.
 */
public class FanClubInfo implements Parcelable {
    public String icon;
    public int members;

    public FanClubInfo() {
    }

    /**
     * The string is read before the int, in the order writeToParcel uses; swapping one side alone
     * would misread both values.
     */
    protected FanClubInfo(Parcel in) {
        this.icon = in.readString();
        this.members = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeInt(this.members);
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are held.
        return 0;
    }

    public static final Creator<FanClubInfo> CREATOR = new Creator<FanClubInfo>() {
        @Override
        public FanClubInfo createFromParcel(Parcel in) {
            return new FanClubInfo(in);
        }

        @Override
        public FanClubInfo[] newArray(int size) {
            return new FanClubInfo[size];
        }
    };
}
