/*
 * Keeps at most one top bar current: each request becomes a Record held in current or next, and
 * the bar drives the steps through its Callback. A new bar parks in next while the current one is
 * asked to dismiss; the bar reports onShown when its slide-in ends, which starts its timeout, and
 * onDismissed when gone, which promotes next. Each timeout is a main-looper message carrying its
 * Record, so removing by that Record stops only that bar's timer. All state changes run under one
 * lock, since callers may be on any thread.
 */
package com.bralefen.snackbar.bar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Keeps one top bar on screen at a time: a bar asks to be shown, waits while another is current,
 * and is told to dismiss itself when its time is up or another bar is dismissed.
 */
public class SnackbarManager {
    /** Shown until dismissed. */
    public static final int LENGTH_INDEFINITE = -2;
    private static final int LONG_DURATION_MS = 2750;
    private static final int MSG_TIMEOUT = 0;

    private static SnackbarManager instance;

    public interface Callback {
        void show();

        void dismiss(int event);
    }

    private static class Record {
        /**
         * Held weakly so a queued bar does not keep its views alive; a collected bar is dropped by
         * showNext, and a null callback never matches in is.
         */
        final WeakReference<Callback> callback;
        final int duration;
        boolean paused;

        Record(Callback callback, int duration) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean is(Callback cb) {
            return cb != null && callback.get() == cb;
        }
    }

    private final Object lock = new Object();
    /**
     * Runs on the main looper and handles only timeout messages, each carrying the Record it
     * belongs to.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                timedOut((Record) msg.obj);
                return true;
            }
            return false;
        }
    });
    private Record current;
    private Record next;

    public static synchronized SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    /** Shows the bar now, or after the current one when another is on screen. */
    public void show(int duration, Callback callback) {
        synchronized (lock) {
            // The same bar asking again only restarts its timer from the full duration.
            if (current != null && current.is(callback)) {
                handler.removeCallbacksAndMessages(current);
                scheduleTimeout(current);
                return;
            }
            // Replaces any bar already waiting, so of several requests made while one bar is up
            // only the last one shows.
            next = new Record(callback, duration);
            if (current != null && current.callback.get() != null) {
                // The current bar is told to dismiss with event 4; the new one shows from
                // onDismissed once the old one is gone.
                cancel(current, 4);
                return;
            }
            showNext();
        }
    }

    public void show(Callback callback) {
        show(LENGTH_INDEFINITE, callback);
    }

    public void dismiss(Callback callback, int event) {
        synchronized (lock) {
            if (current != null && current.is(callback)) {
                cancel(current, event);
            } else if (next != null && next.is(callback)) {
                cancel(next, event);
            }
        }
    }

    /** The bar finished sliding in: its time starts. */
    public void onShown(Callback callback) {
        synchronized (lock) {
            // Promotes the bar when it reports shown while still waiting in next with nothing
            // current.
            if (current == null && next != null && next.is(callback)) {
                current = next;
                next = null;
            }
            if (current != null && current.is(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    /** The bar is gone: the next one may show. */
    public void onDismissed(Callback callback) {
        synchronized (lock) {
            if (current != null && current.is(callback)) {
                // Drops the finished bar's pending timeout before clearing it, so no message for
                // it stays queued.
                handler.removeCallbacksAndMessages(current);
                current = null;
                if (next != null) {
                    showNext();
                }
            } else if (next != null && next.is(callback)) {
                next = null;
            }
        }
    }

    public void pauseTimeout(Callback callback) {
        synchronized (lock) {
            if (current != null && current.is(callback) && !current.paused) {
                current.paused = true;
                // Pausing removes the pending timeout; restoreTimeoutIfPaused then schedules the
                // full duration again, not the time that was left.
                handler.removeCallbacksAndMessages(current);
            }
        }
    }

    public void restoreTimeoutIfPaused(Callback callback) {
        synchronized (lock) {
            if (current != null && current.is(callback) && current.paused) {
                current.paused = false;
                scheduleTimeout(current);
            }
        }
    }

    public boolean isCurrent(Callback callback) {
        synchronized (lock) {
            return current != null && current.is(callback);
        }
    }

    public boolean isCurrentOrNext(Callback callback) {
        synchronized (lock) {
            return (current != null && current.is(callback)) || (next != null && next.is(callback));
        }
    }

    private void showNext() {
        if (next != null) {
            current = next;
            next = null;
            // If the queued bar was collected, nothing shows and current stays empty.
            Callback callback = current.callback.get();
            if (callback != null) {
                callback.show();
            } else {
                current = null;
            }
        }
    }

    private void cancel(Record record, int event) {
        Callback callback = record.callback.get();
        if (callback != null) {
            handler.removeCallbacksAndMessages(record);
            callback.dismiss(event);
        }
    }

    private void scheduleTimeout(Record record) {
        if (record.duration == LENGTH_INDEFINITE) {
            return;
        }
        // Example: duration 4000 waits 4000 ms; 0 or -1 falls back to 2750 ms; LENGTH_INDEFINITE
        // returned above and never times out.
        int duration = record.duration > 0 ? record.duration : LONG_DURATION_MS;
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), duration);
    }

    private void timedOut(Record record) {
        synchronized (lock) {
            // A timeout whose record is no longer current or next is ignored; otherwise that bar
            // is dismissed with event 2.
            if (current == record || next == record) {
                cancel(record, 2);
            }
        }
    }
}
