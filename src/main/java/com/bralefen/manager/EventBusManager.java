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
}
