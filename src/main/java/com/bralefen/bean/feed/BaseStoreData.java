/*
 * Keeps the ServerData handed to storeData and parcels it after the BaseBean fields.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import com.lidroid.xutils.BaseBean;

/**
 * A server answer that keeps the ServerData it was delivered with.
 */
public class BaseStoreData extends BaseBean implements IStoreData {
    public ServerData serverData;

    public BaseStoreData() {
    }

    /**
     * Reads BaseBean's part first and then serverData, the same order writeToParcel writes them,
     * so the two methods must change together.
     */
    protected BaseStoreData(Parcel in) {
        super(in);
        this.serverData = in.readParcelable(ServerData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.serverData, flags);
    }

    @Override
    public void storeData(ServerData serverData) {
        this.serverData = serverData;
    }
}
