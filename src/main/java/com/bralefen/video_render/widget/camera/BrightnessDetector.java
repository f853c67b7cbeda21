package com.bralefen.video_render.widget.camera;

import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.widget.LiveWidgetSurface;

/**
 * Watches the camera surface's frames on a screen while started: it keeps when the last frame
 * came, for the camera control's exposure.
 */
public class BrightnessDetector {
    private LiveWidgetSurface surface;
    private IBaseCameraControl control;
    private TargetScreenSurface screen;
    private volatile long lastFrameTime;

    public void start(LiveWidgetSurface surface, IBaseCameraControl control, TargetScreenSurface screen) {
        stop();
        this.surface = surface;
        this.control = control;
        this.screen = screen;
        surface.setUpdateFrameListener(() -> lastFrameTime = System.currentTimeMillis());
    }

    public void stop() {
        if (surface != null) {
            surface.setUpdateFrameListener(null);
        }
        surface = null;
        control = null;
        screen = null;
    }
}
