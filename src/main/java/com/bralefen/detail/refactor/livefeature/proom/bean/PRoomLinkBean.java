/*
 * Push message that carries the room's mic layout; toString prints only the layout's prid, not the
 * whole layout.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.push.bean.BasePushMessage;

import com.bralefen.live.layout.bean.LiveMicLayoutBean;

/**
 * The "link_mic" sync key: the room's link-mic layout.
 */
public class PRoomLinkBean extends BasePushMessage {
    public LiveMicLayoutBean link;

    @Override
    public String toString() {
        // Prints null without a layout and an empty prid when the layout has no extra.
        return "PRoomLinkBean{link=" + (link == null ? null : link.getExtra() == null ? "" : link.getExtra().prid) + "}";
    }
}
