/*
 * Shows queued barrage lines in a FixedDanmakuView one at a time on the main thread. Each showNext
 * call replaces the current line with the next queued one and schedules itself again after
 * SHOW_MILLIS, so the chain stops once the queue is empty. pause, resume and clear stop or restart
 * that chain.
 */
package com.bralefen.views.gradual;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayDeque;

/**
 * Feeds barrage lines into a FixedDanmakuView one at a time; each line stays for its time, then
 * the next one comes. Paused, nothing moves until resume.
 */
public class DanmakuManager {
    private static final long SHOW_MILLIS = 3000L;

    private final Context context;
    private final FixedDanmakuView view;
    private final ArrayDeque<CharSequence> queue = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by pause. resume restarts the chain only while this is set, so a second resume posts no
     * extra timer.
     */
    private boolean paused;
    private final Runnable next = this::showNext;

    public DanmakuManager(Context context, FixedDanmakuView view) {
        this.context = context;
        this.view = view;
    }

    private void showNext() {
        if (view == null) {
            return;
        }
        // The old line is removed before polling, so an empty queue leaves the view empty and ends
        // the chain without a repost.
        view.removeAllViews();
        CharSequence text = queue.poll();
        if (text == null) {
            return;
        }
        TextView line = new TextView(context);
        line.setText(text);
        view.addView(line);
        view.setVisibility(View.VISIBLE);
        handler.postDelayed(next, SHOW_MILLIS);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(next);
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Waits a full SHOW_MILLIS again rather than the time left at pause, so the current
            // line stays up longer.
            handler.postDelayed(next, SHOW_MILLIS);
        }
    }

    public void clear() {
        handler.removeCallbacks(next);
        queue.clear();
        if (view != null) {
            view.removeAllViews();
        }
    }
}
