package com.bralefen.gift.anim;

/**
 * Told when a gift animation that was being captured (for a snapshot) has finished.
 */
public interface AnimCaptureCallback {
    void onCaptureFinished();
}
