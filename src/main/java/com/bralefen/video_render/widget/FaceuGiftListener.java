package com.bralefen.video_render.widget;

/**
 * Hears how a FaceU gift shown on the camera ended.
 */
public interface FaceuGiftListener {
    void onGiftEnd();

    void onGiftError();
}
