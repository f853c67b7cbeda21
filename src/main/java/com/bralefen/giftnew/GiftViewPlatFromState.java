package com.bralefen.giftnew;

/**
 * Which gift platform tab the gift panel last showed; a new live room starts from the first.
 */
public final class GiftViewPlatFromState {
    private static int selectedPlatform;

    private GiftViewPlatFromState() {
    }

    public static void reset() {
        selectedPlatform = 0;
    }
}
