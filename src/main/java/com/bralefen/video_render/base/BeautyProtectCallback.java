package com.bralefen.video_render.base;

/**
 * Hears when the camera's picture is blurred to protect the user (and when that ends).
 */
public interface BeautyProtectCallback {
    void onBlurStarted();

    void onBlurStoped();
}
