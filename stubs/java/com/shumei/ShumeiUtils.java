/*
 * Stand-in for the Shumei device-fingerprint SDK, which can't be had here: init only notes in the
 * log that it ran.
 */
package com.shumei;

import android.content.Context;
import android.util.Log;

public class ShumeiUtils {
    public static void init(Context context) {
        Log.i("ShumeiUtils", "init " + context.getPackageName());
    }
}
