/*
 * Serves as the AudioActionListener of a bound VoiceSignPublishView. startRecord writes AAC audio
 * into an MPEG-4 file in the cache folder; a 100 ms main-thread tick shows elapsed time and ends
 * recording at the view's maximum; finishRecord then reports it as too short or as a success.
 * There is at most one recorder and one player, and recording first stops any playback. bindView
 * must come before any action, since every path reports to view.
 */
package com.bralefen.voicesign.view;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice signature for a VoiceSignPublishView and plays it back: at most the view's
 * max duration (the view is told when it is reached), at least MIN_DURATION_MS.
 */
public class VoiceSignRecorderManager implements AudioActionListener {
    private static final String TAG = "VoiceSignRecorder";
    /**
     * Recordings shorter than this many milliseconds are deleted in finishRecord.
     */
    public static final long MIN_DURATION_MS = 5000;
    /**
     * Update interval, so the max-duration stop can come up to one tick late; finishRecord clamps
     * the reported length.
     */
    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VoiceSignPublishView view;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File file;
    /**
     * elapsedRealtime at start; it is monotonic, so changing the wall clock does not alter
     * durations.
     */
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once finishRecord or a failed start has released the recorder.
            if (recorder == null) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            view.updateDuration(elapsed);
            if (elapsed >= view.getMaxDuration()) {
                view.showMaxDurationTip();
                // Ends the recording from inside the tick; finishRecord cancels further ticks.
                finishRecord();
                return;
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    /**
     * Binds to the view: it asks this manager to record and play.
     */
    public void bindView(VoiceSignPublishView publishView) {
        view = publishView;
        publishView.setActionListener(this);
    }

    @Override
    public void startRecord() {
        stopPlay();
        // A new timestamped name per take, so each recording gets its own file.
        file = new File(AppEnvLite.getContext().getCacheDir(), "voice_sign_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            // MediaRecorder needs this order: source, format, encoder and output file, then
            // prepare, then start; a call out of order throws IllegalStateException, which is
            // caught below.
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            LivingLog.e(TAG, "cannot record: " + e);
            releaseRecorder();
            // A failed start reaches the view through the same callback as a too-short recording.
            view.onRecordTooShort();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, TICK_MS);
    }

    /**
     * A recording under MIN_DURATION_MS is dropped (the view says so); a longer one is handed to
     * the view.
     */
    @Override
    public void finishRecord() {
        // Later calls, e.g. a tap after the tick already ended at the max, do nothing.
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(tick);
        // Clamped to the max; e.g. a 60000 ms max and a stop at 60080 ms reports 60000.
        long duration = Math.min(SystemClock.elapsedRealtime() - startTime, view.getMaxDuration());
        try {
            // MediaRecorder.stop throws RuntimeException when no valid audio was received; it is
            // logged and the duration check below still decides.
            recorder.stop();
        } catch (RuntimeException e) {
            LivingLog.e(TAG, "stop failed: " + e);
        }
        releaseRecorder();
        // Reported after the caller's own line has run, as a recorder's callback comes.
        handler.post(() -> {
            // E.g. 4200 ms is under 5000 ms: the file is deleted and the view told it was too
            // short.
            if (duration < MIN_DURATION_MS) {
                file.delete();
                view.onRecordTooShort();
            } else {
                view.updateDuration(duration);
                view.onRecordSuccess(duration, file.getAbsolutePath());
            }
        });
    }

    @Override
    public void startPlay() {
        // Nothing to play before a successful recording or after deleteRecord.
        if (file == null || !file.exists()) {
            return;
        }
        stopPlay();
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            // At the end the player is released and the view returns to its preview state.
            player.setOnCompletionListener(mp -> {
                stopPlay();
                view.showPreviewState();
            });
            // prepare runs synchronously on the local file, so start can follow at once.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            LivingLog.e(TAG, "cannot play: " + e);
            stopPlay();
        }
    }

    @Override
    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void deleteRecord() {
        stopPlay();
        if (file != null) {
            // The field is cleared too, so startPlay has nothing to play afterwards.
            file.delete();
            file = null;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
