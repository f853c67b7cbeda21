package com.prinono.zego.bean;

/**
 * The combined (RTC) stream of a linked room: its sn, signature and channel, and the lowest
 * Android app version that can play it.
 */
public class CombineSnBean {
    public String android;
    public String sn;
    public String usign;
    public String channel;
}
