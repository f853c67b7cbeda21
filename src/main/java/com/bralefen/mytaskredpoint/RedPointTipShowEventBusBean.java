package com.bralefen.mytaskredpoint;

/**
 * Shows or hides the tip bubble at one position (type) of the live room's bottom bar.
 */
public class RedPointTipShowEventBusBean {
    public int type;
    public boolean isShow;

    public RedPointTipShowEventBusBean(int type, boolean isShow) {
        this.type = type;
        this.isShow = isShow;
    }
}
