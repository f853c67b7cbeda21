package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which functions (comment, forward, ...) a feed item allows.
 */
public class FeedFuncSwitchInfo implements Parcelable {

    public FeedFuncSwitchInfo() {
    }

    protected FeedFuncSwitchInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedFuncSwitchInfo> CREATOR = new Creator<FeedFuncSwitchInfo>() {
        @Override
        public FeedFuncSwitchInfo createFromParcel(Parcel in) {
            return new FeedFuncSwitchInfo(in);
        }

        @Override
        public FeedFuncSwitchInfo[] newArray(int size) {
            return new FeedFuncSwitchInfo[size];
        }
    };
}
