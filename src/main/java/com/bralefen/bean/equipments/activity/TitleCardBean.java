/*
 * Holds a title card's picture url and moves it through an Android parcel as a single string.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A title card equipment: its picture url.
 */
public class TitleCardBean implements Parcelable {
    public String url;

    public TitleCardBean() {
    }

    /**
     * Reads the one string that writeToParcel writes, and a null url comes back as null.
     */
    protected TitleCardBean(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readParcelable finds this when ActivityBean reads its title and title_voice slots.
     */
    public static final Creator<TitleCardBean> CREATOR = new Creator<TitleCardBean>() {
        @Override
        public TitleCardBean createFromParcel(Parcel in) {
            return new TitleCardBean(in);
        }

        @Override
        public TitleCardBean[] newArray(int size) {
            return new TitleCardBean[size];
        }
    };
}
