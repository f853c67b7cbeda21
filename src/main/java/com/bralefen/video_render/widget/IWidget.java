package com.bralefen.video_render.widget;

import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.openglesrender.SourceBaseSurface;

/**
 * Something the render engine draws: its frames come from its surface; it can go to the live
 * stream (live target), the small video (local target) and screens.
 */
public interface IWidget {
    SourceBaseSurface getSurface();

    /**
     * Makes the surface; true when it exists afterwards.
     */
    boolean create();

    boolean isLiveTarget();

    boolean isLocalTarget();

    /**
     * Whether its place in the live picture was set by hand (else it fills the picture).
     */
    boolean hasCustomLayout();

    /**
     * How the renderer should draw it (filters and the like), handed on as is.
     */
    Object getRenderOption();

    DisplayMode getDisplayMode(TargetScreenSurface screen);

    void onStateChanged(boolean state);

    void onDestroy();

    void releaseSurface();

    void release();
}
