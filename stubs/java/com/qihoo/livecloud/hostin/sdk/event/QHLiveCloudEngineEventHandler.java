/*
 * Stand-in for the event side of the Qihoo LiveCloud RTC ("host-in") SDK, which can't be had here:
 * the statistics and volume reports its events carry.
 */
package com.qihoo.livecloud.hostin.sdk.event;

public abstract class QHLiveCloudEngineEventHandler {

    /** The loudness (0-255) of one user's audio in a volume report. */
    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
    }

    /** A channel's statistics: how long it lasted, bytes sent and received, users in it. */
    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int users;

        @Override
        public String toString() {
            return "duration=" + totalDuration + " tx=" + txBytes + " rx=" + rxBytes + " users=" + users;
        }
    }

    /** The video a remote user sends: its size and frame rate. */
    public static class RemoteVideoStats {
        public String uid;
        public int width;
        public int height;
        public int receivedFrameRate;

        @Override
        public String toString() {
            return "uid=" + uid + " " + width + "x" + height + " fps=" + receivedFrameRate;
        }
    }
}
