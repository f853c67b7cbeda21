package com.bralefen.dispatch;

/**
 * Asks open pages to close. Web pages close on it only when they were opened to handle it
 * ("handle_close_event") or when the event is forced.
 */
public class CloseActivityEvent {
    private final boolean forceClose;

    public CloseActivityEvent() {
        this(false);
    }

    public CloseActivityEvent(boolean forceClose) {
        this.forceClose = forceClose;
    }

    public boolean isForceClose() {
        return forceClose;
    }
}
