package com.rallavel.lib.tabindiactorlib.util;

import com.bralefen.env.AppEnvLite;

/**
 * Helpers of the tab indicator library: its strings come from the app's context.
 */
public class Utils {

    public static String getString(int resId) {
        return AppEnvLite.getContext().getString(resId);
    }
}
