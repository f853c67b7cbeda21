package com.bralefen.gift.notice.announcement;

/**
 * A room's announcement (the "room_notice" sync key and the announcement chat): type
 * TYPE_UPDATE carries a new notice text; forbidden marks a notice that may not be shown.
 */
public class LiveAnnouncement {
    public static final int TYPE_UPDATE = 1;

    public int type;
    public String notice;
    private boolean forbidden;

    public boolean isForbidden() {
        return forbidden;
    }
}
