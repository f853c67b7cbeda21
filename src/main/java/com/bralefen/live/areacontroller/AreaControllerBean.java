package com.bralefen.live.areacontroller;

/**
 * A room-manager (area controller) change of a user; type tells which change.
 */
public class AreaControllerBean {
    public int type;
}
