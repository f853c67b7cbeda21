/*
 * Carries a noble's id, icon and mystery settings across a Parcel. The Parcel constructor and
 * writeToParcel must keep the same four-field order: id, icon, flag, mystery_id.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's noble rank.
 */
public class NobleBean implements Parcelable {
    public String id;
    public String icon;
    /**
     * The noble hides as a mystery man while online.
     */
    public boolean mystery_online;
    public String mystery_id;

    public NobleBean() {
    }

    protected NobleBean(Parcel in) {
        this.id = in.readString();
        this.icon = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        this.mystery_online = in.readByte() != 0;
        this.mystery_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.icon);
        dest.writeByte(this.mystery_online ? (byte) 1 : (byte) 0);
        dest.writeString(this.mystery_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NobleBean> CREATOR = new Creator<NobleBean>() {
        @Override
        public NobleBean createFromParcel(Parcel in) {
            return new NobleBean(in);
        }

        @Override
        public NobleBean[] newArray(int size) {
            return new NobleBean[size];
        }
    };
}
