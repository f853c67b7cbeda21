package com.bralefen.main;

/**
 * Told when the user confirms a camera preview dialog: onConfirm with the chosen mode ("video",
 * "audio" or "ar"), or, in the dialog's alternate mode, the callback of that mode.
 */
public interface CameraPreviewCallback {
    void onConfirm(String mode);

    default void onVideoConfirm() {
    }

    default void onAudioConfirm() {
    }

    default void onArConfirm() {
    }
}
