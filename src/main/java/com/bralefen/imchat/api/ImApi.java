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
    private final Map<String, Boolean> followed = new HashMap<>();

    public static ImApi getInstance() {
        return INSTANCE;
    }

    /** Unread messages from the sender. */
    public synchronized int getMessageCount(String senderUid) {
        Integer n = senderUid == null ? null : unread.get(senderUid);
        return n == null ? 0 : n;
    }

    /** The user now follows uid (follow true) or no longer does; chats with uid go by it. */
    public synchronized void updateFollowState(String uid, boolean follow) {
        if (uid != null && !uid.isEmpty()) {
            followed.put(uid, follow);
        }
    }

    private final Map<String, com.bralefen.imchat.bean.MessageBean> messages = new HashMap<>();
    private final Map<String, com.bralefen.bean.AuchorBean> users = new HashMap<>();
    private long nextMessage;

    /**
     * A new outgoing message (status sending) from the signed-in user to the uid, kept in the
     * local store under a new id.
     */
    public synchronized com.bralefen.imchat.bean.MessageBean createSendMessage(String receiverUid, String content, int type, String url, String desc) {
        String sender = com.bralefen.user.UserUtilsLite.getUserId();
        String id = sender + "_" + System.currentTimeMillis() + "_" + (++nextMessage);
        com.bralefen.imchat.bean.MessageBean message = new com.bralefen.imchat.bean.MessageBean(id, sender, receiverUid, type, content, desc);
        message.setUrl2(url);
        messages.put(id, message.clone());
        return message;
    }

    /**
     * Writes the named columns (status, desc, url2; messageid names the row) of the message into
     * the local store.
     */
    public synchronized void updateMessage(com.bralefen.imchat.bean.MessageBean message, String... columns) {
        com.bralefen.imchat.bean.MessageBean stored = message == null ? null : messages.get(message.getMessageid());
        if (stored == null) {
            return;
        }
        for (String column : columns) {
            if ("status".equals(column)) {
                stored.setStatus(message.getStatus());
            } else if ("url2".equals(column)) {
                stored.setUrl2(message.getUrl2());
            }
        }
    }

    /** Keeps the user's profile for the message list (name, avatar). */
    public synchronized void updateUser(com.bralefen.bean.AuchorBean user) {
        if (user != null && user.uid != null) {
            users.put(user.uid, user);
        }
    }

    /** A private message from the sender arrived. */
    public synchronized void onMessageReceived(String senderUid) {
        if (senderUid != null && !senderUid.isEmpty()) {
            unread.put(senderUid, getMessageCount(senderUid) + 1);
        }
    }
}
