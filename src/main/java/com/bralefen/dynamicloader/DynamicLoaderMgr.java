package com.bralefen.dynamicloader;

import com.bralefen.env.AppEnvLite;

import java.io.File;

/**
 * The native libraries the app loads at run time instead of shipping them (the face-effect
 * libraries): they live in the app's "dynamic_libs" folder once downloaded.
 */
public class DynamicLoaderMgr {
    private static final DynamicLoaderMgr INSTANCE = new DynamicLoaderMgr();

    public static DynamicLoaderMgr getInstance() {
        return INSTANCE;
    }

    /**
     * The folder of the downloaded libraries.
     */
    public String getLibraryPath() {
        return new File(AppEnvLite.getContext().getFilesDir(), "dynamic_libs").getAbsolutePath();
    }

    /**
     * True when the folder holds libraries (.so files) to load.
     */
    public boolean isLoaded() {
        File[] files = new File(getLibraryPath()).listFiles((dir, name) -> name.endsWith(".so"));
        return files != null && files.length > 0;
    }
}
