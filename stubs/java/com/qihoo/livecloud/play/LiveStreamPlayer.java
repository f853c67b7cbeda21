/*
 * Stand-in for the Qihoo LiveCloud live-stream player (it opens an anchor's stream by its sn and
 * usign and renders it), which can't be had here: it schedules the stream through the
 * pre-scheduling stand-in and reports it opened, with the stream's video size from the live cloud
 * (HttpConstant.LiveCloud.STREAM, the stub server in this project; 0 x 0 when it has none), when
 * that takes it, or an error when it doesn't (no sn or no usign). It gives no frames.
 */
package com.qihoo.livecloud.play;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.network.HttpConstant;
import com.qihoo.videocloud.QHVCPreSchedule;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LiveStreamPlayer {

    public interface Listener {
        /** The stream opened; its video is width x height. */
        void onPrepared(int width, int height);

        void onError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Counts the opens and stops, so the answer of a stream opened before is dropped. */
    private int opens;

    /** Opens stream sn; the listener hears on the main thread whether it opened. */
    public void open(final String sn, String usign, final Listener listener) {
        stop();
        final int open = opens;
        final boolean taken = !TextUtils.isEmpty(usign)
                && QHVCPreSchedule.schedulePreDoscheduling(0, sn, null, null, usign) == 0;
        if (!taken) {
            handler.post(listener::onError);
            return;
        }
        new Thread(() -> {
            JSONObject size = videoSize(sn);
            handler.post(() -> {
                if (open == opens) {
                    listener.onPrepared(size.optInt("width"), size.optInt("height"));
                }
            });
        }, "stream-open").start();
    }

    public void stop() {
        opens++;
        handler.removeCallbacksAndMessages(null);
    }

    /** The live cloud's data of stream sn: its width and height (none when it has none). */
    private static JSONObject videoSize(String sn) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpConstant.LiveCloud.STREAM
                    + "?sn=" + URLEncoder.encode(sn, "UTF-8")).openConnection();
            try {
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                JSONObject data = new JSONObject(body.toString("UTF-8")).optJSONObject("data");
                return data != null ? data : new JSONObject();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
