package com.prinono.zego.bean;

/**
 * Host-side sync beans; BuffPrice is the "buff_price" key.
 */
public class HostSyncPullBean {

    /** The room's price buff: its text, and when it ends (server seconds; 0 when none runs). */
    public static class BuffPrice {
        public String text;
        public long end_time;
    }
}
