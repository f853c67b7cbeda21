package com.bralefen.video_render.widget;

/**
 * Told each time a live widget draws a new frame.
 */
public interface LiveWidgetUpdateFrameListener {
    void onUpdateFrame();
}
