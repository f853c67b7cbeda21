package com.bralefen.video_render;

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
}
