package com.bralefen.video_render.engine;

import com.openglesrender.BaseSurface;

/**
 * The picture sent to the live stream (the encoder's surface).
 */
public class TargetLiveSurface extends TargetBaseSurface {
    @Override
    public BaseSurface getBaseSurface() {
        return VideoRenderEngine.INSTANCE.getGlRenderer().getLiveBaseSurface();
    }
}
