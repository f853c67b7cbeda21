package com.bralefen.detail.refactor.livefeature.recorder;

import android.view.View;

/**
 * The room side of screen recording: state it reads and the changes it is told of.
 */
public interface RecorderGroupListener {
    boolean isPk();

    void onRecordButtonChanged(boolean recordState);

    void onRecordStart();

    void onRecordStop();

    void onRecordingChanged(boolean recording);

    View getAnchorView();

    boolean isRecordLimited();

    void snapshot();
}
