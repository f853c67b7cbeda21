package com.bralefen.video_render;

/**
 * The render engine's current recorder, as the engine hands it out.
 */
public interface RenderRecorderListener {
}
