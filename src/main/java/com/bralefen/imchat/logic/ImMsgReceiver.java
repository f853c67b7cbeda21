package com.bralefen.imchat.logic;

import com.bralefen.imchat.api.ImApi;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.PushMsgIM;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

/**
 * Receives IM packets from the long connection. A push carried over IM (it has a push "type" and
 * "traceid") goes to PushMsgIM; a private message is counted for its sender and posted on the
 * event bus as an ImMessage.
 */
public class ImMsgReceiver {
    private static final String TAG = "ImMsgReceiver";
    private static final ImMsgReceiver INSTANCE = new ImMsgReceiver();

    /** A private message: its sender and JSON body. */
    public static class ImMessage {
        public final String sender;
        public final String body;

        ImMessage(String sender, String body) {
            this.sender = sender;
            this.body = body;
        }
    }

    private volatile boolean initialized;

    public static ImMsgReceiver getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public void onReceiveMessage(String json) {
        if (!initialized || json == null || json.isEmpty()) {
            return;
        }
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (Exception e) {
            LivingLog.e(TAG, "not an IM message: " + json);
            return;
        }
        if (obj.has("type") && obj.has("traceid")) {
            PushMsgIM.getInstance().dispatch(json);
            return;
        }
        String sender = obj.optString("sender", obj.optString("uid"));
        ImApi.getInstance().onMessageReceived(sender);
        EventBusManager.getInstance().getEventBus().post(new ImMessage(sender, json));
    }
}
