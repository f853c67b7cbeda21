package com.bralefen.lashou;

import java.util.ArrayList;
import java.util.List;

/**
 * The noble-id state shared by open screens: when it changes, each listener tells the server.
 */
public final class NobleIdGlobalState {
    public interface NobleIdStateListener {
        void notifyServer();
    }

    private static final List<NobleIdStateListener> listeners = new ArrayList<>();

    private NobleIdGlobalState() {
    }

    public static synchronized void addListener(NobleIdStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(NobleIdStateListener listener) {
        listeners.remove(listener);
    }

    /** The noble id changed: every listener reports it. */
    public static void onStateChanged() {
        List<NobleIdStateListener> copy;
        synchronized (NobleIdGlobalState.class) {
            copy = new ArrayList<>(listeners);
        }
        for (NobleIdStateListener listener : copy) {
            listener.notifyServer();
        }
    }
}
