package com.bralefen.video_render.widget;

import com.bralefen.video_render.RenderItemInfo;

/**
 * Told what happens to a live widget's stream or camera: its first frame, start, stop and network
 * state, size changes, SEI data, frames drawn for sending, player info and errors.
 */
public interface LiveWidgetListener {
    void onFirstFrameAvailable(String uid, String sn, RenderItemInfo.RenderType renderType);

    void onStreamStart(String uid, String sn);

    void onNetworkStatusChanged(String uid, String sn, int networkStatus);

    void onStreamStop(String uid, String sn);

    void onSizeChanged(int width, int height);

    void onSeiMeta(String host, int version, long pts, byte[] seiBytes);

    /** A frame drawn for sending (the link-mic camera's). */
    void onTargetFrame(byte[] data, int width, int height);

    void onInfo(int reason, long userInfo);

    void onError(int reason, long userInfo);

    void onCompletion();

    /** The beauty (byte effect) engine failed; only the camera preview cares. */
    default void onByteEffectError(int err, Object effectParams) {
    }
}
