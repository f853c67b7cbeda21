package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;

public class DisplayUtils {
    public static int dpToPx(float dp) {
        float density = AppEnvLite.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Same as dpToPx.
     */
    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return AppEnvLite.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppEnvLite.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system status bar's height in pixels (0 when the platform names none).
     */
    public static int getStatusBarHeight(android.content.Context context) {
        android.content.Context c = context != null ? context : AppEnvLite.getContext();
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getDimensionPixelSize(android.content.Context context, int dimenId) {
        android.content.Context c = context != null ? context : AppEnvLite.getContext();
        return c.getResources().getDimensionPixelSize(dimenId);
    }
}
