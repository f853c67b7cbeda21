package com.bralefen.giftnew.observer;

import com.bralefen.thread.ThreadUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The room's gift-event subject: events are handed to the observers on the main thread, in the
 * order they registered.
 */
public class GiftEventCenter implements GiftEventSubject {
    private final CopyOnWriteArrayList<GiftEventObserver> observers = new CopyOnWriteArrayList<>();

    @Override
    public void register(GiftEventObserver observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    @Override
    public void notifyEvent(GiftEvent event) {
        if (event == null) {
            return;
        }
        ThreadUtils.execute(() -> {
            for (GiftEventObserver observer : observers) {
                observer.onEvent(event);
            }
        });
    }
}
