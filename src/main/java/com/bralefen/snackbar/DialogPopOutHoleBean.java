package com.bralefen.snackbar;

import android.app.Activity;
import android.content.Context;

import com.bralefen.base.BaseApplication;

import com.bralefen.bean.feed.NewUserLiveData;

/**
 * A pop-layer push (type 376): the popup (popInfo, popType), its extra JSON (ext), and for the
 * enter-room guide the user type and the listener that follows the guide card.
 */
public class DialogPopOutHoleBean extends DialogPopBean {
    public String popType;
    public String ext;
    public String userType;
    public transient EnterRoomGuideListener listener;

    /**
     * Follows the enter-room guide card. The card reports shown / dismissed / entered; these are
     * led onto the owner's start, clear and jump.
     */
    public abstract static class EnterRoomGuideListener {
        private boolean shown;

        public abstract void onStartShow();

        public abstract boolean isInDisturbMode();

        public abstract void onCancel();

        public abstract void jumpToLive(Context context, NewUserLiveData userData, boolean isClick);

        public abstract void onClear();

        public boolean hasShown() {
            return shown;
        }

        /** The card is on screen: its countdown starts. */
        public void onShow() {
            shown = true;
            onStartShow();
        }

        /** The card was closed or removed itself: the guide is over. */
        public void onDismiss() {
            onClear();
        }

        /** The card was tapped (isClick) or its countdown ran out: go to the first room. */
        public void onEnterRoom(Context context, NewUserLiveData userData, boolean isClick) {
            // The room opens over the screen in front; the card itself holds the app's context.
            Activity front = BaseApplication.getInstance() == null ? null
                    : BaseApplication.getInstance().getWeakCurrentActivity();
            jumpToLive(front != null ? front : context, userData, isClick);
        }

        /** The guide itself was tapped: the same as a tap on the card. */
        public void onGuideClick() {
            onCancel();
        }
    }
}
