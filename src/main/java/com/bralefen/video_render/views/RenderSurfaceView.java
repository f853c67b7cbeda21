package com.bralefen.video_render.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.openglesrender.BaseGLRenderer;

/**
 * A SurfaceView the render engine draws a screen into (the live room's video). Its screen is made
 * on first use; while the surface exists it is the screen's window, at the surface's size.
 */
public class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private TargetScreenSurface targetScreenSurface;

    public RenderSurfaceView(Context context) {
        this(context, null);
    }

    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public TargetScreenSurface getTargetScreenSurface() {
        if (targetScreenSurface == null) {
            targetScreenSurface = VideoRenderEngine.INSTANCE.createScreenSurface("RenderSurfaceView@" + hashCode(),
                    new BaseGLRenderer.ScreenSurfaceListener() {
                    });
        }
        return targetScreenSurface;
    }

    /** The view the screen is shown in. */
    public View getRenderView() {
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        VideoRenderEngine.INSTANCE.setScreenSurface(getTargetScreenSurface(), holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        VideoRenderEngine.INSTANCE.setScreenSurfaceSize(getTargetScreenSurface(), width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (targetScreenSurface != null) {
            VideoRenderEngine.INSTANCE.setScreenSurface(targetScreenSurface, null);
        }
    }
}
