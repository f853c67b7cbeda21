/*
 * Keeps one registration per tag in the static RECEIVERS map, guarded by synchronizing on it.
 * register swaps the new receiver into the map and unregisters the one it displaced before
 * registering the new one; onReceive drops its own entry, unregisters itself and finishes the
 * screen. The screen is held weakly, so a registration does not keep it in memory.
 */
package com.bralefen.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.bralefen.env.AppEnvLite;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Closes a screen that uses the camera when the app broadcasts ACTION (another part of the app
 * takes the camera). Each registration has its own tag: registering a tag again replaces it, and a
 * registration ends once it has closed its screen.
 */
public class CloseCameraActivityBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.bralefen.action.CLOSE_CAMERA_ACTIVITY";
    private static final Map<String, CloseCameraActivityBroadCastReceiver> RECEIVERS = new HashMap<>();

    private final WeakReference<Activity> activity;
    private final String tag;

    private CloseCameraActivityBroadCastReceiver(Activity activity, String tag) {
        this.activity = new WeakReference<>(activity);
        this.tag = tag;
    }

    public static void register(Activity activity, String tag) {
        if (activity == null) {
            return;
        }
        Context context = AppEnvLite.getContext();
        CloseCameraActivityBroadCastReceiver receiver = new CloseCameraActivityBroadCastReceiver(activity, tag);
        synchronized (RECEIVERS) {
            // Unregisters the receiver this tag displaced, so the older screen no longer reacts.
            CloseCameraActivityBroadCastReceiver old = RECEIVERS.put(tag, receiver);
            if (old != null) {
                context.unregisterReceiver(old);
            }
        }
        IntentFilter filter = new IntentFilter(ACTION);
        // From API 33 the receiver is marked not exported, so other apps' broadcasts do not reach
        // it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (RECEIVERS) {
            // Only removes the entry while it still points here, so a newer registration under the
            // tag stays.
            if (RECEIVERS.get(tag) == this) {
                RECEIVERS.remove(tag);
            }
        }
        context.getApplicationContext().unregisterReceiver(this);
        Activity target = activity.get();
        if (target != null && !target.isFinishing()) {
            target.finish();
        }
    }
}
