package com.bralefen.detail.refactor.livefeature.actionbar;

/**
 * The gift the bottom bar's fast-gift button sends with one tap: its id and icon.
 */
public class FastGift {
    public String giftid;
    public String image;

    /** Usable only with a gift id and an icon. */
    public boolean isValid() {
        return giftid != null && !giftid.isEmpty() && image != null && !image.isEmpty();
    }
}
