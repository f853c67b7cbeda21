package com.bralefen.detail.refactor.livefeature.snap;

import android.app.Activity;

/**
 * What the room's snapshot helper asks of the room.
 */
public interface WatchSnaperListener {
    boolean isRecording();

    Activity getActivity();
}
