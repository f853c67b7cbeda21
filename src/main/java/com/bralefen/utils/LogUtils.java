package com.bralefen.utils;

import android.util.Log;

/**
 * Logs a caught exception with its stack trace.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void printStack(Throwable e) {
        if (e != null) {
            Log.w(TAG, e.toString(), e);
        }
    }
}
