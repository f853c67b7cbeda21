package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;

public class StringUtils {
    public static String getString(int resId, Object... args) {
        return AppEnvLite.getContext().getString(resId, args);
    }
}
