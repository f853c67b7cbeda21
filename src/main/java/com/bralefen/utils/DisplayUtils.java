package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;

public class DisplayUtils {
    public static int dpToPx(float dp) {
        float density = AppEnvLite.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
