package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The guide a feed item shows to lead into its room.
 */
public class RoomEnterGuidanceBean implements Parcelable {

    public RoomEnterGuidanceBean() {
    }

    protected RoomEnterGuidanceBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomEnterGuidanceBean> CREATOR = new Creator<RoomEnterGuidanceBean>() {
        @Override
        public RoomEnterGuidanceBean createFromParcel(Parcel in) {
            return new RoomEnterGuidanceBean(in);
        }

        @Override
        public RoomEnterGuidanceBean[] newArray(int size) {
            return new RoomEnterGuidanceBean[size];
        }
    };
}
