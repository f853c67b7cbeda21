package com.bralefen.detail.uicontrol;

/**
 * Which parts of the bottom action bar the room asked to hide.
 */
public class PlayBottomHideControl {
    private boolean hidden;
    private boolean fastGiftHidden;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isFastGiftHidden() {
        return fastGiftHidden;
    }

    public void setFastGiftHidden(boolean fastGiftHidden) {
        this.fastGiftHidden = fastGiftHidden;
    }
}
