/*
 * A Parcelable holder with no fields of its own: writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so a parcelled copy is a new empty instance.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Server-side tracking data stored with a bean (see IStoreData).
 */
public class ServerData implements Parcelable {

    public ServerData() {
    }

    protected ServerData(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR lets Parcel reads rebuild instances, and newArray serves typed array reads.
     */
    public static final Creator<ServerData> CREATOR = new Creator<ServerData>() {
        @Override
        public ServerData createFromParcel(Parcel in) {
            return new ServerData(in);
        }

        @Override
        public ServerData[] newArray(int size) {
            return new ServerData[size];
        }
    };
}
