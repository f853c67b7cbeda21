package com.prinono.zego.bean;

/**
 * Host-side sync beans; BuffPrice is the "buff_price" key. No code in the tree reads its fields;
 * the raw JSON stays in the SyncValue.
 */
public class HostSyncPullBean {

    public static class BuffPrice {
    }
}
