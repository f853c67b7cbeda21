/*
 * Stand-in for the 360 location SDK (com.qihu.mobile.lbs): the device's position service, which
 * cannot be had. The fix comes from the setting bralefen.location (a system property, else the
 * preference of that name in the app's "bralefen_prefs"):
 *   "lat,lng[,province,city,district,street,number]", e.g. "39.98,116.30,北京市,北京市,海淀区,中关村大街,1号".
 * Without the setting the client reports error code 62 (no fix), as the SDK does without a signal.
 * Member names are those the app calls.
 */
package com.qihu.mobile.lbs.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The location client: q(context) makes one, s(option, listener, looper) starts locating (the
 * answer comes on the looper), g() stops.
 */
public class QHLocationManager {
    /**
     * Error code of "no fix could be had".
     */
    public static final int ERROR_NO_FIX = 62;

    private static boolean debug;

    private final Context context;
    private Handler handler;

    private QHLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Turns the SDK's own logging on.
     */
    public static void i(boolean on) {
        debug = on;
    }

    public static QHLocationManager q(Context context) {
        return new QHLocationManager(context);
    }

    public void s(final QHLocationClientOption option, final IQHLocationListener listener, Looper looper) {
        g();
        handler = new Handler(looper);
        final String setting = setting();
        if (debug) {
            Log.d("QHLocationManager", "locating from setting: " + setting);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                QHLocation fix = parse(setting, option == null || option.needAddress);
                if (fix == null) {
                    listener.a(ERROR_NO_FIX);
                } else {
                    listener.b(fix);
                }
            }
        });
    }

    public void g() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private String setting() {
        String value = System.getProperty("bralefen.location");
        if (value == null || value.trim().isEmpty()) {
            value = context.getSharedPreferences("bralefen_prefs", Context.MODE_PRIVATE)
                    .getString("bralefen.location", "");
        }
        return value;
    }

    /**
     * The fix the setting names; null when it holds no readable coordinates.
     */
    static QHLocation parse(String setting, boolean withAddress) {
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(",", -1);
        if (parts.length < 2) {
            return null;
        }
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            LocAddress address = null;
            if (withAddress && parts.length > 2) {
                address = new LocAddress(part(parts, 2), part(parts, 3), part(parts, 4), part(parts, 5), part(parts, 6));
            }
            return new QHLocation(latitude, longitude, address);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }
}
