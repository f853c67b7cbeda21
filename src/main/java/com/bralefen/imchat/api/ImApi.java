package com.bralefen.imchat.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's private messages as the rest of the app sees them: how many unread messages each
 * sender has sent (counted as ImMsgReceiver receives them).
 */
public class ImApi {
    private static final ImApi INSTANCE = new ImApi();
    private final Map<String, Integer> unread = new HashMap<>();

    public static ImApi getInstance() {
        return INSTANCE;
    }

    /** Unread messages from the sender. */
    public synchronized int getMessageCount(String senderUid) {
        Integer n = senderUid == null ? null : unread.get(senderUid);
        return n == null ? 0 : n;
    }

    /** A private message from the sender arrived. */
    public synchronized void onMessageReceived(String senderUid) {
        if (senderUid != null && !senderUid.isEmpty()) {
            unread.put(senderUid, getMessageCount(senderUid) + 1);
        }
    }
}
