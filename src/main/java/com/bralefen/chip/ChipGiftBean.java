package com.bralefen.chip;

/**
 * One chip gift to show in a room: which chip, how many, and the room and author it belongs to.
 */
public class ChipGiftBean {
    public String chipId;
    public int count;
    public String uid;
    public String roomid;
}
