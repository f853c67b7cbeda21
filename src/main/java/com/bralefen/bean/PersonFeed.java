/*
 * A Parcelable with no fields, so moving it through a Parcel carries no data and yields a new
 * empty object.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest feed shown on a user's profile.
 */
public class PersonFeed implements Parcelable {

    public PersonFeed() {
    }

    protected PersonFeed(Parcel in) {
    }

    /**
     * Nothing is written. A field added here needs a matching read, in the same position, in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PersonFeed> CREATOR = new Creator<PersonFeed>() {
        @Override
        public PersonFeed createFromParcel(Parcel in) {
            return new PersonFeed(in);
        }

        @Override
        public PersonFeed[] newArray(int size) {
            return new PersonFeed[size];
        }
    };
}
