/*
 * Stand-in for the app's own long-connection SDK (can't be had here): a packet the SDK hands to
 * BusinessHJReceiver. Action 1 is a message, 4 a state change, 8 the current state.
 */
package com.bralefen.comm.im.packet;

import java.io.Serializable;

public abstract class Packet implements Serializable {
    private final int action;
    private final int appId;

    protected Packet(int action, int appId) {
        this.action = action;
        this.appId = appId;
    }

    public int getAction() {
        return action;
    }

    public int getAppId() {
        return appId;
    }
}
