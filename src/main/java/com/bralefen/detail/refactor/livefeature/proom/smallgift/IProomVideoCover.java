package com.bralefen.detail.refactor.livefeature.proom.smallgift;

import android.graphics.Rect;

/**
 * The video cover of a seat in the party-room layout: where the seat is on screen.
 */
public interface IProomVideoCover {
    /** The seat's bounds in window coordinates, or null while it is not laid out. */
    Rect getCoverRect();
}
