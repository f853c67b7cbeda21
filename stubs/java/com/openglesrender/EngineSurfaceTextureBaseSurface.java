/*
 * Stand-in for the openglesrender library (the app's OpenGL renderer, which can't be had here): a
 * SurfaceTexture source whose frames come from the 3D engine. It keeps the engine layers made on it.
 */
package com.openglesrender;

import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;

import java.util.ArrayList;
import java.util.List;

public class EngineSurfaceTextureBaseSurface extends SurfaceTextureBaseSurface {
    private final List<MTOgreBaseLayer> layers = new ArrayList<>();

    /**
     * The new layer; null for an empty kind.
     */
    public synchronized MTOgreBaseLayer createOgreBaseLayer(String type, String config, MTOgreBaseListener listener) {
        if (type == null || type.isEmpty()) {
            return null;
        }
        MTOgreBaseLayer layer = new MTOgreBaseLayer(type, config, listener);
        layers.add(layer);
        return layer;
    }

    public synchronized void destroyOgreBaseLayer(MTOgreBaseLayer layer) {
        layers.remove(layer);
    }

    public synchronized int getLayersSize() {
        return layers.size();
    }

    @Override
    public synchronized void release() {
        layers.clear();
        super.release();
    }
}
