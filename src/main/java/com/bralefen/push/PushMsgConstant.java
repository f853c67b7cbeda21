/*
 * Fixed notification titles: one default title, and one each for live and official pushes.
 */
package com.bralefen.push;

/**
 * Titles of push notifications.
 */
public class PushMsgConstant {
    public static final String TITLE_DEFAULT = "Lumora";
    public static final String TITLE_LIVE = "Lumora直播";
    public static final String TITLE_OFFICIAL = "Lumora官方";
}
