/*
 * Shows and clears an ongoing notification for the room playing in the background, and holds
 * nothing else between calls. A room screen binds with an intent whose EXTRA_NAME names the room;
 * onBind stores that name, posts the notification and returns a plain Binder. onUnbind cancels the
 * same notification. getName exposes the stored name.
 */
package com.bralefen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * Keeps a live room playing while its screen is in the background: bound by the room when it
 * stops, it shows an ongoing notification naming the room (EXTRA_NAME) until the room unbinds.
 */
public class LivePlayerService extends Service {
    public static final String EXTRA_NAME = "extra_name";
    private static final String CHANNEL_ID = "live_player";
    /**
     * One fixed id is used by both notify and cancel, so the cancel in onUnbind removes exactly
     * the notification posted by onBind.
     */
    private static final int NOTIFICATION_ID = 0x1f01;

    private final IBinder binder = new Binder();
    private String name;

    @Override
    public IBinder onBind(Intent intent) {
        // A missing intent or extra leaves name null, and the notification then falls back to its
        // generic title.
        name = intent != null ? intent.getStringExtra(EXTRA_NAME) : null;
        showNotification();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            // Only this service's notification is cancelled; the service's own lifecycle is left
            // to the default onUnbind.
            manager.cancel(NOTIFICATION_ID);
        }
        return super.onUnbind(intent);
    }

    public String getName() {
        return name;
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // From Android O a notification needs a channel; creating one whose id already exists does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "\u76f4\u64ad",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // setOngoing keeps the user from swiping the notification away, so it stays until onUnbind
        // cancels it.
        builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(TextUtils.isEmpty(name) ? "\u76f4\u64ad\u4e2d" : name)
                .setContentText("\u6b63\u5728\u540e\u53f0\u64ad\u653e")
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
