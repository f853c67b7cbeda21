package com.bralefen.utils;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.env.AppEnvLite;

public class DiskUtils {
    /**
     * The app's own files folder, ending with a separator.
     */
    public static String getRootPath() {
        return GlobalFunctionsLite.getFilesPath(AppEnvLite.getContext());
    }
}
