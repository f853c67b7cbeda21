package com.bralefen.detail.gift.model.list;

/**
 * The half-price offer on the gift entry: its kind, the flag (-1 = no offer) and the badge text.
 */
public class GiftHalfBean {
    public int type;
    public int halfFlag = -1;
    public String halfPercentText;
}
