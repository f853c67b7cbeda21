/*
 * Holds a hot entry's image, title, title colour and link, and can be passed between components as
 * a Parcelable. The Parcel constructor reads the four strings in exactly the order writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.rallavel.lib.tabindiactorlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hot entry of a home category (the "hot_entry" list): an image and a coloured title opening a
 * page.
 */
public class HotEntry implements Parcelable {
    public String image;
    public String title;
    public String title_color;
    public String url;

    public HotEntry() {
    }

    /**
     * These reads must match writeToParcel's order; swapping two of them would silently exchange
     * their values.
     */
    protected HotEntry(Parcel in) {
        image = in.readString();
        title = in.readString();
        title_color = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(title_color);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HotEntry> CREATOR = new Creator<HotEntry>() {
        @Override
        public HotEntry createFromParcel(Parcel source) {
            return new HotEntry(source);
        }

        @Override
        public HotEntry[] newArray(int size) {
            return new HotEntry[size];
        }
    };
}
