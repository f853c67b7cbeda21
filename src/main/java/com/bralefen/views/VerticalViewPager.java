package com.bralefen.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's pager: rooms follow one another vertically (a swipe up shows the next room).
 * It is a ViewPager whose pages are laid over each other and moved along y, with the touch axes
 * swapped. Touch paging stops while it is locked, while paging or sliding is off, while loading
 * more is off, or in horizontal mode; touches that start on a registered view (the input bar,
 * the overlay) are left to that view. setCurrentItem and jumpToItem always work.
 */
public class VerticalViewPager extends MyViewPager implements ScrollController {
    private boolean locked;
    private boolean pagingEnabled = true;
    private boolean slideEnabled = true;
    private boolean touchEnabled = true;
    private boolean swipeUpEnabled = true;
    private boolean moreEnabled = true;
    private boolean horizontalMode;
    private boolean landscape;
    private View debugView;
    private View finishView;
    private final List<View> touchViews = new ArrayList<>();
    private float downY;

    public VerticalViewPager(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, (page, position) -> {
            if (horizontalMode) {
                page.setTranslationX(0);
                page.setTranslationY(0);
                return;
            }
            // Cancels the horizontal slide and moves the page vertically instead.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        });
    }

    /** Stops (or restarts) paging by touch, e.g. while a voice room starts. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    /** Whether the room lets the viewer slide away (the server's slide state). */
    public void setSlideState(boolean needSlide) {
        slideEnabled = needSlide;
    }

    public void setScrollable(boolean scrollable) {
        setScrollEnabled(scrollable);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Whether a swipe up (to the next room) is taken; a swipe down still is. */
    public void setSwipeUpEnabled(boolean enabled) {
        swipeUpEnabled = enabled;
    }

    /** Off while the room is paused or ended: no paging by touch. */
    public void loadMore(Boolean enabled) {
        moreEnabled = enabled == null || enabled;
    }

    /** Horizontal mode (landscape full screen): the pages stay put and touch paging stops. */
    public View setHorizontalMode(boolean horizontal) {
        horizontalMode = horizontal;
        requestLayout();
        return this;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** Touches that start on this view are left to it. */
    public void registerTouchView(View view) {
        if (view != null && !touchViews.contains(view)) {
            touchViews.add(view);
        }
    }

    public void setDebugView(View view) {
        debugView = view;
    }

    /** The live-ended panel over the room: while shown, its touches are its own. */
    public void setFinishView(View view) {
        finishView = view;
    }

    /** Moves to a page at once, without the scroll animation (the looping padding pages). */
    public void jumpToItem(int item) {
        setCurrentItem(item, false);
    }

    /**
     * The feed index of the page after the current one (pages are one ahead of the feeds when
     * the list loops), or -1 without an adapter.
     */
    public int getNextIndex() {
        if (getAdapter() == null) {
            return -1;
        }
        return getAdapter().getCount() > 1 ? getCurrentItem() : getCurrentItem() + 1;
    }

    private boolean canPage(MotionEvent ev) {
        if (locked || !pagingEnabled || !slideEnabled || !touchEnabled || !moreEnabled || horizontalMode) {
            return false;
        }
        if (finishView != null && finishView.isShown()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (!swipeUpEnabled && ev.getY() < downY) {
            return false;
        }
        return true;
    }

    private boolean onTouchView(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int[] location = new int[2];
        for (View view : touchViews) {
            if (view.getVisibility() != VISIBLE || view == this) {
                continue;
            }
            view.getLocationOnScreen(location);
            if (ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
                    && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + view.getHeight()
                    && view.getHeight() < getHeight()) {
                return true;
            }
        }
        return false;
    }

    /** Swaps x and y, so the ViewPager's horizontal drag reads the vertical one. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = height == 0 ? 0 : (ev.getY() / height) * width;
        float newY = width == 0 ? 0 : (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onTouchView(ev) || !canPage(ev)) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPage(ev)) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
