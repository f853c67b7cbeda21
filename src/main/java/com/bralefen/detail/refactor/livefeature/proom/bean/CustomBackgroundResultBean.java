package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The answer to a custom background change: the background the server now stores for the room.
 */
public class CustomBackgroundResultBean extends BaseBean {
    private PRoomBackgroundBean background;

    public PRoomBackgroundBean getBackground() {
        return background;
    }
}
