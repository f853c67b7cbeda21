/*
 * Stand-in for the Qihoo LiveCloud RTC ("host-in", link-mic) SDK, which can't be had here: it keeps
 * whether this device's audio and video are sent to the link; 0 means done.
 */
package com.qihoo.livecloud.hostin.sdk.event;

public class QHLiveCloudHostInEngine {
    private boolean localAudioMuted;
    private boolean localVideoMuted;

    public synchronized int muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
        return 0;
    }

    public synchronized int muteLocalVideoStream(boolean mute) {
        localVideoMuted = mute;
        return 0;
    }
}
