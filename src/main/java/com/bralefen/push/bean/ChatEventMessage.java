/*
 * Pools chat events as a singly linked free list, chained through next and guarded by one lock.
 * obtain pops a pooled instance or allocates a new one. recycle clears every field and pushes the
 * instance back while fewer than MAX_POOL are held; any extra instance is left to the garbage
 * collector. obtain may hand a recycled message out again, so callers must not touch it after
 * recycling.
 */
package com.bralefen.push.bean;

/**
 * A chat-room event taken from the long connection (message, join result, member join/quit,
 * connection state), handed to ChatFactory. Pooled: obtain, fill, recycle after dispatch.
 */
public class ChatEventMessage {
    private static final int MAX_POOL = 20;
    private static final Object POOL_LOCK = new Object();
    private static ChatEventMessage pool;
    private static int poolSize;

    private ChatEventMessage next;

    public long id;
    public long createTime;
    public int action;
    public int level;
    public String roomId;
    public String sender;
    public String content;
    public int errorCode;
    public String errorMsg;

    public static ChatEventMessage obtain() {
        synchronized (POOL_LOCK) {
            if (pool != null) {
                ChatEventMessage m = pool;
                pool = m.next;
                m.next = null;
                poolSize--;
                return m;
            }
        }
        return new ChatEventMessage();
    }

    public void recycle() {
        id = 0;
        createTime = 0;
        action = 0;
        level = 0;
        roomId = null;
        sender = null;
        content = null;
        errorCode = 0;
        errorMsg = null;
        // The fields are cleared before the lock is taken, so the lock covers only the shared list
        // head and count.
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }

    @Override
    public String toString() {
        return "ChatEventMessage{action=" + action + ", roomId=" + roomId + ", content=" + content + "}";
    }
}
