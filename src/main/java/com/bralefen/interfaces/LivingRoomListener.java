package com.bralefen.interfaces;

/**
 * What a live room tells views opened over it (the message popup): whether audio messages may
 * play now (not while the user is on mic).
 */
public interface LivingRoomListener {
    boolean canPlayAudio();
}
