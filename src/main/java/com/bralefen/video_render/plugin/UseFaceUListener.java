package com.bralefen.video_render.plugin;

/**
 * Handed to the camera control to hear about its use of FaceU effects; its callers implement no
 * callbacks.
 */
public interface UseFaceUListener {
}
