package com.bralefen.detail.refactor.livefeature.actionbar;

/**
 * The bottom bar's game button.
 */
public interface IPlayGameAction {
    void onGameClick();
}
