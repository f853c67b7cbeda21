package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's club badge.
 */
public class Clubinfo implements Parcelable {
    public int membernum;

    public Clubinfo() {
    }

    protected Clubinfo(Parcel in) {
        this.membernum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.membernum);
    }

    @Override
    public int describeContents() {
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
