/*
 * Stand-in for the app's own long-connection SDK (can't be had here): the states of its
 * connection, as carried by StateChangedPacket and CurrentStatePacket.
 */
package com.bralefen.comm.im;

public enum ConnectionState {
    Connecting, Connected, Disconnected, AuthFailed, LoggedInElsewhere
}
