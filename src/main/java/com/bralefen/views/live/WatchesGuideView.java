package com.bralefen.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The first-visit guide over a room (swipe for the next room); a tap dismisses it.
 */
public class WatchesGuideView extends FrameLayout {

    public WatchesGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
