package com.bralefen.video_render;

/**
 * How a widget's picture fills its rectangle on a screen.
 */
public enum DisplayMode {
    FULL, CLIP, FIT, LANDSCAPE, PORTRAIT
}
