package com.bralefen.live.layout;

import android.graphics.Rect;

/**
 * Hears when a room layout moves its video (e.g. a landscape stream in a portrait room).
 */
public interface LiveLayoutListener {
    void onLayoutRectChanged(Rect rect);
}
