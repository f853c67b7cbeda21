/*
 * Holds a voice signature's id, url, length in seconds and status, and moves them through a Parcel
 * as int, string, long, int.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's recorded voice signature.
 */
public class VoiceSignatureBean implements Parcelable {
    public int id;
    public String url;
    /** Seconds. */
    public long duration;
    /** 0: none recorded (or deleted), 1: recorded. */
    public int status;

    public VoiceSignatureBean() {
    }

    protected VoiceSignatureBean(Parcel in) {
        this.id = in.readInt();
        this.url = in.readString();
        // duration is a long and must be read with readLong. Reading an int here would misalign
        // the bytes that status is read from.
        this.duration = in.readLong();
        this.status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the order the Parcel constructor reads, so id, url, duration and status land back
        // in their own fields.
        dest.writeInt(this.id);
        dest.writeString(this.url);
        dest.writeLong(this.duration);
        dest.writeInt(this.status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceSignatureBean> CREATOR = new Creator<VoiceSignatureBean>() {
        @Override
        public VoiceSignatureBean createFromParcel(Parcel in) {
            return new VoiceSignatureBean(in);
        }

        @Override
        public VoiceSignatureBean[] newArray(int size) {
            return new VoiceSignatureBean[size];
        }
    };
}
