package com.bralefen.detail.refactor;

import android.os.Build;

/**
 * What this device supports in a room: recording and screenshots need API 21 (MediaProjection).
 */
public class StateUtil {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
