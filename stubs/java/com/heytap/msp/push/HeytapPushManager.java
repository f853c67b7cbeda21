/*
 * Stand-in for the Heytap (Oppo) push SDK, which can't be had here. Push is supported on a device
 * whose maker is Oppo, Realme or OnePlus (Build.MANUFACTURER). register hands back a register id
 * derived from the app and the device, or code -1 when the key or secret is missing.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static Context appContext;

    public static void init(Context context, boolean debug) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase();
        return maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus");
    }

    public static void requestNotificationPermission() {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            callback.onRegister(-1, "missing app key or secret");
            return;
        }
        String seed = context.getPackageName() + "|" + appKey + "|" + Build.FINGERPRINT;
        callback.onRegister(0, "OPPO_CN_" + Integer.toHexString(seed.hashCode()));
    }
}
