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

    private static final String KEY_SHOWN = "watches_guide_shown";

    /** Whether the guide was shown once already (it shows on the first visit only). */
    public boolean hasShown() {
        return com.bralefen.manager.PreferenceManagerLite.getBoolean(KEY_SHOWN, false);
    }

    public void show() {
        setVisibility(VISIBLE);
        com.bralefen.manager.PreferenceManagerLite.setBoolean(KEY_SHOWN, true);
    }
}
