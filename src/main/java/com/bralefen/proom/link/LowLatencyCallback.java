package com.bralefen.proom.link;

/**
 * Told when the low-latency (RTC) viewing of a party room's link channel starts and ends.
 */
public interface LowLatencyCallback {
    void onLowLatencyJoined(boolean joined, String joinRoomId);

    void onLowLatencyLeft();
}
