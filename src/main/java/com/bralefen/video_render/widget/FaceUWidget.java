package com.bralefen.video_render.widget;

import com.bralefen.video_render.base.IBaseCameraControl;
import com.openglesrender.BaseGLRenderer;
import com.openglesrender.FaceUBaseSurface;
import com.openglesrender.SourceBaseSurface;

/**
 * A FaceU effect (a face-tracked sticker from the folder path) drawn over the camera; the camera
 * control tracks the face, the listener hears how the effect ends.
 */
public class FaceUWidget extends BaseWidget {
    private final BaseGLRenderer renderer;
    private final IBaseCameraControl control;
    private final String path;
    private final int type;
    private final FaceUBaseSurface.FaceUBaseSurfaceListener listener;
    private FaceUBaseSurface surface;

    public FaceUWidget(BaseGLRenderer renderer, IBaseCameraControl control, String path, int type,
                       FaceUBaseSurface.FaceUBaseSurfaceListener listener) {
        super(true, true, false);
        this.renderer = renderer;
        this.control = control;
        this.path = path;
        this.type = type;
        this.listener = listener;
    }

    /** Starts the effect; false when it could not start (its folder is missing). */
    @Override
    public boolean create() {
        if (surface == null) {
            FaceUBaseSurface s = new FaceUBaseSurface();
            if (s.init(path, type, listener) < 0) {
                return false;
            }
            surface = s;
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
