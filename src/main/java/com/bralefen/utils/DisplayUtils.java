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
}
