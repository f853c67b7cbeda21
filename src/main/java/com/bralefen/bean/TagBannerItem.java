/*
 * Holds one hot word's name and url and carries both through a Parcel. In a tag row,
 * TagsBannerFeed.fromJSON fills these fields from JSON.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hot-search word: its name, and the page it opens instead of a search when url is set.
 */
public class TagBannerItem implements Parcelable {
    public String name;
    public String url;

    public TagBannerItem() {
    }

    protected TagBannerItem(Parcel in) {
        // Reads name before url, matching writeToParcel. A null url survives the round trip as
        // null.
        this.name = in.readString();
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagBannerItem> CREATOR = new Creator<TagBannerItem>() {
        @Override
        public TagBannerItem createFromParcel(Parcel in) {
            return new TagBannerItem(in);
        }

        @Override
        public TagBannerItem[] newArray(int size) {
            return new TagBannerItem[size];
        }
    };
}
