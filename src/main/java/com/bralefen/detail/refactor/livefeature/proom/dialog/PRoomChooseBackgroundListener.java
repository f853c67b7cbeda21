package com.bralefen.detail.refactor.livefeature.proom.dialog;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;

/**
 * The room settings' background panel: a background was picked (previewed in the room), or the
 * panel is to be closed.
 */
public interface PRoomChooseBackgroundListener {
    void onChooseBackground(PRoomBackgroundBean bean);

    void closeBackgroundPanel();
}
