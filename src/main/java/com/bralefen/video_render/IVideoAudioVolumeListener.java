package com.bralefen.video_render;

/**
 * Gets the speaking volume of each live stream, twice a second while it is asked for.
 */
public interface IVideoAudioVolumeListener {

    void onAudioVolumeIndication(AudioVolumeInfo[] volumes);

    class AudioVolumeInfo {
        public final String uid;
        public final int volume;

        public AudioVolumeInfo(String uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }
}
