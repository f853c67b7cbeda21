package com.bralefen.video_render.engine;

import com.openglesrender.BaseSurface;

/**
 * The small local video (this device's own picture while linked).
 */
public class TargetSmallVideoSurface extends TargetBaseSurface {
    @Override
    public BaseSurface getBaseSurface() {
        return VideoRenderEngine.INSTANCE.getGlRenderer().getLocalBaseSurface();
    }
}
