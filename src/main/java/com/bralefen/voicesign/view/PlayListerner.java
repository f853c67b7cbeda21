package com.bralefen.voicesign.view;

/**
 * Playback of a voice signature: onPlayTime(duration in s) once prepared, onProgress(position,
 * duration) while it plays.
 */
public interface PlayListerner {
    void onPlayTime(int totalTime);

    void onProgress(int position, int duration);
}
