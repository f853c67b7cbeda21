package com.bralefen.detail.refactor;

/**
 * Told each time the link-mic camera draws a new frame.
 */
public interface OnLinkUpdateFrameListener {
    void onUpdateFrame();
}
