package com.bralefen.video_render;

import android.graphics.SurfaceTexture;

import com.bralefen.video_render.base.IBaseCameraControl;

/**
 * The source behind a live widget: a played stream or this device's camera.
 */
public interface IVideoRenderItem {
    RenderItemInfo getRenderItemInfo();

    void start(int flags);

    void stopCamera();

    void setMute(boolean mute);

    void setInBackground(boolean inBackground);

    void enableAudioVolumeIndication(boolean enable);

    /**
     * The current speaking volume; negative when unknown.
     */
    int getAudioVolumeIndication();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Hands the source the texture it draws into, at the given size.
     */
    void attach(SurfaceTexture surfaceTexture, int width, int height);

    void detach(SurfaceTexture surfaceTexture);

    void onSurfaceTextureSizeChanged(int width, int height);

    void setRenderInfo(RenderItemInfo info);

    void setLandMode(boolean landMode);

    /**
     * The camera's control for a camera source; null for a played stream.
     */
    IBaseCameraControl getCameraControl();
}
