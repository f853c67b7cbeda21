package com.bralefen.live.audio;

/**
 * Whether the room being watched is an audio-only live, for the parts of the room that differ.
 */
public class AudioLiveStateGetter {
    private static final AudioLiveStateGetter INSTANCE = new AudioLiveStateGetter();

    private volatile boolean audioLive;

    public static AudioLiveStateGetter getInstance() {
        return INSTANCE;
    }

    public boolean isAudioLive() {
        return audioLive;
    }

    public void setAudioLive(boolean audioLive) {
        this.audioLive = audioLive;
    }
}
