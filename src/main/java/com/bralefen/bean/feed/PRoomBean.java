package com.bralefen.bean.feed;

/**
 * A public (party) room a live room is linked with: its id and name.
 */
public class PRoomBean {
    public String prid;
    public String prname;
    /** The live id of the public room. */
    public String liveid;
    /** Room setting images (p_room sync data); background_video is empty for an image background. */
    public String avatar;
    public String cover;
    public String background;
    public String background_video;
    /** Whether the room plays with low latency, and the audio profile its link-mic uses. */
    public boolean low_latency;
    public int audio_profile = -1;
    public int audio_scenario = -1;

    public boolean isValid() {
        return prid != null && !prid.isEmpty();
    }

    public boolean isLowLatency() {
        return low_latency;
    }

    public boolean isValidAudioProfile() {
        return audio_profile >= 0 && audio_scenario >= 0;
    }
}
