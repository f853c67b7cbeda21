/*
 * Ties the view's SurfaceTexture callbacks to one engine screen, gated by the active flag. The
 * texture callbacks record the current texture, and both setActive and onSurfaceTextureAvailable
 * go through attach, so the texture and size reach the engine once both a texture exists and the
 * view is active, whichever happens last. Going inactive or losing the texture sets the screen's
 * window back to null, while the screen object itself stays and is reused.
 */
package com.bralefen.video_render.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.openglesrender.BaseGLRenderer;

/**
 * A TextureView the render engine draws a screen into. Its screen is made on first use; while the
 * view is active its texture is the screen's window, at the view's size.
 */
public class RenderTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Made lazily by getTargetScreenSurface; the destroy callback reads the field directly so it
     * never creates a screen just to detach it.
     */
    private TargetScreenSurface targetScreenSurface;
    /**
     * Null while no texture exists; setActive then only stores the flag.
     */
    private SurfaceTexture surfaceTexture;
    private boolean active;

    public RenderTextureView(Context context) {
        this(context, null);
    }

    public RenderTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public TargetScreenSurface getTargetScreenSurface() {
        if (targetScreenSurface == null) {
            targetScreenSurface = VideoRenderEngine.INSTANCE.createScreenSurface("RenderTextureView@" + hashCode(),
                    new BaseGLRenderer.ScreenSurfaceListener() {
                    });
        }
        return targetScreenSurface;
    }

    /**
     * Only an active view hands its texture to the engine; going inactive takes it back.
     */
    public void setActive(boolean active) {
        this.active = active;
        // Without a texture the flag is just kept; onSurfaceTextureAvailable attaches later if the
        // view is still active.
        if (surfaceTexture == null) {
            return;
        }
        if (active) {
            attach(surfaceTexture, getWidth(), getHeight());
        } else {
            VideoRenderEngine.INSTANCE.setScreenSurface(getTargetScreenSurface(), null);
        }
    }

    private void attach(SurfaceTexture texture, int width, int height) {
        TargetScreenSurface screen = getTargetScreenSurface();
        VideoRenderEngine.INSTANCE.setScreenSurface(screen, texture);
        VideoRenderEngine.INSTANCE.setScreenSurfaceSize(screen, width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        if (active) {
            attach(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // An inactive view's size changes are dropped; attach sends the current getWidth and
        // getHeight when it becomes active.
        if (active) {
            VideoRenderEngine.INSTANCE.setScreenSurfaceSize(getTargetScreenSurface(), width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Cleared regardless of active, so a later setActive(true) waits for a new texture.
        surfaceTexture = null;
        if (targetScreenSurface != null) {
            VideoRenderEngine.INSTANCE.setScreenSurface(targetScreenSurface, null);
        }
        // Returning true tells TextureView to release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
