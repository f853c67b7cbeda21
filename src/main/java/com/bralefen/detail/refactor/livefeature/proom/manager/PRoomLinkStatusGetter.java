package com.bralefen.detail.refactor.livefeature.proom.manager;

import android.app.Activity;

/**
 * The link-mic state of the party room the user is in (LivePRoomNew), as the order manager sees
 * it: whether the user is on mic, and stopping or starting his link. Being on mic is what
 * WatchesLinkStatusGetter calls an active link; resetting the link stops it.
 */
public interface PRoomLinkStatusGetter extends WatchesLinkStatusGetter {
    boolean isOnMic();

    void stopLink();

    Activity getActivity();

    void startLink(String proomId);

    @Override
    default boolean isLinkActive() {
        return isOnMic();
    }

    @Override
    default void onLinkReset() {
        stopLink();
    }
}
