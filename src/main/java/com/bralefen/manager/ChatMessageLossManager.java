package com.bralefen.manager;

/**
 * Keeps when chat-room messages last arrived, so that a silent connection (lost messages) can be
 * told apart from a quiet room.
 */
public class ChatMessageLossManager {
    private static volatile long lastReceiveTime;

    public static void recordReceiveTime(long time) {
        lastReceiveTime = time;
    }

    /** A new room: nothing was received yet. */
    public static void reset() {
        lastReceiveTime = 0;
    }
}
