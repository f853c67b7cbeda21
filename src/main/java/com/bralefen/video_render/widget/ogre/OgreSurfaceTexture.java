package com.bralefen.video_render.widget.ogre;

import com.openglesrender.BaseEngineRenderer;
import com.openglesrender.EngineSurfaceTextureBaseSurface;

/**
 * The engine surface of an OgreWidget: the 3D engine draws its layers into it at a fixed size.
 */
public class OgreSurfaceTexture extends EngineSurfaceTextureBaseSurface {
    private final BaseEngineRenderer engineRenderer;

    public OgreSurfaceTexture(int width, int height, BaseEngineRenderer engineRenderer) {
        this.engineRenderer = engineRenderer;
        setSurfaceSize(width, height);
    }

    @Override
    public int init(Object sharedContext, SurfaceTextureListener listener) {
        // Without the engine there is nothing to draw the layers.
        if (engineRenderer == null) {
            return -1;
        }
        return super.init(sharedContext, listener);
    }
}
