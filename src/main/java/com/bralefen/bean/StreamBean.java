package com.bralefen.bean;

/**
 * The "stream" sync key: the stream a room now plays, with its type and relay.
 */
public class StreamBean {
    public int type;
    public String stream;
    public Relay relay;
}
