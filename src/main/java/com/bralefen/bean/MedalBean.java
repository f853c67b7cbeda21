/*
 * Pairs a medal kind with its value and passes both through a Parcel. Instances come from the
 * empty constructor, the two-argument one, or CREATOR reading a Parcel.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One medal of a user: its kind (e.g. "tuhao") and its value.
 */
public class MedalBean implements Parcelable {
    public String kind;
    public String medal;

    public MedalBean() {
    }

    public MedalBean(String kind, String medal) {
        this.kind = kind;
        this.medal = medal;
    }

    protected MedalBean(Parcel in) {
        // Reads kind then medal, matching writeToParcel. Null strings survive the round trip
        // because Parcel strings may be null.
        this.kind = in.readString();
        this.medal = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kind);
        dest.writeString(this.medal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MedalBean> CREATOR = new Creator<MedalBean>() {
        @Override
        public MedalBean createFromParcel(Parcel in) {
            return new MedalBean(in);
        }

        @Override
        public MedalBean[] newArray(int size) {
            return new MedalBean[size];
        }
    };
}
