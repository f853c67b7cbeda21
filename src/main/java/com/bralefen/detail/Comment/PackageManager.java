package com.bralefen.detail.Comment;

import androidx.fragment.app.FragmentActivity;

/**
 * The room's package (backpack) entry: the user's gifts and cards kept for the room. Its panel
 * follows the room's full-screen state.
 */
public class PackageManager {
    private FragmentActivity activity;
    private final boolean isAnchor;
    private boolean fullScreen;

    public PackageManager(FragmentActivity activity, boolean isAnchor) {
        this.activity = activity;
        this.isAnchor = isAnchor;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void destroy() {
        activity = null;
    }
}
