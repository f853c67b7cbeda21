/*
 * Writes a debug log line naming the opened screen's class and the intent that opened it.
 */
package com.bralefen.base;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.utils.LivingLog;

/**
 * Logs which screen was opened and with what intent.
 */
public class ComponentStatistic {
    private static final String TAG = "ComponentStatistic";

    public static void record(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        // toUri(0) renders the intent's action, data and extras as one string.
        LivingLog.debug(TAG, activity.getClass().getName() + " <- " + (intent == null ? "no intent" : intent.toUri(0)));
    }
}
