package com.bralefen;

import android.content.Context;

import java.io.File;

public class GlobalFunctionsLite {
    /**
     * The app's files folder with a trailing separator.
     */
    public static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * Makes the folder and its parents; true when it exists afterwards.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The typeface for numbers (balances): the system's bold one.
     */
    public static android.graphics.Typeface getTypeface() {
        return android.graphics.Typeface.DEFAULT_BOLD;
    }
}
