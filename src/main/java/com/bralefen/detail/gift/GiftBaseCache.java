package com.bralefen.detail.gift;

/**
 * What the gift lists of the room scenes share: which gift platform a scene sends with.
 */
public class GiftBaseCache {
    /** The gift platform of the public and party rooms (voice rooms). */
    public static final int PLATFORM_PROOM = 5;

    /** Sends on this platform go to the voice-room gift endpoint. */
    public static boolean isProomPlatform(int platform) {
        return platform == PLATFORM_PROOM;
    }
}
