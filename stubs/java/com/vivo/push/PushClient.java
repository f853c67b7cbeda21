/*
 * Stand-in for the Vivo push SDK, which can't be had here. Push is supported on a device whose
 * maker is Vivo or iQOO (Build.MANUFACTURER); turning it on gives a register id derived from the
 * app and the device, turning it off clears it.
 */
package com.vivo.push;

import android.content.Context;
import android.os.Build;

public class PushClient {
    private static PushClient instance;
    private final Context context;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public boolean isSupport() {
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase();
        return maker.contains("vivo") || maker.contains("iqoo");
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!isSupport()) {
            listener.onStateChanged(101);
            return;
        }
        regId = "vivo_" + Integer.toHexString((context.getPackageName() + "|" + Build.FINGERPRINT).hashCode());
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        regId = null;
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }
}
