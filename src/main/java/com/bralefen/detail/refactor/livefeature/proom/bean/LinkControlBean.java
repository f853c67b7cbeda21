package com.bralefen.detail.refactor.livefeature.proom.bean;

/**
 * A link-mic control action sent by a view of the room layout (its "action" and the seat it is
 * about).
 */
public class LinkControlBean {
    public String action;
    public String pos;
}
