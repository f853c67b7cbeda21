package com.bralefen.video_render;

import com.openglesrender.BaseGLRenderer;

/**
 * The one GL renderer of the app; every screen, the live encoder and the small video share it.
 */
public class SingleBaseGlRenderer extends BaseGLRenderer {
    private static SingleBaseGlRenderer instance;

    private SingleBaseGlRenderer() {
    }

    /**
     * owner: who asks (for the renderer's logs); all get the same renderer.
     */
    public static synchronized SingleBaseGlRenderer getInstance(int owner) {
        if (instance == null) {
            instance = new SingleBaseGlRenderer();
        }
        return instance;
    }
}
