package com.bralefen.detail.refactor.livefeature.proom.manager;

/**
 * Asked by the public-room managers whether the watching user's mic link is on.
 */
public interface WatchesLinkStatusGetter {
    boolean isLinkActive();

    void onLinkReset();
}
