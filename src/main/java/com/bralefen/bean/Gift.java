/*
 * A gift with no fields, so its parcel form is empty and a round trip makes a blank Gift.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift.
 */
public class Gift implements Parcelable {

    public Gift() {
    }

    /**
     * Reads nothing, matching writeToParcel, so the values after it in a shared parcel stay
     * aligned.
     */
    protected Gift(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel in) {
            return new Gift(in);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}
