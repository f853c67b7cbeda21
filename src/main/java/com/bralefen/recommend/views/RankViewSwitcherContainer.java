/*
 * Rotates through its children, showing one and hiding the rest, on a main-thread handler every
 * INTERVAL_MS. startSwitch shows the current child and schedules the loop. The runnable reposts
 * itself, so the loop keeps running until stopSwitch removes it.
 */
package com.bralefen.recommend.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A carousel of rank boards: while switching, it shows its children one at a time, the next one
 * every 3 seconds.
 */
public class RankViewSwitcherContainer extends FrameLayout {
    private static final long INTERVAL_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int current;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 0) {
                // Wraps back to the first child; for example, with 3 children current goes 0, 1,
                // 2, 0.
                current = (current + 1) % getChildCount();
                showCurrent();
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public RankViewSwitcherContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startSwitch() {
        // Removing the pending runnable first keeps repeated starts from running two loops at
        // once.
        stopSwitch();
        showCurrent();
        handler.postDelayed(next, INTERVAL_MS);
    }

    public void stopSwitch() {
        handler.removeCallbacks(next);
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        }
    }
}
