package com.bralefen.bean.wallet;

import com.bralefen.bean.AuchorBean;

/**
 * A world red packet: one user's red packet announced in every live room, to be grabbed in the
 * room it was sent in (relateid).
 */
public class WorldRedPacketItemBean {
    public String id;
    public String relateid;
    public AuchorBean sender;
    public String title;
    public long money;
}
