package com.bralefen.bean;

/**
 * The gift wall line of a user's mini card: how many gifts are lit, the panel's skin and the page it
 * opens.
 */
public class GiftWallMiniCardBean {
    public String light_num_str;
    public String bg_skin_gift_panel_url;
    public String jump_url_half;
}
