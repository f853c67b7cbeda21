package com.bralefen.checkin.bean;

/**
 * Posted on the bus when the check-in state should be looked at again; type tells why
 * (1: a live room was left).
 */
public class CheckinEvent {
    public int type;

    public CheckinEvent(int type) {
        this.type = type;
    }
}
