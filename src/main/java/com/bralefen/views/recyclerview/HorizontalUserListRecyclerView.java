package com.bralefen.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.detail.view.ScrollController;

/**
 * The room's horizontal audience list. While a finger is on it the room pager does not scroll, so
 * a sideways drag scrolls the list and not the rooms.
 */
public class HorizontalUserListRecyclerView extends RecyclerView {
    private ScrollController scrollController;

    public HorizontalUserListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setScrollController(ScrollController controller) {
        this.scrollController = controller;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollController != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                scrollController.setScrollEnabled(false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollController.setScrollEnabled(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
