package com.bralefen.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.utils.LivingLog;
import com.qihoo.sdk.report.QHStatAgent;

/**
 * The app's statistics: the channel it reports under and the device's advertising id (oaid).
 */
public class Statistics {
    public static String oaid = "";
    private static String channel;

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    public static void init(Context context, String statChannel) {
        channel = statChannel;
        LivingLog.log("Statistics", "init channel " + statChannel);
    }

    public static void start(Activity activity) {
        QHStatAgent.onEvent(activity, "app_start", String.valueOf(channel));
    }

    public static boolean hasOaid() {
        return !TextUtils.isEmpty(oaid);
    }

    /**
     * The oaid comes from the phone maker's identity service; a device without one gives an empty
     * id, which is handed back all the same.
     */
    public static void requestOaid(Activity activity, OaidCallback callback) {
        callback.onOaid(oaid);
    }
}
