package com.bralefen.utils;

import java.io.File;

public class FileUtilsLite {
    /**
     * Where the app's icon is saved for shares that carry no image of their own.
     */
    public static File getShareIconFile() {
        File dir = com.bralefen.env.AppEnvLite.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = com.bralefen.env.AppEnvLite.getContext().getCacheDir();
        }
        return new File(dir, "share_icon.png");
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes what the folder holds and keeps the folder.
     */
    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDir(child.getPath());
            }
            child.delete();
        }
    }
}
