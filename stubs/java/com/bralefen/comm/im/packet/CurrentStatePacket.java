/*
 * Stand-in for the app's own long-connection SDK (can't be had here): the connection's current
 * state, answered on request (action 8).
 */
package com.bralefen.comm.im.packet;

import com.bralefen.comm.im.ConnectionState;

public class CurrentStatePacket extends Packet {
    private final ConnectionState state;

    public CurrentStatePacket(int appId, ConnectionState state) {
        super(8, appId);
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }
}
