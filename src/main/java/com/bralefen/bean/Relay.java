package com.bralefen.bean;

/**
 * Where a room's stream is relayed: the channel it plays on and the signature the player sends.
 */
public class Relay {
    public String channel;
    private String usign;

    public Relay() {
    }

    public Relay(String channel, String usign) {
        this.channel = channel;
        this.usign = usign;
    }

    public String getUsign() {
        return usign;
    }
}
