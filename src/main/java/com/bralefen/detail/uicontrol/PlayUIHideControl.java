/*
 * Keeps one hide flag per overlay part and pushes a summary into the bottom bar. Every setter
 * stores its flag and then calls syncBottom. When the bottom view is a PlayBottomView, syncBottom
 * copies the fast-gift flag and the result of isHidden into that view's PlayBottomHideControl.
 * setBottomView also syncs, so flags set before the view arrives still reach it. The getters only
 * read the flags.
 */
package com.bralefen.detail.uicontrol;

import android.view.View;

import com.prinono.zego.PlayBottomView;

/**
 * Which parts of a watched room's overlay the room (its H5 "hideViews" command) asked to hide.
 * The bottom bar's own hide control follows: the fast-gift button, and whether anything is hidden.
 */
public class PlayUIHideControl {
    /**
     * Held as a plain View. syncBottom acts only when it is a PlayBottomView, so null or any other
     * view is stored but never updated.
     */
    private View bottomView;

    private boolean anchorHidden;
    private boolean taskBoardHidden;
    private boolean userListHidden;
    private boolean userCountHidden;
    private boolean activityHidden;
    private boolean msgsHidden;
    private boolean msgBtnHidden;
    private boolean fastGiftBtnHidden;
    private boolean giftBtnHidden;
    private boolean moreBtnHidden;
    private boolean shareBtnHidden;
    private boolean closeBtnHidden;
    private boolean recordBtnHidden;
    private boolean giftEffectHidden;
    private boolean roomNoticeHidden;
    private boolean heartEmitterHidden;
    private boolean priceBuffHidden;
    private boolean moreLiveBtnHidden;

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
        // Flags set earlier are applied at once. For example, setGiftBtnHidden(true) before any
        // view only stores the flag, and this call then marks the bar hidden.
        syncBottom();
    }

    /** True while any part is hidden. */
    public boolean isHidden() {
        // ORs all eighteen flags, so one hidden part anywhere, such as only the room notice, is
        // enough to return true.
        return anchorHidden
                || taskBoardHidden
                || userListHidden
                || userCountHidden
                || activityHidden
                || msgsHidden
                || msgBtnHidden
                || fastGiftBtnHidden
                || giftBtnHidden
                || moreBtnHidden
                || shareBtnHidden
                || closeBtnHidden
                || recordBtnHidden
                || giftEffectHidden
                || roomNoticeHidden
                || heartEmitterHidden
                || priceBuffHidden
                || moreLiveBtnHidden;
    }

    private void syncBottom() {
        // instanceof is false for null, so with no bottom view the flags are only stored.
        if (bottomView instanceof PlayBottomView) {
            PlayBottomHideControl bottom = ((PlayBottomView) bottomView).getHideControl();
            // The fast-gift button is the one part whose flag the bar receives by itself; the rest
            // reach it only through the summary.
            bottom.setFastGiftHidden(fastGiftBtnHidden);
            // Recomputed from every flag on each sync, so clearing the last hidden part sets the
            // bar back to not hidden. For example, setMsgsHidden(true) then setMsgsHidden(false)
            // with nothing else hidden ends with false.
            bottom.setHidden(isHidden());
        }
    }

    public boolean isAnchorHidden() {
        return anchorHidden;
    }

    public void setAnchorHidden(boolean hidden) {
        anchorHidden = hidden;
        // Each setter re-syncs, even when the value is unchanged, so the bar always reflects the
        // current flags.
        syncBottom();
    }

    public boolean isTaskBoardHidden() {
        return taskBoardHidden;
    }

    public void setTaskBoardHidden(boolean hidden) {
        taskBoardHidden = hidden;
        syncBottom();
    }

    public boolean isUserListHidden() {
        return userListHidden;
    }

    public void setUserListHidden(boolean hidden) {
        userListHidden = hidden;
        syncBottom();
    }

    public boolean isUserCountHidden() {
        return userCountHidden;
    }

    public void setUserCountHidden(boolean hidden) {
        userCountHidden = hidden;
        syncBottom();
    }

    public boolean isActivityHidden() {
        return activityHidden;
    }

    public void setActivityHidden(boolean hidden) {
        activityHidden = hidden;
        syncBottom();
    }

    public boolean isMsgsHidden() {
        return msgsHidden;
    }

    public void setMsgsHidden(boolean hidden) {
        msgsHidden = hidden;
        syncBottom();
    }

    public boolean isMsgBtnHidden() {
        return msgBtnHidden;
    }

    public void setMsgBtnHidden(boolean hidden) {
        msgBtnHidden = hidden;
        syncBottom();
    }

    public boolean isFastGiftBtnHidden() {
        return fastGiftBtnHidden;
    }

    public void setFastGiftBtnHidden(boolean hidden) {
        fastGiftBtnHidden = hidden;
        // Besides the summary, this flag is copied to the bar's own fast-gift setting on every
        // sync.
        syncBottom();
    }

    public boolean isGiftBtnHidden() {
        return giftBtnHidden;
    }

    public void setGiftBtnHidden(boolean hidden) {
        giftBtnHidden = hidden;
        syncBottom();
    }

    public boolean isMoreBtnHidden() {
        return moreBtnHidden;
    }

    public void setMoreBtnHidden(boolean hidden) {
        moreBtnHidden = hidden;
        syncBottom();
    }

    public boolean isShareBtnHidden() {
        return shareBtnHidden;
    }

    public void setShareBtnHidden(boolean hidden) {
        shareBtnHidden = hidden;
        syncBottom();
    }

    public boolean isCloseBtnHidden() {
        return closeBtnHidden;
    }

    public void setCloseBtnHidden(boolean hidden) {
        closeBtnHidden = hidden;
        syncBottom();
    }

    public boolean isRecordBtnHidden() {
        return recordBtnHidden;
    }

    public void setRecordBtnHidden(boolean hidden) {
        recordBtnHidden = hidden;
        syncBottom();
    }

    public boolean isGiftEffectHidden() {
        return giftEffectHidden;
    }

    public void setGiftEffectHidden(boolean hidden) {
        giftEffectHidden = hidden;
        // Gift effects are not part of the bottom bar, but hiding them still turns the bar's
        // summary on through isHidden.
        syncBottom();
    }

    public boolean isRoomNoticeHidden() {
        return roomNoticeHidden;
    }

    public void setRoomNoticeHidden(boolean hidden) {
        roomNoticeHidden = hidden;
        syncBottom();
    }

    public boolean isHeartEmitterHidden() {
        return heartEmitterHidden;
    }

    public void setHeartEmitterHidden(boolean hidden) {
        heartEmitterHidden = hidden;
        syncBottom();
    }

    public boolean isPriceBuffHidden() {
        return priceBuffHidden;
    }

    public void setPriceBuffHidden(boolean hidden) {
        priceBuffHidden = hidden;
        syncBottom();
    }

    public boolean isMoreLiveBtnHidden() {
        return moreLiveBtnHidden;
    }

    public void setMoreLiveBtnHidden(boolean hidden) {
        moreLiveBtnHidden = hidden;
        // The last setter follows the same store-then-sync order as all the others.
        syncBottom();
    }

}
