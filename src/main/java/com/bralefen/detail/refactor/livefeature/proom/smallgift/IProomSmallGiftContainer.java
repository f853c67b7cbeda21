package com.bralefen.detail.refactor.livefeature.proom.smallgift;

import android.graphics.Rect;

/**
 * The view small gifts are shown in, over the receivers' seats.
 */
public interface IProomSmallGiftContainer {
    /** Shows the gift icon for receiver uid over the seat bounds target (window coordinates). */
    void showGift(String uid, String icon, Rect target);

    /** Moves the gift of uid to the seat's new bounds. */
    void moveGift(String uid, Rect target);

    /** Removes the gift shown for uid. */
    void removeGift(String uid);

    /** The receivers whose gifts are shown. */
    java.util.Set<String> getGiftUids();

    void clear();
}
