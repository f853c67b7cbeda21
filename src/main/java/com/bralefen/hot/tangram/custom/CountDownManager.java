package com.bralefen.hot.tangram.custom;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The one-second clock behind the countdown cards of a live room: started when a room is bound,
 * stopped when the room goes away; it counts the seconds it has been running.
 */
public class CountDownManager {
    private static final CountDownManager INSTANCE = new CountDownManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startedAt;
    private long elapsedSeconds;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            elapsedSeconds = (SystemClock.elapsedRealtime() - startedAt) / 1000L;
            handler.postDelayed(this, 1000L);
        }
    };

    public static CountDownManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        startedAt = SystemClock.elapsedRealtime();
        elapsedSeconds = 0L;
        handler.postDelayed(tick, 1000L);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
