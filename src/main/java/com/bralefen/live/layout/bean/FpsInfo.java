package com.bralefen.live.layout.bean;

/**
 * The video a link-mic guest sends: its size, frame rate and bitrate (from the room's layout).
 */
public class FpsInfo {
    private final int width;
    private final int height;
    private final int fps;
    private final int rate;

    public FpsInfo(int width, int height, int fps, int rate) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.rate = rate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getRate() {
        return rate;
    }

    /** A size, frame rate and bitrate above zero. */
    public boolean isValid() {
        return width > 0 && height > 0 && fps > 0 && rate > 0;
    }

    /** The same four values as other (false for null). */
    public boolean sameFpsInfo(FpsInfo other) {
        return other != null && width == other.width && height == other.height && fps == other.fps
                && rate == other.rate;
    }

    @Override
    public String toString() {
        return width + "x" + height + "@" + fps + " " + rate;
    }
}
