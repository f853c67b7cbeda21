package com.bralefen.live.hd;

/**
 * Names of the byte effect engine's single beauty parameters (message 700: one item of the beauty
 * panel set to a value), under which they are kept and handed to the camera widget.
 */
public final class BeautyConstant {
    private static final String BYTED_KEY_PREFIX = "byted_beauty_";

    private BeautyConstant() {
    }

    /** The key of the beauty panel's item in the byte effect's parameters. */
    public static String getBytedBeautyKey(int item) {
        return BYTED_KEY_PREFIX + item;
    }
}
