package com.bralefen.detail.floatwindow;

/**
 * The answer to the float-window permission dialog: confirmed (the permission screen opens and
 * the float waits for it) or cancelled.
 */
public interface WatchesLiveFloatWindowPermissionListener {
    void onConfirm();

    void onCancel();
}
