/*
 * Stand-in for the openglesrender library's 3D engine renderer (native, can't be had here): one
 * instance per process, handed out to its owner.
 */
package com.openglesrender;

import android.content.Context;

public class BaseEngineRenderer {
    private static BaseEngineRenderer instance;

    private BaseEngineRenderer() {
    }

    public static synchronized BaseEngineRenderer getInstance(int owner, Context context, boolean shared) {
        if (instance == null) {
            instance = new BaseEngineRenderer();
        }
        return instance;
    }
}
