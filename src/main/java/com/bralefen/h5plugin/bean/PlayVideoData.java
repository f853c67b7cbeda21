package com.bralefen.h5plugin.bean;

/**
 * An H5 page's request to play a video natively: on which side of the room ("left" or "right")
 * and whether to stop instead.
 */
public class PlayVideoData {
    public String position;
    public boolean stop;
}
