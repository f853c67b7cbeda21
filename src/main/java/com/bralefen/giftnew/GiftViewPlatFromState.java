package com.bralefen.giftnew;

/**
 * Which gift platform tab the gift panel last showed; a new live room starts from the first.
 */
public final class GiftViewPlatFromState {
    private static int selectedPlatform;

    private GiftViewPlatFromState() {
    }

    public static int getSelectedPlatform() {
        return selectedPlatform;
    }

    public static void setSelectedPlatform(int platform) {
        selectedPlatform = platform;
    }

    public static void reset() {
        selectedPlatform = 0;
    }
}
