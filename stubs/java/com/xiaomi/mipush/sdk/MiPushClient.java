/*
 * Stand-in for the Xiaomi push SDK (can't be had here). MIUI push is used on a device whose maker
 * is Xiaomi (Build.MANUFACTURER); registering with an app id and key gives a register id derived
 * from them and the device.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Build;

public class MiPushClient {
    private static String regId;

    public static boolean shouldUseMIUIPush(Context context) {
        return String.valueOf(Build.MANUFACTURER).toLowerCase().contains("xiaomi");
    }

    public static void registerPush(Context context, String appId, String appKey) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            regId = null;
            return;
        }
        regId = "mi_" + Integer.toHexString((context.getPackageName() + "|" + appId + "|" + Build.FINGERPRINT).hashCode());
    }

    public static String getRegId(Context context) {
        return regId;
    }
}
