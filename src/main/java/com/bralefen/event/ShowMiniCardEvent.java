package com.bralefen.event;

import com.bralefen.bean.AuchorBean;

/**
 * Asks the live room to show the mini profile card of a user (posted on the UI bus).
 */
public class ShowMiniCardEvent {
    /** The user whose card is asked for. */
    public final String uid;

    public ShowMiniCardEvent(AuchorBean auchor) {
        this.uid = auchor != null ? auchor.uid : null;
    }
}
