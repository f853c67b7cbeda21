package com.bralefen.bean.event;

/**
 * Posted when the user switches to another account.
 */
public class SwitchAccountEvent {
}
