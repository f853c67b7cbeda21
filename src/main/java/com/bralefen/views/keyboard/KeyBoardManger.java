package com.bralefen.views.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * Keeps the focused input of a scroll view above the soft keyboard, with an offset (dp).
 */
public class KeyBoardManger {
    private final int offsetDp;

    private KeyBoardManger(int offsetDp) {
        this.offsetDp = offsetDp;
    }

    public static class Builder {
        private int offset;

        public Builder setOffset(int offsetDp) {
            this.offset = offsetDp;
            return this;
        }

        public KeyBoardManger build() {
            return new KeyBoardManger(offset);
        }
    }

    /**
     * When the visible area shrinks (keyboard up), scrolls the focused view into it; anchor is
     * the view to keep visible instead, if any.
     */
    public void attach(final ScrollView scrollView, final View anchor) {
        if (scrollView == null) {
            return;
        }
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View target = anchor != null ? anchor : scrollView.findFocus();
                if (target == null) {
                    return;
                }
                Rect visible = new Rect();
                scrollView.getWindowVisibleDisplayFrame(visible);
                int[] location = new int[2];
                target.getLocationInWindow(location);
                int offset = Math.round(offsetDp * scrollView.getResources().getDisplayMetrics().density);
                int overlap = location[1] + target.getHeight() + offset - visible.bottom;
                if (overlap > 0) {
                    scrollView.smoothScrollBy(0, overlap);
                }
            }
        });
    }
}
