package com.bralefen.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room's notice banner. It shows only while a notice is being shown.
 */
public class LiveNoticeView extends FrameLayout {
    private boolean showing;

    public LiveNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        setVisibility(showing ? VISIBLE : GONE);
    }
}
