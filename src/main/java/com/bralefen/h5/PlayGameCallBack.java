package com.bralefen.h5;

/**
 * Told by the room's H5 game parts when a game starts or ends.
 */
public interface PlayGameCallBack {
}
