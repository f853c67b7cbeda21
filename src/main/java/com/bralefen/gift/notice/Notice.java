package com.bralefen.gift.notice;

/**
 * One line of the room's notice bar: what kind of notice (the chat type it came from, or
 * TYPE_WORLD_RED_PACKET / TYPE_NOTICE_CHANGE), its text, and the room it points to.
 */
public class Notice {
    public static final int TYPE_WORLD_RED_PACKET = -1;
    /** The room's notice was changed by someone in the room. */
    public static final int TYPE_NOTICE_CHANGE = -2;

    public final int type;
    public final String text;
    public final String relateid;

    public Notice(int type, String text, String relateid) {
        this.type = type;
        this.text = text;
        this.relateid = relateid;
    }
}
