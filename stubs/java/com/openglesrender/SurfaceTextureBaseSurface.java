/*
 * Stand-in for the openglesrender library (the app's OpenGL renderer, which can't be had here): a
 * source surface fed through a SurfaceTexture (a player or decoder draws into it). init makes the
 * texture and tells the listener; frames drawn into it reach onFrameAvailable; release destroys it.
 */
package com.openglesrender;

import android.graphics.SurfaceTexture;

public class SurfaceTextureBaseSurface extends SourceBaseSurface {

    public interface SurfaceTextureListener {
        void onFrameAvailable(SurfaceTexture surfaceTexture);

        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        /**
         * True when the surface should release the texture itself.
         */
        boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

        void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture);
    }

    private static int nextTextureName = 1;

    private SurfaceTexture surfaceTexture;
    private SurfaceTextureListener listener;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * 0 once the texture exists; -1 without a listener or when already set up.
     */
    public int init(Object sharedContext, SurfaceTextureListener listener) {
        if (listener == null || surfaceTexture != null) {
            return -1;
        }
        this.listener = listener;
        int name;
        synchronized (SurfaceTextureBaseSurface.class) {
            name = nextTextureName++;
        }
        SurfaceTexture texture = new SurfaceTexture(name);
        texture.setOnFrameAvailableListener(t -> {
            SurfaceTextureListener l = this.listener;
            if (l != null) {
                l.onSurfaceTextureUpdating(t);
                l.onFrameAvailable(t);
            }
        });
        surfaceTexture = texture;
        listener.onSurfaceTextureCreated(texture);
        return 0;
    }

    public int setSurfaceSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        surfaceWidth = width;
        surfaceHeight = height;
        return 0;
    }

    @Override
    public void release() {
        SurfaceTexture texture = surfaceTexture;
        SurfaceTextureListener l = listener;
        surfaceTexture = null;
        listener = null;
        if (texture != null && (l == null || l.onSurfaceTextureDestroyed(texture))) {
            texture.release();
        }
        super.release();
    }
}
