package com.bralefen.video_render.utils;

import com.bralefen.editvideo.sdk.BaseProc;

/**
 * Whether the native video processing the renderer relies on has been started.
 */
public class RenderUtils {
    private static boolean initialized;

    public static synchronized boolean isInitialized() {
        if (!initialized) {
            initialized = BaseProc.init() >= 0;
        }
        return initialized;
    }
}
