package com.bralefen.proom;

import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover;

/**
 * Finds the seat views of a party room's layout (ProomLayoutManager) by their view id.
 */
public interface ProomSeatLocator {
    /** The seat viewId as a video cover; null when the layout has no such seat. */
    IProomVideoCover findVideoCover(String viewId);
}
