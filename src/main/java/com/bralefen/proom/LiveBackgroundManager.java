package com.bralefen.proom;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bralefen.video_render.engine.TargetScreenSurface;

import java.util.HashMap;
import java.util.Map;

/**
 * The background picture shown behind the room's video on each screen surface (the room's
 * screen, the float window), and the part of the surface it fills. A new picture replaces the old
 * one on all surfaces it is shown on; updateBackground moves it to a surface with a new rect.
 */
public class LiveBackgroundManager {
    private Bitmap background;
    private final Map<TargetScreenSurface, Rect> surfaces = new HashMap<>();

    public synchronized void setBackground(Bitmap bitmap, TargetScreenSurface surface) {
        background = bitmap;
        if (surface != null && !surfaces.containsKey(surface)) {
            surfaces.put(surface, fullRect(surface));
        }
    }

    /** Shows the background on surface, filling displayRect (the whole surface when null). */
    public synchronized void updateBackground(TargetScreenSurface surface, Rect displayRect) {
        if (surface == null) {
            return;
        }
        surfaces.put(surface, displayRect != null ? new Rect(displayRect) : fullRect(surface));
    }

    public synchronized Bitmap getBackground() {
        return background;
    }

    public synchronized void clear() {
        background = null;
        surfaces.clear();
    }

    private static Rect fullRect(TargetScreenSurface surface) {
        return new Rect(0, 0, surface.getWidth(), surface.getHeight());
    }
}
