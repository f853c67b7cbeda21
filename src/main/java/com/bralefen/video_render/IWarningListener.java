package com.bralefen.video_render;

/**
 * Told when playback or rendering goes wrong, so it can be reported.
 */
public interface IWarningListener {
    void onWarning();

    void onPlayerError(String msg, int what, long streamId);

    void onPlayerFirstFrameTimeout(String streamUrl);
}
