package com.bralefen.detail.refactor.livefeature.gift;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.views.VoteSurface;

import java.util.LinkedList;

/**
 * The room's gift display: gifts arriving in the chat wait in a queue and are shown one after
 * another (SHOW_MS each) on a strip at the room's left. In a party room an interceptor may take small gifts instead. Big gifts
 * and effects go to the listener, which renders them on the room's screen.
 */
public class GiftGroup {
    static final long SHOW_MS = 3000;

    /** A party room shows small gifts in its own seats. */
    public interface ProomSmallGiftInterceptor {
        void onSmallGift(ChatGift chat);
    }

    private final boolean isAnchor;
    private final ViewGroup host;
    private final VoteSurface voteSurface;
    private final LeftGiftAnimView.OnAnimItemClickListener itemClickListener;
    private final LinkedList<ChatGift> queue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::showNext;
    private ChatGift currentGift;
    /** The strip at the left where the current gift shows. */
    private LeftGiftAnimView strip;
    private BigGiftWrapper.BigGiftWrapperListener listener;
    private BigGiftWrapper.BigGiftWrapperListener screen;
    private ProomSmallGiftInterceptor smallGiftInterceptor;
    private boolean supportPlayer = true;
    private boolean effectEnabled = true;
    private boolean effectVisible = true;
    private boolean recordVisible = true;
    private boolean shown = true;
    private boolean land;
    private boolean proomMode;
    private int bottomOffset;
    private boolean faceU;
    private boolean watchingRender = true;

    public GiftGroup(boolean isAnchor, ViewGroup host, VoteSurface voteSurface, LeftGiftAnimView.OnAnimItemClickListener itemClickListener) {
        this.isAnchor = isAnchor;
        this.host = host;
        this.voteSurface = voteSurface;
        this.itemClickListener = itemClickListener;
    }

    public void setListener(BigGiftWrapper.BigGiftWrapperListener listener) {
        this.listener = listener;
    }

    /** Big gifts are rendered only once a screen surface is attached. */
    public void attachScreen(BigGiftWrapper.BigGiftWrapperListener screen) {
        this.screen = screen;
    }

    public void setSmallGiftInterceptor(ProomSmallGiftInterceptor interceptor) {
        this.smallGiftInterceptor = interceptor;
    }

    public void setSupportPlayer(boolean supportPlayer) {
        this.supportPlayer = supportPlayer;
    }

    public void setEffectEnabled(boolean enabled) {
        this.effectEnabled = enabled;
    }

    public void setEffectVisible(boolean visible) {
        this.effectVisible = visible;
    }

    public void setRecordVisible(boolean visible) {
        this.recordVisible = visible;
    }

    public void setLand(boolean land) {
        this.land = land;
    }

    public void setMode(boolean proom, boolean land, boolean effectEnabled, boolean supportPlayer) {
        this.proomMode = proom;
        this.land = land;
        this.effectEnabled = effectEnabled;
        this.supportPlayer = supportPlayer;
    }

    /** A face-effect room: its face gifts play on the face, not in the queue's effects. */
    public void setFaceU(boolean faceU) {
        this.faceU = faceU;
    }

    /** Whether the room renders while watching (effects need the render). */
    public void setWatchingRender(boolean watchingRender) {
        this.watchingRender = watchingRender;
    }

    public void setBottomOffset(int offset) {
        this.bottomOffset = offset;
    }

    public void onKeyboardChanged(boolean shown, int height) {
        setShow(!shown);
    }

    public void setShow(boolean show) {
        this.shown = show;
        if (strip != null && currentGift != null) {
            strip.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void show() {
        setShow(true);
    }

    public void hide() {
        setShow(false);
    }

    /** Queues a gift; it shows when the gifts before it have had their turn. */
    public void addGift(ChatGift gift) {
        if (gift == null) {
            return;
        }
        if (smallGiftInterceptor != null && proomMode) {
            smallGiftInterceptor.onSmallGift(gift);
            return;
        }
        queue.add(gift);
        if (currentGift == null) {
            showNext();
        }
    }

    private void showNext() {
        handler.removeCallbacks(next);
        if (currentGift != null && listener != null && screen != null && shown && effectVisible) {
            listener.checkGiftSnapshot();
        }
        currentGift = queue.poll();
        if (currentGift == null) {
            hideStrip();
            return;
        }
        if (host != null) {
            if (strip == null) {
                strip = new LeftGiftAnimView(host.getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
                host.addView(strip, params);
            }
            strip.show(currentGift, itemClickListener);
            strip.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
        handler.postDelayed(next, SHOW_MS);
    }

    private void hideStrip() {
        if (strip != null) {
            strip.setVisibility(View.GONE);
        }
    }

    /**
     * A gift from sender to receiver is waiting in the queue (or, with current, is the one showing
     * now), so it will show late.
     */
    public boolean isGiftDelayed(String receiverUid, String senderUid, boolean current) {
        if (current && isFrom(currentGift, receiverUid, senderUid)) {
            return true;
        }
        for (ChatGift gift : queue) {
            if (isFrom(gift, receiverUid, senderUid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFrom(ChatGift gift, String receiverUid, String senderUid) {
        return gift != null && TextUtils.equals(gift.senderUid, senderUid) && TextUtils.equals(gift.receiverUid, receiverUid);
    }

    /** A heart (or other small image) floats up from the bottom right of the room and fades. */
    public void showHeartEffect(Drawable drawable) {
        if (drawable == null || host == null || !shown || !effectEnabled) {
            return;
        }
        final ImageView heart = new ImageView(host.getContext());
        heart.setImageDrawable(drawable);
        host.addView(heart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        heart.setTranslationX(host.getWidth() * 0.8f);
        heart.setTranslationY(host.getHeight() - bottomOffset - drawable.getIntrinsicHeight());
        heart.animate().translationYBy(-host.getHeight() / 3f).alpha(0f).setDuration(1500)
                .withEndAction(() -> host.removeView(heart)).start();
    }

    public ChatGift getCurrentGift() {
        return currentGift;
    }

    public int getQueueSize() {
        return queue.size();
    }

    public void stopEffects() {
        handler.removeCallbacks(next);
        currentGift = null;
        hideStrip();
    }

    public void clearEffects() {
        stopEffects();
    }

    public void clear() {
        queue.clear();
        stopEffects();
    }

    public void release() {
        clear();
        smallGiftInterceptor = null;
    }

    public void destroy() {
        release();
        listener = null;
        screen = null;
    }
}
