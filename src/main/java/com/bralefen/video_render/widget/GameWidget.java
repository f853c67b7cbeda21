package com.bralefen.video_render.widget;

import com.openglesrender.BaseGLRenderer;
import com.openglesrender.SourceBaseSurface;

/**
 * The picture of a game played over the camera (width x height), drawn with the camera on its
 * targets, mirrored as the camera is.
 */
public class GameWidget extends BaseWidget {
    private final BaseGLRenderer renderer;
    private final boolean mirrored;
    private final int width;
    private final int height;
    private SourceBaseSurface surface;

    public GameWidget(BaseGLRenderer renderer, boolean mirrored, int width, int height) {
        super(true, true, true);
        this.renderer = renderer;
        this.mirrored = mirrored;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean create() {
        if (surface == null) {
            surface = new SourceBaseSurface();
        }
        return super.create();
    }

    @Override
    public SourceBaseSurface getSurface() {
        return surface;
    }

    @Override
    public void releaseSurface() {
        if (surface != null && renderer != null) {
            renderer.releaseBaseSurface(surface);
        }
        surface = null;
    }

    @Override
    public void release() {
        releaseSurface();
        super.release();
    }
}
