package com.bralefen.giftnew.observer;

/**
 * Hears the gift-panel events of the subject it is registered with.
 */
public interface GiftEventObserver {
    void onEvent(GiftEvent event);
}
