package com.bralefen.statistics;

import android.content.Context;
import android.net.Uri;

import com.qihoo.sdk.report.QHStatAgent;

/**
 * Sends the app's events to the statistics service.
 */
public class EventAgentWrapper {
    public static void onEvent(Context context, String event) {
        QHStatAgent.onEvent(context, event, "");
    }

    public static void onEvent(Context context, String event, String key, String value) {
        QHStatAgent.onEvent(context, event, key + "=" + value);
    }

    public static void onUriJump(Context context, Uri uri) {
        QHStatAgent.onEvent(context, "uri_jump", String.valueOf(uri));
    }
}
