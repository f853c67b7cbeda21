package com.bralefen.video_render;

/**
 * What a live widget shows: the user and stream (sn) it belongs to, and whether it is this
 * device's camera.
 */
public class RenderItemInfo {
    public String uid;
    public String sn;
    public boolean camera;

    public boolean isCamera() {
        return camera;
    }
}
