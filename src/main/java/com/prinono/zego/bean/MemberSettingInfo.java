package com.prinono.zego.bean;

/**
 * One linked member's settings in a link-mic room: who (uid) and whether their sound is
 * forbidden.
 */
public class MemberSettingInfo {
    public String uid;
    public boolean audio_forbid;
}
