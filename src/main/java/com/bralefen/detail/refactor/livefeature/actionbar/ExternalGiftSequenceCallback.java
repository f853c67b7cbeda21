package com.bralefen.detail.refactor.livefeature.actionbar;

import androidx.annotation.Nullable;

import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.live.PopupExternalGiftSequenceTips;

/**
 * What the external gift sequence needs from the room: leaving noble invisibility, showing the
 * new sequence, its tip over a user, and whether the room is still loading.
 */
public interface ExternalGiftSequenceCallback {
    void onInvisibleExit();

    void onSequenceUpdate(@Nullable ExternalGiftSequenceBean gift);

    PopupExternalGiftSequenceTips showTips(@Nullable String uid);

    boolean isLoading();
}
