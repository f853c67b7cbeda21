/*
 * Stand-in for the openglesrender library's 3D engine renderer (native, can't be had here): one
 * instance per process, handed out to its owner.
 */
package com.openglesrender;

import android.content.Context;

public class BaseEngineRenderer {
    private static BaseEngineRenderer instance;
    private final java.util.Set<com.mediatools.ogre.base.MTOgreBaseListener> listeners = new java.util.LinkedHashSet<>();

    private BaseEngineRenderer() {
    }

    /** The listener is asked for the app's data (gestures, faces) by the 3D layers. */
    public synchronized void addListener(com.mediatools.ogre.base.MTOgreBaseListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(com.mediatools.ogre.base.MTOgreBaseListener listener) {
        listeners.remove(listener);
    }

    public static synchronized BaseEngineRenderer getInstance(int owner, Context context, boolean shared) {
        if (instance == null) {
            instance = new BaseEngineRenderer();
        }
        return instance;
    }
}
