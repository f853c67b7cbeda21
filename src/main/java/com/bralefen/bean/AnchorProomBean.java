package com.bralefen.bean;

/**
 * A public (multi-user) room as search lists it: its id (prid), the live it runs (liveid), name,
 * picture, collect count, heat, and whether the user has collected it.
 */
public class AnchorProomBean {
    public String prid;
    public String liveid;
    public String prname;
    public String avatar;
    public long collect;
    public long current_heat;
    public boolean isCollected;
}
