package com.bralefen.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * Gives the app's one event bus.
 */
public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public EventBus getBus() {
        return EventBus.getDefault();
    }

    /*
     * The names below tell which kind of event a caller posts (pushes, live-room chat, tasks);
     * they all give the one bus, so every subscriber of an event type receives it.
     */
    public EventBus getEventBus() {
        return getBus();
    }

    public EventBus getPushBus() {
        return getBus();
    }

    public EventBus getChatBus() {
        return getBus();
    }

    public EventBus getTaskBus() {
        return getBus();
    }

    public EventBus getGlobalBus() {
        return getBus();
    }

    public EventBus getDefaultBus() {
        return getBus();
    }

    public EventBus getMainBus() {
        return getBus();
    }

    public EventBus getImBus() {
        return getBus();
    }

    public EventBus getUserBus() {
        return getBus();
    }

    public EventBus getUiBus() {
        return getBus();
    }

    public EventBus getExoBus() {
        return getBus();
    }

    /** Subscribes subscriber's @Subscribe methods to the bus (once). */
    public void register(Object subscriber) {
        if (!getBus().isRegistered(subscriber)) {
            getBus().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (getBus().isRegistered(subscriber)) {
            getBus().unregister(subscriber);
        }
    }
}
