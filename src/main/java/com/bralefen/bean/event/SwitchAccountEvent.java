package com.bralefen.bean.event;

/**
 * Posted when the user switches to another account.
 */
public class SwitchAccountEvent {
    /** 1: the switch is done (the new account is signed in). */
    public int type;
}
