/*
 * Stand-in for the Heytap (Oppo) push SDK, which can't be had here. This device has no Heytap
 * push service, so push is reported as unsupported.
 */
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void requestNotificationPermission() {
    }
}
