package com.prinono.zego.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room's play control in PlayView's layout: shown in its selected (paused) state while the
 * anchor has paused the live.
 */
public class LiveControlView extends FrameLayout {

    public LiveControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPauseState() {
        setSelected(true);
        setVisibility(VISIBLE);
    }
}
