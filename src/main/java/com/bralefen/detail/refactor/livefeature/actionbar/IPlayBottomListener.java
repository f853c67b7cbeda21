package com.bralefen.detail.refactor.livefeature.actionbar;

import android.content.Context;

/**
 * Told by the room's bottom action bar about what the user does with it.
 */
public interface IPlayBottomListener {
    void onGiftClick();

    void onMessageClick();

    void onPanelVisibilityChanged(boolean isShown);

    void onGuideShown(boolean isShown);

    void onTaskShown(boolean isShown);

    Context getContext();
}
