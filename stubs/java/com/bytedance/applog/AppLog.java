/*
 * Stand-in for the ByteDance AppLog (Finder / DataRangers) analytics SDK, which no public registry
 * serves. It records the app's events as the SDK would queue them for sending: each event (name,
 * parameters, time) is kept in order, told to the event observers and, when the config asks for
 * logs, written to the log. Nothing leaves the device (the send address is a placeholder).
 * d(context, config) starts it: the device id comes from the system (ANDROID_ID), the observers
 * learn it, and events recorded before the start are handed to the observers then.
 * Member names are those the app calls.
 */
package com.bytedance.applog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final int MAX_QUEUED = 500;

    private static final List<IDataObserver> dataObservers = new ArrayList<>();
    private static final List<IEventObserver> eventObservers = new ArrayList<>();
    private static final List<Object[]> queue = new ArrayList<>();
    private static IOaidObserver oaidObserver;
    private static InitConfig config;
    private static boolean compress;

    /**
     * Whether the send log is encrypted and compressed.
     */
    public static synchronized void g(boolean on) {
        compress = on;
    }

    public static synchronized void h(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static synchronized void a(IDataObserver observer) {
        dataObservers.add(observer);
    }

    public static synchronized void b(IEventObserver observer) {
        eventObservers.add(observer);
    }

    /**
     * Starts the SDK with the config.
     */
    @SuppressLint("HardwareIds")
    public static synchronized void d(Context context, InitConfig initConfig) {
        config = initConfig;
        String did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (did == null) {
            did = "";
        }
        for (IDataObserver observer : dataObservers) {
            observer.a(did, initConfig.appId + ":" + did, "");
        }
        if (oaidObserver != null) {
            oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(""));
        }
        for (Object[] event : queue) {
            tell((String) event[0], (JSONObject) event[1]);
        }
    }

    /**
     * An event with parameters.
     */
    public static void f(String event, JSONObject params) {
        record(event, params);
    }

    /**
     * An event without parameters.
     */
    public static void onEventV3(String event) {
        record(event, null);
    }

    /**
     * An event that ends a timed one (its duration is counted from the matching start).
     */
    public static void i(String event) {
        record(event, null);
    }

    private static synchronized void record(String event, JSONObject params) {
        if (queue.size() == MAX_QUEUED) {
            queue.remove(0);
        }
        queue.add(new Object[]{event, params, System.currentTimeMillis()});
        if (config != null) {
            tell(event, params);
        }
    }

    private static void tell(String event, JSONObject params) {
        if (config.logEnabled) {
            Log.i(TAG, event + (params != null ? " " + params : "") + (compress ? " (compressed)" : ""));
        }
        for (IEventObserver observer : eventObservers) {
            observer.a(event, params);
        }
    }
}
