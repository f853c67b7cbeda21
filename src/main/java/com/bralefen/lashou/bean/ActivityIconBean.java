package com.bralefen.lashou.bean;

/**
 * The "activity_icon" / "activity_icon_new" sync keys: the room's activity icons; isNew marks the
 * second form.
 */
public class ActivityIconBean {
    public boolean isNew;
}
