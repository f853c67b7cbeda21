/*
 * Holds one equipment slot as id and url strings and moves it through an Android parcel by way of
 * CREATOR.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One equipment item (entrance, mount, chat background, mini card): its id and picture url.
 */
public class ActivityItemBean implements Parcelable {
    public String id;
    public String url;

    public ActivityItemBean() {
    }

    /**
     * Reads id, then url, matching writeToParcel. Swapping the order on either side would swap the
     * two values. Null strings pass through writeString and readString as null.
     */
    protected ActivityItemBean(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityItemBean> CREATOR = new Creator<ActivityItemBean>() {
        @Override
        public ActivityItemBean createFromParcel(Parcel in) {
            return new ActivityItemBean(in);
        }

        @Override
        public ActivityItemBean[] newArray(int size) {
            return new ActivityItemBean[size];
        }
    };
}
