/*
 * Reports network availability by delegating wholly to NetworkDetector.
 */
package com.qihoo.utils;

import android.content.Context;

import com.bralefen.utils.NetworkDetector;

/**
 * Network state checks.
 */
public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        return NetworkDetector.isNetworkAvailable(context);
    }
}
