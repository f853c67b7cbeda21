package com.bralefen.dispatch;

/**
 * Asks a screen to close; target names the screen class the event is meant for (null: any).
 */
public class FinishActivityEvent {
    private final Class<?> target;

    public FinishActivityEvent(Class<?> target) {
        this.target = target;
    }

    public Class<?> getTarget() {
        return target;
    }
}
