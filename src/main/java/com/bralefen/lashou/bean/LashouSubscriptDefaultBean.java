package com.bralefen.lashou.bean;

/**
 * An activity icon ("subscript") of a live room as the room's icon group shows it.
 */
public class LashouSubscriptDefaultBean {
    public String activity_id;
    public int type;
}
