package com.bralefen.bean.wallet;

/**
 * The room's "world_redpacket" data: how many world red packets are waiting in it.
 */
public class GetPocketWorldRedPKGBean {
    public long has_redpacket;
}
