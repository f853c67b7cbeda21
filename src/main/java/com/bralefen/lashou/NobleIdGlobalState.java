/*
 * A static registry of NobleIdStateListener objects, guarded by the class lock. Each listener is
 * kept once, and null is ignored.
 */
package com.bralefen.lashou;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that follow the noble-id state.
 */
public final class NobleIdGlobalState {
    public interface NobleIdStateListener {
        void notifyServer();
    }

    private static final List<NobleIdStateListener> listeners = new ArrayList<>();

    /**
     * Holds static state only, so no instances are made.
     */
    private NobleIdGlobalState() {
    }

    public static synchronized void addListener(NobleIdStateListener listener) {
        // contains compares with equals, so a listener equal to one already registered is not
        // added twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(NobleIdStateListener listener) {
        listeners.remove(listener);
    }
}
