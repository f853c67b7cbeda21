package com.bralefen.video.utils;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The app's short-video cache folder.
 */
public class VideoUtil {
    private static final long MAX_CACHE_BYTES = 200L * 1024 * 1024;

    private static String cacheDir() {
        return GlobalFunctionsLite.getFilesPath(AppEnvLite.getContext()) + "video" + File.separator;
    }

    public static void init() {
        FileUtilsLite.makeDirs(cacheDir());
    }

    /**
     * Deletes the oldest videos until the folder holds at most MAX_CACHE_BYTES.
     */
    public static void checkCache() {
        File[] files = new File(cacheDir()).listFiles(File::isFile);
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > MAX_CACHE_BYTES; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
