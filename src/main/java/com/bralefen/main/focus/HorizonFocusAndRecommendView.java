package com.bralefen.main.focus;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A sideways row of followed and recommended people in the follow list. Each item that is on
 * screen when the row appears is reported to the listener (its display statistics).
 */
public class HorizonFocusAndRecommendView extends HorizontalScrollView {

    /** Told of each item of the row that is on screen. */
    public interface OnHorizonItemViewAppear {
        void onItemViewAppear(View view);
    }

    private final LinearLayout items;
    private OnHorizonItemViewAppear listener;

    public HorizonFocusAndRecommendView(Context context) {
        super(context);
        items = new LinearLayout(context);
        addView(items);
    }

    public void setOnHorizonItemViewAppear(OnHorizonItemViewAppear listener) {
        this.listener = listener;
    }

    /** The row came on screen: reports the items that show. */
    public void onAppear() {
        if (listener == null) {
            return;
        }
        Rect visible = new Rect();
        for (int i = 0; i < items.getChildCount(); i++) {
            View child = items.getChildAt(i);
            if (child.getLocalVisibleRect(visible)) {
                listener.onItemViewAppear(child);
            }
        }
    }
}
