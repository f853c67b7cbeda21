package com.bralefen.bean.comment;

/**
 * A gift's properties. repeatGift 1: a public-room gift shown again in the quan-mai banner.
 */
public class GiftPropertyBean {
    public int repeatGift;
}
