package com.bralefen.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * The system's notification switch for this app.
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
