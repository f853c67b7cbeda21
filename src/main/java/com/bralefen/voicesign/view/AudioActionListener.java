package com.bralefen.voicesign.view;

/**
 * What the record view asks its host to do with the microphone and the recording.
 */
public interface AudioActionListener {
    void startRecord();

    /** Ends the recording in progress. */
    void finishRecord();

    void startPlay();

    void stopPlay();

    /** Drops the recording. */
    void deleteRecord();
}
