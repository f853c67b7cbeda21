package com.bralefen.proom.virtualview.bean;

/**
 * The stream a seat of the room layout asks its user to publish: size, frame rate and bit rate.
 */
public class ProomDyStreamBean {
    public int width;
    public int height;
    public int fps;
    public int rate;

    public boolean isValid() {
        return width > 0 && height > 0 && fps > 0 && rate > 0;
    }
}
