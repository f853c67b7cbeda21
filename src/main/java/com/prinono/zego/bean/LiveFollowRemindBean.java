package com.prinono.zego.bean;

/**
 * Reminds the room that is open to offer following its host; liveTs marks the reminder.
 */
public class LiveFollowRemindBean {
    public int liveTs;
}
