package com.bralefen.statistics;

import android.os.SystemClock;

import com.bralefen.utils.LivingLog;

/**
 * Measures how long the start takes until the cover hands on.
 */
public class StartupStatisticHelper {
    private static long startTime;

    public static void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void markJump() {
        if (startTime > 0) {
            LivingLog.log("Startup", "cover jump after " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        }
    }
}
