/*
 * Tracks the room's screen-recording state and owns the recorder panel, adding it to the host on
 * first show. startRecord sets the flag, ends noble invisibility through the callback and posts a
 * one-second tick; each tick advances the shown time and stops recording at MAX_SECONDS.
 * stopRecord cancels the tick and tells the listener only when a recording was running. init must
 * come before show; release calls reset and destroy calls release, each clearing more.
 */
package com.bralefen.detail.refactor.livefeature.recorder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.AuchorBean;
import com.prinono.zego.NobleInvisibleHelper;

/**
 * The room's screen recorder: its entry, its panel with the running time, and the recording
 * state. A recording lasts at most MAX_SECONDS.
 */
public class RecorderGroup {
    /**
     * The tick stops at this count instead of reposting, so the panel runs from 00:01 to 01:00.
     */
    static final int MAX_SECONDS = 60;

    private Activity activity;
    private ViewGroup host;
    private RecorderView recorderView;
    /**
     * Ticks run on the main thread, so they can update the panel directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            if (recorderView != null) {
                recorderView.setSeconds(seconds);
            }
            if (seconds >= MAX_SECONDS) {
                stopRecord();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
    private int seconds;
    private boolean recording;
    private boolean support = true;
    private boolean entryShown = true;
    private boolean audienceMode;
    private boolean finished;
    private boolean clearScreen;
    /**
     * Kept so that a later show leaves the panel gone while hidden.
     */
    private boolean hidden;
    private String roomId;
    private AuchorBean author;
    private RecorderGroupListener listener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;

    public void init(Activity activity, ViewGroup host) {
        this.activity = activity;
        this.host = host;
    }

    public void setListener(RecorderGroupListener listener) {
        this.listener = listener;
    }

    /** Told when an action here ends the viewer's noble invisibility. */
    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    private void exitInvisible() {
        // Only a viewer who is invisible triggers the callback.
        if (invisibleCallBack != null && NobleInvisibleHelper.isInvisible()) {
            invisibleCallBack.onExitInvisible();
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAuthor(AuchorBean author) {
        this.author = author;
    }

    /** Whether the room's stream can be recorded at all. */
    public void setSupport(boolean support) {
        this.support = support;
    }

    public void hideEntry() {
        entryShown = false;
    }

    public void setAudienceMode(boolean audienceMode) {
        this.audienceMode = audienceMode;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setClearScreen(boolean clearScreen) {
        this.clearScreen = clearScreen;
    }

    public void setHide(boolean hide) {
        this.hidden = hide;
        if (recorderView != null) {
            recorderView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Until show creates the panel this call has no effect.
     */
    public void setMode(boolean proom, boolean landscape) {
        if (recorderView != null) {
            recorderView.setLandscape(landscape);
        }
    }

    /** Opens the recorder panel; nothing in a room that can't be recorded or has ended. */
    public void show() {
        // A room that can't be recorded or has ended, or a call before init, leaves the panel as
        // it is.
        if (!support || finished || host == null || activity == null) {
            return;
        }
        if (recorderView == null) {
            recorderView = new RecorderView(activity);
            host.addView(recorderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        recorderView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public boolean isShowing() {
        // GONE after hide or setHide(true) reads as not showing.
        return recorderView != null && recorderView.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (recorderView != null) {
            recorderView.setVisibility(View.GONE);
        }
    }

    public RecorderView getRecorderView() {
        return recorderView;
    }

    /** Starts recording; not in a room that can't be recorded, has ended, or limits recording. */
    public void startRecord() {
        // A second call while recording returns here, so the tick is never posted twice;
        // isRecordLimited is asked only when a listener is set.
        if (recording || !support || finished || (listener != null && listener.isRecordLimited())) {
            return;
        }
        // If init was not called the panel stays null; the recording still runs and each tick
        // skips the view.
        show();
        exitInvisible();
        recording = true;
        seconds = 0;
        handler.postDelayed(tick, 1000);
        if (listener != null) {
            listener.onRecordStart();
            listener.onRecordingChanged(true);
        }
    }

    public void stopRecord() {
        // The tick is removed before the check, and listeners hear a stop only when a recording
        // was running, so a repeated call tells them nothing.
        stopTimer();
        if (!recording) {
            return;
        }
        recording = false;
        if (listener != null) {
            listener.onRecordStop();
            listener.onRecordingChanged(false);
        }
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }

    public boolean isRecording() {
        return recording;
    }

    /** Back stops a recording or closes the panel; returns true when there was nothing to close. */
    public boolean handleBack(Object from) {
        // Returns false when back was used: a running recording is stopped and the panel hidden in
        // one press.
        if (recording) {
            stopRecord();
            hide();
            return false;
        }
        if (isShowing()) {
            hide();
            return false;
        }
        return true;
    }

    public void reset() {
        stopRecord();
        hide();
        seconds = 0;
        // Clearing finished lets the room record again; roomId and author stay until release.
        finished = false;
        entryShown = true;
    }

    public void release() {
        reset();
        roomId = null;
        author = null;
    }

    public void destroy() {
        release();
        // Detaches the panel from its parent and drops the references, so a later init and show
        // build a new panel.
        if (recorderView != null && recorderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) recorderView.getParent()).removeView(recorderView);
        }
        recorderView = null;
        activity = null;
        host = null;
    }
}
