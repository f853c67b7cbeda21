package com.bralefen.detail.fly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the fly screen. Items slide in from the row's right edge one after another: once the
 * sliding item's right edge has passed a gap from that edge, the row pulls the next item from its
 * provider (FlyManager's queues). A row with nothing left to start is idle (state 1) and takes the
 * next item FlyManager gets at once.
 */
public class FlyView extends FrameLayout implements FlyItemView.onFlyListener {
    public static final int STATE_IDLE = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 3;

    /** Space kept between the end of one item and the start of the next. */
    private static final float GAP_DP = 20.0F;

    public interface FlyItemProvider {
        FlyItem pollItem();
    }

    private FlyItemProvider itemProvider;
    private FlyItemView.OnFlyItemClickListener itemClickListener;
    private final List<FlyItemView> running = new ArrayList<>();
    private final List<FlyItemView> spare = new ArrayList<>();
    private int state = STATE_IDLE;
    private int duration;
    private boolean landscape;
    /** Set while clear() cancels the sliding items, whose end callbacks then start nothing. */
    private boolean clearing;

    public FlyView(Context context) {
        super(context);
    }

    public FlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setItemProvider(FlyItemProvider provider) {
        this.itemProvider = provider;
    }

    public void setItemClickListener(FlyItemView.OnFlyItemClickListener listener) {
        this.itemClickListener = listener;
        for (FlyItemView v : running) {
            v.setItemClickListener(listener);
        }
    }

    /** The row spans the screen's long side in landscape, its short side in portrait. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public int getState() {
        return state;
    }

    /** Starts the item from the row's right edge. */
    public void show(FlyItem item) {
        if (item == null) {
            return;
        }
        state = STATE_RUNNING;
        FlyItemView view = obtainItemView();
        running.add(view);
        int start = rowWidth();
        // No caller asks for the fast-sing label.
        view.showItem(item, start, duration, start - DisplayUtils.dpToPx(GAP_DP), false);
    }

    /** Stops taking new items and holds the sliding ones where they are. */
    public void pause() {
        state = STATE_PAUSED;
        for (FlyItemView v : running) {
            if (v.animator != null) {
                v.animator.pause();
            }
        }
    }

    public void resume() {
        if (state != STATE_PAUSED) {
            return;
        }
        state = running.isEmpty() ? STATE_IDLE : STATE_RUNNING;
        for (FlyItemView v : running) {
            if (v.animator != null) {
                v.animator.resume();
            }
        }
        if (running.isEmpty()) {
            showNext();
        }
    }

    /** Stops every sliding item; the row is idle afterwards. */
    public void clear() {
        List<FlyItemView> views = new ArrayList<>(running);
        clearing = true;
        for (FlyItemView v : views) {
            v.resetView();
            if (!spare.contains(v)) {
                spare.add(v);
            }
        }
        clearing = false;
        running.clear();
        state = STATE_IDLE;
    }

    /** Drops the item views and their listeners. */
    public void release() {
        clear();
        for (FlyItemView v : spare) {
            v.releaseListeners();
            removeView(v);
        }
        spare.clear();
        itemProvider = null;
        itemClickListener = null;
    }

    @Override
    public boolean onPassed(FlyItemView item, float rightX) {
        if (clearing) {
            return true;
        }
        if (state == STATE_PAUSED) {
            // Asked again on later frames.
            return false;
        }
        showNext();
        return true;
    }

    @Override
    public void onEnd(FlyItemView item) {
        running.remove(item);
        if (!spare.contains(item)) {
            spare.add(item);
        }
        if (running.isEmpty() && state == STATE_RUNNING) {
            state = STATE_IDLE;
        }
    }

    /** Starts the provider's next item, or marks the row idle when there is none. */
    private void showNext() {
        FlyItem next = itemProvider != null ? itemProvider.pollItem() : null;
        if (next != null) {
            show(next);
        } else {
            state = STATE_IDLE;
        }
    }

    private FlyItemView obtainItemView() {
        FlyItemView view;
        if (!spare.isEmpty()) {
            view = spare.remove(0);
        } else {
            view = new FlyItemView(getContext());
            view.setVisibility(INVISIBLE);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        view.setFlyListener(this);
        view.setItemClickListener(itemClickListener);
        return view;
    }

    private int rowWidth() {
        if (getWidth() > 0) {
            return getWidth();
        }
        int w = DisplayUtils.getScreenWidth();
        int h = DisplayUtils.getScreenHeight();
        return landscape ? Math.max(w, h) : Math.min(w, h);
    }
}
