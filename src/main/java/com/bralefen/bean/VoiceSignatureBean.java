package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's recorded voice signature.
 */
public class VoiceSignatureBean implements Parcelable {
    public String id;
    public String url;
    public int duration;

    public VoiceSignatureBean() {
    }

    protected VoiceSignatureBean(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeInt(this.duration);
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
