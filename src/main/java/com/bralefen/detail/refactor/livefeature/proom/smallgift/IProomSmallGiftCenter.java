package com.bralefen.detail.refactor.livefeature.proom.smallgift;

/**
 * What the party room gives the small-gift manager: the container to draw in, the seats of the
 * users on mic, and the player for video gifts.
 */
public interface IProomSmallGiftCenter {
    void playVideoGift(String url, int viewWidth, int viewHeight);

    IProomSmallGiftContainer getSmallGiftContainer();

    boolean isUserOnMic(String uid);

    IProomVideoCover getVideoCover(String uid);
}
