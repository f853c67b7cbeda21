/*
 * A club marker with no fields, so it writes nothing to a Parcel and reads nothing back; a round
 * trip gives an empty ClubBean.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The club a user belongs to.
 */
public class ClubBean implements Parcelable {

    public ClubBean() {
    }

    /**
     * Reads exactly what writeToParcel writes, here nothing, so the values after it in a shared
     * parcel stay in place.
     */
    protected ClubBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClubBean> CREATOR = new Creator<ClubBean>() {
        @Override
        public ClubBean createFromParcel(Parcel in) {
            return new ClubBean(in);
        }

        @Override
        public ClubBean[] newArray(int size) {
            return new ClubBean[size];
        }
    };
}
