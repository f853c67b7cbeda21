package com.bralefen.lashou.view.buff;

import android.view.View;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.EffectAnimCallback;

/**
 * The room's gift buff: while a buff runs, gifts sent in the room are worth more. It keeps the
 * buff's text and tells its listener (the room) when to show, update or hide the buff, and shows
 * the buff's mark in its view above the gift area.
 */
public class BuffGiftManager {
    private static final BuffGiftManager INSTANCE = new BuffGiftManager();

    public static BuffGiftManager getInstance() {
        return INSTANCE;
    }

    public interface OnBuffGiftListener {
        boolean isPk();

        boolean isClearScreen();

        void onBuffGiftChanged();

        void hideBuff();

        void updateBuffText(String text);

        void showBuff(String text, GiftEffectModel gift, EffectAnimCallback callback);
    }

    private View buffView;
    /** The live room the buffs show in (held weakly). */
    private java.lang.ref.WeakReference<android.app.Activity> activityRef;

    /** A live room opens: buffs show in it; a running buff of the last room is gone. */
    public void attach(android.app.Activity activity) {
        activityRef = new java.lang.ref.WeakReference<>(activity);
        buffText = null;
        captured = false;
    }

    private OnBuffGiftListener listener;
    private String roomId;
    private String authorId;
    /** The running buff's text; null when no buff runs. */
    private String buffText;
    private boolean hidden;
    private boolean fullScreen;
    private boolean proomMode;
    private boolean captured;

    public void init(View buffView) {
        this.buffView = buffView;
        updateView();
    }

    public void setListener(OnBuffGiftListener listener) {
        this.listener = listener;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setProomMode(boolean proomMode) {
        this.proomMode = proomMode;
        updateView();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        updateView();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        updateView();
    }

    /** The capture of a big gift finished: the buff mark may show again. */
    public void onCaptured() {
        captured = true;
        updateView();
    }

    /**
     * A gift arrived in the room. Returns true when the buff changed because of it (the gift
     * panel then refreshes its prices).
     */
    public boolean onGift(ChatGift gift) {
        if (gift == null || buffText == null) {
            return false;
        }
        if (listener != null) {
            listener.onBuffGiftChanged();
            listener.updateBuffText(buffText);
        }
        return true;
    }

    private void updateView() {
        if (buffView == null) {
            return;
        }
        boolean clear = listener != null && listener.isClearScreen();
        buffView.setVisibility(buffText != null && !hidden && !fullScreen && !clear ? View.VISIBLE : View.GONE);
    }

    /** The room closed: the buff ends. */
    public void release() {
        if (buffText != null && listener != null) {
            listener.hideBuff();
        }
        buffText = null;
        roomId = null;
        authorId = null;
        updateView();
    }

    /**
     * The room's price buff from the sync poller, at the delivery's server time: a buff that has
     * not ended starts (or changes its text); an ended one hides.
     */
    public void updatePrice(com.prinono.zego.bean.HostSyncPullBean.BuffPrice price, long time) {
        boolean running = price != null && price.text != null && price.end_time > time;
        if (!running) {
            if (buffText != null && listener != null) {
                listener.hideBuff();
            }
            buffText = null;
        } else if (buffText == null) {
            buffText = price.text;
            if (listener != null) {
                listener.showBuff(buffText, null, null);
            }
        } else if (!buffText.equals(price.text)) {
            buffText = price.text;
            if (listener != null) {
                listener.updateBuffText(buffText);
            }
        }
        updateView();
    }

    /** Whether a buff of the kind runs; the room's buff is the price buff ("price"). */
    public boolean hasBuff(String kind) {
        return "price".equals(kind) && buffText != null;
    }

    /**
     * The buff applies to coin gifts in live rooms: voice-room gifts and sun gifts keep their
     * price.
     */
    public static boolean isBuffExcluded(int platform, com.bralefen.detail.gift.model.GiftModel model) {
        return model == null || !model.isGift() || com.bralefen.detail.gift.GiftBaseCache.isProomPlatform(platform);
    }

    public void destroy() {
        release();
        listener = null;
        buffView = null;
    }
}
