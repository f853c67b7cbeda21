/*
 * Screen helpers: sizes, density and orientation are read from the app context's resources, while
 * orientation and full-screen changes act on the given activity, doing nothing for null.
 */
package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;

public class DisplayUtils {
    /** Turns the activity to landscape, or back to portrait. */
    public static void setLandscape(android.app.Activity activity, boolean landscape) {
        if (activity == null) {
            return;
        }
        // Locks the activity to one orientation, so it no longer follows device rotation.
        activity.setRequestedOrientation(landscape ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** The screen is in landscape orientation now. */
    /** A picture or video of this size is wider than high. */
    public static boolean isLandscapeSize(int width, int height) {
        // Equal sides count as portrait: 1080 by 1080 gives false.
        return width > height;
    }

    public static boolean isLandscape() {
        // Compares the app context's current configuration, not any single activity's.
        return AppEnvLite.getContext().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dpToPx(float dp) {
        float density = AppEnvLite.getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * density);
    }

    /**
     * Same as dpToPx.
     */
    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * Same as dpToPx.
     */
    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float pxToDp(int px) {
        float density = AppEnvLite.getContext().getResources().getDisplayMetrics().density;
        // Not rounded, so 28 px at density 2.75 gives about 10.18 dp rather than exactly 10.
        return px / density;
    }

    public static int getScreenWidth() {
        // Width in pixels from the app context's display metrics.
        return AppEnvLite.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppEnvLite.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system status bar's height in pixels (0 when the platform names none).
     */
    public static int getStatusBarHeight(android.content.Context context) {
        // A null context falls back to the app context.
        android.content.Context c = context != null ? context : AppEnvLite.getContext();
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform has no such dimension, so the height is 0 then.
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getDimensionPixelSize(android.content.Context context, int dimenId) {
        android.content.Context c = context != null ? context : AppEnvLite.getContext();
        // Same null fallback as getStatusBarHeight.
        return c.getResources().getDimensionPixelSize(dimenId);
    }

    /** Hides (or shows again) the activity's status bar. */
    public static void setFullScreen(android.app.Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
