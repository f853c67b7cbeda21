package com.bralefen.live.utils;

import android.text.TextUtils;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.env.AppEnvLite;

import java.io.File;

/**
 * Where the camera's colour filters are kept: one file per filter name under the app's
 * "filter" folder.
 */
public final class FilterUtilsLite {
    private FilterUtilsLite() {
    }

    /** The file of filter name; "" for no filter (the widget then removes its filter). */
    public static String getFilterPath(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return GlobalFunctionsLite.getFilesPath(AppEnvLite.getContext()) + "filter" + File.separator + name;
    }
}
