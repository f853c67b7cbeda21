package com.bralefen.imchat.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.kailin.yohoo.R;

/**
 * After a follow, asks the user to allow the app's notifications (so live-start notices reach
 * them) when they are turned off, and opens the system's notification settings on consent.
 */
public class OpenAppNotificationApi {
    private static final OpenAppNotificationApi INSTANCE = new OpenAppNotificationApi();

    public static OpenAppNotificationApi getInstance() {
        return INSTANCE;
    }

    public void checkNotificationPermission(Activity activity) {
        if (activity == null || activity.isFinishing()
                || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.profile_card_notify_ask)
                .setPositiveButton(R.string.profile_card_notify_open, (d, w) -> {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.profile_card_more_cancel, null)
                .show();
    }
}
