/*
 * Stand-in for the openglesrender library (the app's OpenGL renderer, a native device-level
 * library that can't be had here). A render is how one surface is drawn on a target surface: its
 * viewport and display mode. Nothing is drawn.
 */
package com.openglesrender;

public class BaseRender {
    public enum DisplayMode {
        FULL, CLIP, FIT, LANDSCAPE, PORTRAIT
    }

    public int viewportX;
    public int viewportY;
    public int viewportWidth;
    public int viewportHeight;
    public DisplayMode displayMode = DisplayMode.CLIP;
    public boolean visible = true;
}
