package com.bralefen.video_render.widget;

/**
 * Hears the camera-effect widget's effect errors.
 */
public interface LiveCameraEffectWidgetListener {
    void onByteEffectError(int err, Object effectParams);
}
