package com.bralefen.detail.refactor;

import com.bralefen.detail.gift.model.list.GiftHalfBean;

/**
 * The room's current state, as the parts of its overlay (bottom bar, fans-group indicator) ask
 * for it.
 */
public interface LiveStateListener {
    boolean isOfficial();

    boolean isVirtual();

    boolean isClearScreen();

    boolean isPkMode();

    GiftHalfBean getGiftHalfBean();

    boolean isMultiPk();

    boolean isVoiceMode();

    boolean isActivityHidden();

    boolean isHostLinked();

    boolean isGameMode();

    boolean isWatchLand();

    boolean isPRoom();

    boolean isRecording();

    boolean isSpecialMode();

    boolean isSimpleUI();
}
