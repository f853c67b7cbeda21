package com.bralefen.detail.refactor.livefeature.actionbar;

/**
 * Actions of the room's bottom bar and landscape controls, carried out by the room (LiveBase).
 */
public interface IPlayBottomAction {
    void onSpeakClick();

    void onShareClick();

    void onShopClick();

    void onGiftClick(String from);

    void onMoreClick();

    void sendFastGift(FastGift gift);

    void onCloseClick();

    void onEnlargeClick();

    void onReduceClick();

    void switchMode();

    void share(String channel);

    void startRecord();

    void showExternalGiftSequence();

    void onPrivateLetterClick();

    void onFansUpdated(long fans);

    // Buttons of the bar (PlayBottomActionManager) that the room handles only where it overrides
    // them; by default a tap on them does nothing.
    default void onTreasureBoxClick() {
    }

    default void onLinkClick() {
    }

    default void onPkClick() {
    }

    default void onPointsClick() {
    }

    default void onBuffClick() {
    }

    default void onRechargeClick() {
    }

    default void onWanClick() {
    }

    default void openGroupChat(long groupId) {
    }
}
