/*
 * Stand-in for the app's own long-connection SDK (can't be had here): the connection changed to
 * a new state (action 4).
 */
package com.bralefen.comm.im.packet;

import com.bralefen.comm.im.ConnectionState;

public class StateChangedPacket extends Packet {
    private final ConnectionState state;

    public StateChangedPacket(int appId, ConnectionState state) {
        super(4, appId);
        this.state = state;
    }

    public Enum getState() {
        return state;
    }
}
