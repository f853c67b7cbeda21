/*
 * Plain data for one flying message: its text, sender and optional receiver, type codes that pick
 * its layout, and optional media, song, icon, colour, gift-level and screen-style fields.
 * FlyManager fills it and FlyItemView draws it.
 */
package com.bralefen.detail.fly;

import com.bralefen.bean.AuchorBean;

public class FlyItem {
    public String text;
    public AuchorBean author;
    public AuchorBean receiver;
    public int type;
    public String screenHead;
    public String screenBackground;
    public int chatType;
    public String url;
    public String coverUrl;
    public String videoId;
    public int songId;
    public String icon;
    public String color;
    public int giftLevel;
    public String flyType;

    /**
     * Only text and author are set here. Every other field keeps its Java default (null or 0)
     * until the caller assigns it.
     */
    public FlyItem(String text, AuchorBean author) {
        this.text = text;
        this.author = author;
    }

    @Override
    public String toString() {
        return "FlyItem{" +
                "author=" + author +
                ", receiver=" + receiver +
                ", text='" + text + '\'' +
                ", type=" + type +
                ", chatType=" + chatType +
                ", url='" + url + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", videoId='" + videoId + '\'' +
                ", songid=" + songId +
                ", icon='" + icon + '\'' +
                ", color='" + color + '\'' +
                ", level=" + giftLevel +
                ", level=" + screenHead +
                ", level=" + screenBackground +
                '}';
    }
}
