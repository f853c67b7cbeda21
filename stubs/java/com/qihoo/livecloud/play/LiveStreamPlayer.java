/*
 * Stand-in for the Qihoo LiveCloud live-stream player (it opens an anchor's stream by its sn and
 * usign and renders it), which can't be had here: it schedules the stream through the
 * pre-scheduling stand-in and reports it opened when that takes it, or an error when it doesn't
 * (no sn or no usign). It gives no frames.
 */
package com.qihoo.livecloud.play;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.videocloud.QHVCPreSchedule;

public class LiveStreamPlayer {

    public interface Listener {
        void onPrepared();

        void onError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Opens stream sn; the listener hears on the main thread whether it opened. */
    public void open(String sn, String usign, final Listener listener) {
        stop();
        final boolean taken = !TextUtils.isEmpty(usign)
                && QHVCPreSchedule.schedulePreDoscheduling(0, sn, null, null, usign) == 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (taken) {
                    listener.onPrepared();
                } else {
                    listener.onError();
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
