package com.bralefen.detail.refactor.livefeature.actionbar;

import android.view.View;

/**
 * The bottom bar's public-room (party room) buttons: the room, and its menu anchored at the view.
 */
public interface IPlayProomAction {
    void onProomClick();

    void onProomMenuClick(View view);
}
