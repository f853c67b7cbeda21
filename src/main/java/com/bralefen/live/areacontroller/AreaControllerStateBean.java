package com.bralefen.live.areacontroller;

/**
 * Event posted after a room-manager (area controller) change made from a card: type 1 after one
 * was added, 2 after one was removed.
 */
public class AreaControllerStateBean {
    public int type;
}
