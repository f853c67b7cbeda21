package com.bralefen.moment.bean;

/**
 * A moment cut from a live: its video, cover and length in seconds.
 */
public class MomentItemBean {
    public String videoid;
    public String cover;
    public long duration;
}
