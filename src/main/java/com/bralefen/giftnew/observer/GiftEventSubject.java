package com.bralefen.giftnew.observer;

/**
 * Where gift-panel events are sent; every registered observer hears each one.
 */
public interface GiftEventSubject {
    void register(GiftEventObserver observer);

    void notifyEvent(GiftEvent event);
}
