package com.bralefen.bean.comment;

/**
 * Extra info that comes with a gift: its properties.
 */
public class GiftRelativeInfo {
    public GiftPropertyBean property;
}
