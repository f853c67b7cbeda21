package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stands in for Aspsine's SwipeToLoadLayout (com.github.Aspsine:SwipeToLoadLayout, not on Maven
 * Central): a container whose content, pulled down while already at its top, asks for a refresh;
 * the page ends the refresh with setRefreshing(false). Only the members the app calls.
 */
public class SwipeToLoadLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The app's fork of the library adds this: told how far the content is pulled (px), whether
     * the pull completed and whether it runs on its own.
     */
    public interface OnScrollOffset {
        void onScrollOffset(int offset, boolean isComplete, boolean automatic);
    }

    /**
     * The app's fork adds this too: asked before a pull may start a refresh (e.g. only while the
     * page's app bar is fully open).
     */
    public interface CanRefreshChecker {
        boolean canRefresh();
    }

    private CanRefreshChecker canRefreshChecker;

    public void setCanRefreshChecker(CanRefreshChecker checker) {
        this.canRefreshChecker = checker;
    }

    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private int refreshCompleteDelayDuration;
    private final int touchSlop;
    private float downY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** How long (ms) the finished refresh stays shown before the state resets. */
    public void setRefreshCompleteDelayDuration(int duration) {
        this.refreshCompleteDelayDuration = duration;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * true starts a refresh (the listener is asked once); false ends it after the complete delay.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            startRefresh();
        } else if (this.refreshing) {
            postDelayed(() -> this.refreshing = false, refreshCompleteDelayDuration);
        }
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !targetCanScrollUp()
                        && (canRefreshChecker == null || canRefreshChecker.canRefresh())) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (action == MotionEvent.ACTION_UP && ev.getY() - downY > touchSlop * 3) {
            startRefresh();
        }
        return action == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }

    private boolean targetCanScrollUp() {
        View target = getChildCount() > 0 ? getChildAt(0) : null;
        return target != null && target.canScrollVertically(-1);
    }
}
