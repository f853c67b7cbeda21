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

    public static void onEvent(Context context, String event, String key1, String value1, String key2, String value2) {
        QHStatAgent.onEvent(context, event, key1 + "=" + value1 + "&" + key2 + "=" + value2);
    }

    /**
     * A search submitted from the search box: who searched and the keyword.
     */
    public static void onSearchClickEvent(Context context, String uid, String keyword) {
        QHStatAgent.onEvent(context, "search_click", "uid=" + uid + "&keyword=" + keyword);
    }

    public static void onEvent(Context context, String event, java.util.Map<String, String> params) {
        QHStatAgent.onEvent(context, event, String.valueOf(params));
    }

    /** A push event (1 arrived, 3 clicked) of a message type, by its trace id. */
    public static void onPushEvent(Context context, String traceId, int event, String msgType) {
        QHStatAgent.onEvent(context, "push_event", "event=" + event + "&type=" + msgType + "&traceid=" + traceId);
    }

    /** A push reached the app through its own channel. */
    public static void onReceiveNotification(Context context, int msgType, String traceId) {
        QHStatAgent.onEvent(context, "push_receive", "type=" + msgType + "&traceid=" + traceId);
    }

    public static void onUriJump(Context context, Uri uri) {
        QHStatAgent.onEvent(context, "uri_jump", String.valueOf(uri));
    }

    /**
     * A tapped system notification: its channel, message type, trace id, cast id and content.
     */
    public static void onClientPushClick(Context context, String channel, String msgType, String traceId,
                                         String castId, String content) {
        QHStatAgent.onEvent(context, "push_click", "channel=" + channel + "&type=" + msgType
                + "&traceid=" + traceId + "&castid=" + castId + "&content=" + content);
    }

    public static void onPayment(Context context, Events.PaymentChannel channel, Events.PaymentStatus status) {
        QHStatAgent.onEvent(context, "payment", "channel=" + channel + "&status=" + status);
    }

    /**
     * A tap on one way to recharge (wx, ali, tmall, official, kefu).
     */
    public static void onReChargeClick(Context context, String way, String uid) {
        QHStatAgent.onEvent(context, "recharge_click", "way=" + way + "&uid=" + uid);
    }
}
