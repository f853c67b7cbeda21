/*
 * Four strings that can travel in an Intent or Bundle, by being written to a Parcel and read back
 * in the same order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hint that points the user to another app.
 */
public class AppHintBean implements Parcelable {
    public String title;
    public String icon_url;
    public String background_url;
    public String jump_url;

    public AppHintBean() {
    }

    /**
     * Reads in the order writeToParcel writes, so the two must change together; otherwise, for
     * example, the icon URL would land in title.
     */
    protected AppHintBean(Parcel in) {
        this.title = in.readString();
        this.icon_url = in.readString();
        this.background_url = in.readString();
        this.jump_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.icon_url);
        dest.writeString(this.background_url);
        dest.writeString(this.jump_url);
    }

    @Override
    public int describeContents() {
        // Zero, since the object holds no file descriptors.
        return 0;
    }

    public static final Creator<AppHintBean> CREATOR = new Creator<AppHintBean>() {
        @Override
        public AppHintBean createFromParcel(Parcel in) {
            return new AppHintBean(in);
        }

        @Override
        public AppHintBean[] newArray(int size) {
            return new AppHintBean[size];
        }
    };
}
