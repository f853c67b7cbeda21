package com.bralefen.bean.feed;

/**
 * A bean that keeps the ServerData it was delivered with.
 */
public interface IStoreData {
    void storeData(ServerData serverData);
}
