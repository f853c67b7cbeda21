/*
 * Immutable pair of two ints compared by value, so equal sizes match in sets and as map keys;
 * toString gives "WxH", e.g. "1280x720".
 */
package com.bralefen.utils;

/**
 * A width and a height (e.g. a video's size in pixels).
 */
public final class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails this instanceof check, so equals(null) returns false.
        if (!(o instanceof Size)) {
            return false;
        }
        Size other = (Size) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Example: 1280x720 hashes to 1280*31+720 = 40400.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
