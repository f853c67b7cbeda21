/*
 * A member count and a club name, passed between components through a Parcel.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's club badge.
 */
public class Clubinfo implements Parcelable {
    public int membernum;
    public String club_name;

    public Clubinfo() {
    }

    /**
     * The int is read before the string, matching writeToParcel; reading the string first would
     * misread the bytes and shift every later field.
     */
    protected Clubinfo(Parcel in) {
        this.membernum = in.readInt();
        this.club_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.membernum);
        dest.writeString(this.club_name);
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are held.
        return 0;
    }

    public static final Creator<Clubinfo> CREATOR = new Creator<Clubinfo>() {
        @Override
        public Clubinfo createFromParcel(Parcel in) {
            return new Clubinfo(in);
        }

        @Override
        public Clubinfo[] newArray(int size) {
            return new Clubinfo[size];
        }
    };
}
