package com.bralefen.detail.disablefeature;

/**
 * Features the room's server settings turn off for watchers: the clean-screen gesture and
 * recording. Reset for each room.
 */
public class PlayDisableFeatures {
    private boolean clean;
    private boolean recordDisabled;

    public boolean isClean() {
        return clean;
    }

    public void setClean(boolean clean) {
        this.clean = clean;
    }

    public boolean isRecordDisabled() {
        return recordDisabled;
    }

    public void setRecordDisabled(boolean recordDisabled) {
        this.recordDisabled = recordDisabled;
    }

    public void reset() {
        clean = false;
        recordDisabled = false;
    }
}
