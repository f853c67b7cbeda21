package com.bralefen.video_render.recoder;

import com.bralefen.video_render.IVideoRenderRecorder;
import com.bralefen.video_render.RenderRecorderListener;

/**
 * Records what the render engine draws, either while watching (play) or while broadcasting.
 */
public class VideoRenderRecorder implements IVideoRenderRecorder, RenderRecorderListener {
    private boolean play;

    public void setup(boolean isPlay) {
        play = isPlay;
    }

    public boolean isPlay() {
        return play;
    }
}
