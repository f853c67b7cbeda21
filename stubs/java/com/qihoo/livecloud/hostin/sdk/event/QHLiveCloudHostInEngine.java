/*
 * Stand-in for the Qihoo LiveCloud RTC ("host-in", link-mic) SDK, which can't be had here: it keeps
 * whether this device's audio and video are sent to the link; 0 means done.
 */
package com.qihoo.livecloud.hostin.sdk.event;

public class QHLiveCloudHostInEngine {
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private final java.util.Set<String> mutedRemoteAudio = new java.util.HashSet<>();

    public synchronized int muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
        return 0;
    }

    /** Stops (mute) or resumes playing the audio the linked user uid sends. */
    public synchronized int muteRemoteAudioStream(String uid, boolean mute) {
        if (uid == null) {
            return -1;
        }
        if (mute) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    private boolean previewing;

    /** The camera preview of the video to send runs (the worker starts it with a video source). */
    public synchronized int startPreview() {
        previewing = true;
        return 0;
    }

    public synchronized int stopPreview() {
        previewing = false;
        return 0;
    }

    /** Whether this device's video is kept off the link (audio-only publishing). */
    public synchronized boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public synchronized int muteLocalVideoStream(boolean mute) {
        localVideoMuted = mute;
        return 0;
    }
}
