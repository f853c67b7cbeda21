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
    public boolean mirrored;
    /** The surfaces drawn (several for a filter mixing them) and the surface they are drawn on. */
    final java.util.List<BaseSurface> sources = new java.util.ArrayList<>();
    BaseSurface target;

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public int getViewportX() {
        return viewportX;
    }

    public int getViewportY() {
        return viewportY;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    /** Stops drawing the sources on the target. */
    public void release() {
        for (BaseSurface source : new java.util.ArrayList<>(sources)) {
            source.removeTarget(target, this);
        }
        sources.clear();
    }
}
