package com.bralefen.views;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

/**
 * The transparent surface over a room on which the room's vote (and its effects) is drawn. The
 * vote part shows only while a vote runs.
 */
public class VoteSurface extends SurfaceView {
    public VoteSurface(Activity activity) {
        super(activity);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void setVoteVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** The vote ended: nothing of it is left. */
    public void reset() {
        setVisibility(GONE);
    }

    public void destroy() {
        reset();
    }
}
