/*
 * Holds one switch, record_video, and carries it through a Parcel as a single byte.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which functions (comment, forward, ...) a feed item allows.
 */
public class FeedFuncSwitchInfo implements Parcelable {

    /** Whether viewers may record the live room. */
    public boolean record_video;

    public FeedFuncSwitchInfo() {
    }

    protected FeedFuncSwitchInfo(Parcel in) {
        // Only a byte of 1 counts as true. writeToParcel writes only 1 or 0, so a round trip keeps
        // the value, and any other byte reads as false.
        record_video = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (record_video ? 1 : 0));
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
