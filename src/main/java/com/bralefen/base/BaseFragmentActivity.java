package com.bralefen.base;

import com.bralefen.snackbar.SnackBarBaseFragmentActivity;

/**
 * A screen that knows whether it is in front (isActive) and whether it has been destroyed.
 */
public class BaseFragmentActivity extends SnackBarBaseFragmentActivity {
    protected boolean destroyed;
    private boolean active;
    /**
     * True while the screen is not in front: its toasts are left out.
     */
    protected boolean muteToasts;

    public boolean isActive() {
        return active;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        isInactive = false;
        muteToasts = false;
    }

    @Override
    protected void onPause() {
        active = false;
        muteToasts = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** Whether the screen has been destroyed (a finishing one is not yet). */
    public boolean isActivityDestroyed() {
        return destroyed || isDestroyed();
    }

    /** True while the screen is not in front (paused). */
    protected boolean isInactive;
}
