/*
 * Stand-in for CustomSwipeRefreshLayout of the com.reginald.swiperefresh library (not published on
 * Maven Central). Members carry the library's names. It holds one content view: pulling down while
 * the content is at its top moves it down under the custom head; released past the trigger
 * distance it refreshes (the head shows it and the listener is told) until refreshComplete().
 */
package com.reginald.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class CustomSwipeRefreshLayout extends ViewGroup {

    public static final int REFRESH_MODE_SWIPE = 1;
    public static final int REFRESH_MODE_PULL = 2;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** A custom head: hears each change of the refresh state. */
    public interface CustomSwipeRefreshHeadLayout {
        void onStateChange(State currentState, State lastState);
    }

    public static class State {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_READY = 1;
        public static final int STATE_REFRESHING = 2;
        public static final int STATE_COMPLETE = 3;

        private final int refreshState;

        State(int refreshState) {
            this.refreshState = refreshState;
        }

        public int getRefreshState() {
            return refreshState;
        }
    }

    private final int touchSlop;
    private final int triggerDistance;
    private View headView;
    private View target;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean keepTopRefreshingHead;
    private int refreshMode = REFRESH_MODE_SWIPE;
    private State state = new State(State.STATE_NORMAL);
    private int offset;
    private float downY;
    private boolean dragging;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setCustomHeadview(View head) {
        if (headView != null) {
            removeView(headView);
        }
        headView = head;
        addView(head);
    }

    /** This stand-in draws no top progress bar (the head alone shows the state), on or off. */
    public void enableTopProgressBar(boolean enable) {
    }

    /** REFRESH_MODE_SWIPE: the head slides over the content; REFRESH_MODE_PULL: both move down. */
    public void setRefreshMode(int mode) {
        refreshMode = mode;
    }

    /** Keeps the head shown while refreshing (else the content returns to the top at once). */
    public void setKeepTopRefreshingHead(boolean keep) {
        keepTopRefreshingHead = keep;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** true starts a refresh as a pull does (the head shows it and the listener is told). */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) {
            return;
        }
        if (refreshing) {
            startRefresh();
        } else {
            refreshComplete();
        }
    }

    /** Ends the refresh: the head shows it is done and the content returns to the top. */
    public void refreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        setState(State.STATE_COMPLETE);
        moveTo(0);
        setState(State.STATE_NORMAL);
    }

    private void startRefresh() {
        refreshing = true;
        setState(State.STATE_REFRESHING);
        moveTo(keepTopRefreshingHead && headView != null ? headView.getMeasuredHeight() : 0);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void setState(int newState) {
        State last = state;
        state = new State(newState);
        if (headView instanceof CustomSwipeRefreshHeadLayout && last.refreshState != newState) {
            ((CustomSwipeRefreshHeadLayout) headView).onStateChange(state, last);
        }
    }

    private View target() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headView) {
                    target = getChildAt(i);
                    break;
                }
            }
        }
        return target;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = target();
        if (!isEnabled() || refreshing || content == null || content.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled() && !refreshing;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo((int) Math.max(0, (ev.getY() - downY) / 2));
                setState(offset >= triggerDistance ? State.STATE_READY : State.STATE_NORMAL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= triggerDistance) {
                    startRefresh();
                } else {
                    moveTo(0);
                    setState(State.STATE_NORMAL);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View content = target();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (headView != null) {
            measureChild(headView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = target();
        // In pull mode the content moves down with the head; in swipe mode the head slides over it.
        int contentTop = top + (refreshMode == REFRESH_MODE_PULL ? offset : 0);
        if (content != null) {
            content.layout(left, contentTop, left + content.getMeasuredWidth(), contentTop + content.getMeasuredHeight());
        }
        if (headView != null) {
            int headBottom = top + offset;
            headView.layout(left, headBottom - headView.getMeasuredHeight(), left + headView.getMeasuredWidth(), headBottom);
            headView.bringToFront();
        }
    }
}
