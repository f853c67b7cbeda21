package com.bralefen.video_render;

/**
 * A recorder of what the render engine draws.
 */
public interface IVideoRenderRecorder {
}
