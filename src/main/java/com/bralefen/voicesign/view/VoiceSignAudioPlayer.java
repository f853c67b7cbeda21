/*
 * Plays a local voice signature with one MediaPlayer at a time: play tears down any earlier
 * player, prepares the new one asynchronously and starts it when ready. A main-thread runnable
 * then reports whole-second progress every 500 ms while it plays. The loop stops itself once the
 * player is paused, finished or released, and resume posts it again.
 */
package com.bralefen.voicesign.view;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.bralefen.utils.LivingLog;

import java.io.IOException;

/**
 * Plays a voice signature file: play(path) prepares and starts it; the listeners hear the
 * progress, the end and the start. stop stops, pause pauses, resume resumes.
 */
public class VoiceSignAudioPlayer {
    private static final String TAG = "VoiceSignAudioPlayer";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayListerner playListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;

    /**
     * Reschedules itself only while playing, so a pause ends the loop; e.g. position 2600 ms of
     * 10400 ms reports (2, 10).
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (playListener != null) {
                    playListener.onProgress(player.getCurrentPosition() / 1000, player.getDuration() / 1000);
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public void play(String path) {
        // Releases the previous player and cancels its progress loop, so two files never play at
        // once.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            LivingLog.e(TAG, "cannot play " + path + ": " + e);
            // Releases the half-set-up player and clears the field.
            stop();
            return;
        }
        player.setOnPreparedListener(mp -> {
            // Starts as soon as it is prepared; onPlayTime gets the duration in whole seconds,
            // rounded down.
            mp.start();
            if (playListener != null) {
                playListener.onPlayTime(mp.getDuration() / 1000);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            // Posted rather than run inline, so the first progress report comes after the prepared
            // callbacks.
            handler.post(progress);
        });
        player.setOnCompletionListener(mp -> {
            // The player is kept after the end, so resume can start it again from the beginning.
            handler.removeCallbacks(progress);
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        player.prepareAsync();
    }

    public void setPlayListener(PlayListerner listener) {
        playListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void stop() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        // Any player that is not playing is started, and progress posted again, as a pause has
        // ended the loop.
        if (player != null && !player.isPlaying()) {
            player.start();
            handler.post(progress);
        }
    }
}
