package com.bralefen.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout of three children: a header, a tab bar and the content (a pager of lists).
 * Scrolling a list up first scrolls the header away until the tab bar sticks to the top; scrolling
 * down shows the header again once the list is back at its top. The listener hears the progress
 * (0 header fully shown, 1 tab bar stuck) and each change of the stuck state.
 */
public class StickyNavLayout extends LinearLayout {

    public interface onStickStateChangeListener {
        void onStickStateChange(boolean stick);

        void onScrollProgressChange(float progress);
    }

    private View topView;
    private View navView;
    private View contentView;
    private boolean stuck;
    private onStickStateChangeListener listener;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnStickStateChangeListener(onStickStateChangeListener listener) {
        this.listener = listener;
    }

    /** 0 when the header is fully shown, 1 when the tab bar has stuck to the top. */
    public float getStickProgress() {
        int range = topHeight();
        return range == 0 ? 0f : getScrollY() / (float) range;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = getChildAt(0);
        navView = getChildAt(1);
        contentView = getChildAt(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView == null) {
            return;
        }
        // The content fills what the tab bar leaves, so it fills the screen once the header is gone.
        int navHeight = navView == null ? 0 : navView.getMeasuredHeight();
        int contentHeight = Math.max(0, getMeasuredHeight() - navHeight);
        contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), topHeight() + navHeight + contentHeight);
    }

    private int topHeight() {
        return topView == null || topView.getVisibility() == GONE ? 0 : topView.getMeasuredHeight();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hideTop = dy > 0 && getScrollY() < topHeight();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? getScrollY() > 0 : getScrollY() < topHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, topHeight()));
        boolean moved = clamped != getScrollY();
        super.scrollTo(x, clamped);
        if (!moved || listener == null) {
            return;
        }
        listener.onScrollProgressChange(getStickProgress());
        boolean nowStuck = topHeight() > 0 && clamped == topHeight();
        if (nowStuck != stuck) {
            stuck = nowStuck;
            listener.onStickStateChange(stuck);
        }
    }
}
