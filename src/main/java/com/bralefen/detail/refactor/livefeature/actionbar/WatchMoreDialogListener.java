package com.bralefen.detail.refactor.livefeature.actionbar;

import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;

/**
 * The "more" dialog asks the room for its play (wan) panel and tells it when the panel opens.
 */
public interface WatchMoreDialogListener {
    WatchMoreWanView getWatchMoreWanView();

    void showWatchMoreWan();
}
