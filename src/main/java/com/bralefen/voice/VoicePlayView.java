/*
 * Holds at most one MediaPlayer for the bar: play releases any earlier one, streams the first clip
 * of a VoiceFeed from its url and starts it once async preparation ends, unless a pause came
 * meanwhile. The paused flag drives both the toggle's label and which listener callback a tap
 * fires. Taps themselves never touch the player; it changes only when the host calls pause,
 * resume, stop or close. stop, close and detaching from the window all release the player.
 */
package com.bralefen.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.VoiceFeed;
import com.bralefen.utils.LivingLog;
import com.kailin.yohoo.R;

/**
 * The voice player bar of a feed screen: plays the first clip of a voice post and shows its title
 * with a pause/resume button and a close button, whose taps go to the listener.
 */
public class VoicePlayView extends LinearLayout {
    private static final String TAG = "VoicePlayView";

    public interface Listener {
        void onResumeClick();

        void onPauseClick();

        void onCloseClick();
    }

    private final TextView titleView;
    private final TextView toggleView;
    private Listener listener;
    private MediaPlayer player;
    private BaseFocusFeed feed;
    /**
     * paused is what the toggle shows and what a tap asks for; prepared means prepareAsync has
     * finished for the current player, so start may be called.
     */
    private boolean paused;
    private boolean prepared;

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        toggleView = new TextView(context);
        toggleView.setText(R.string.voice_play_pause);
        // The tap only reports intent; the label changes when pause, resume or another state
        // change calls setPaused.
        toggleView.setOnClickListener(v -> {
            if (listener != null) {
                if (paused) {
                    listener.onResumeClick();
                } else {
                    listener.onPauseClick();
                }
            }
        });
        addView(toggleView);
        TextView closeView = new TextView(context);
        closeView.setText(R.string.voice_play_close);
        closeView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
        addView(closeView);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Plays feed's first voice clip (sn is the list's view that asked), replacing what played. */
    public void play(BaseFocusFeed feed, View sn) {
        // Also clears feed and prepared, so nothing of the previous clip carries over.
        release();
        this.feed = feed;
        // The title and feed are set even when there is nothing to play, so stop(feed) still
        // matches this feed.
        titleView.setText(feed.title);
        // Non-voice feeds and voice feeds without clips show only the title; the toggle keeps its
        // previous label.
        if (!(feed instanceof VoiceFeed) || ((VoiceFeed) feed).voiceList.isEmpty()) {
            return;
        }
        String url = ((VoiceFeed) feed).voiceList.get(0).url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Stored before preparation so the prepared callback can tell whether it belongs to the
        // current player.
        player = mediaPlayer;
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(mp -> {
                // Ignores a callback from a player replaced since; e.g. play(A) then play(B)
                // before A is prepared leaves player pointing at B.
                if (player == mp) {
                    prepared = true;
                    // A pause tapped while preparing is honoured: prepared is set, but start waits
                    // for resume.
                    if (!paused) {
                        mp.start();
                    }
                }
            });
            // At the end the toggle offers resume; start on a completed MediaPlayer plays the clip
            // again from the beginning.
            mediaPlayer.setOnCompletionListener(mp -> setPaused(true));
            mediaPlayer.prepareAsync();
            // Shows the pause label at once, before preparation finishes.
            setPaused(false);
        } catch (Exception e) {
            LivingLog.e(TAG, "cannot play " + url + ": " + e);
            // setDataSource or prepareAsync failed: the player is released and feed cleared, while
            // the title stays shown.
            release();
        }
    }

    public void pause() {
        // pause is called only while playing; in the preparing state the paused flag set below is
        // what keeps the prepared callback from starting.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        setPaused(true);
    }

    public void resume() {
        if (player != null) {
            // Before preparation only the flag changes; the prepared callback then starts
            // playback.
            if (prepared) {
                player.start();
            }
            setPaused(false);
        }
    }

    /** Stops the player when it plays feed. */
    public void stop(BaseFocusFeed feed) {
        // Identity comparison: only the exact feed object passed to play stops it, not an equal
        // copy.
        if (feed != null && feed == this.feed) {
            release();
            setPaused(true);
        }
    }

    /** Stops playing and hides the bar. */
    public void close() {
        release();
        // play does not change visibility, so after close the bar stays hidden until the host
        // shows it again.
        setVisibility(GONE);
    }

    private void setPaused(boolean paused) {
        this.paused = paused;
        toggleView.setText(paused ? R.string.voice_play_resume : R.string.voice_play_pause);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Cleared with the player so resume never calls start on a new, unprepared player.
        prepared = false;
        feed = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the native player when the view leaves the window; paused and the label are left
        // as they were.
        release();
    }
}
