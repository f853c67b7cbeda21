package com.bralefen.detail.refactor.livefeature.redpacket;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.Comment.PackageManager;
import com.prinono.zego.WatchSubscriptViewGroup;

/**
 * The room's red packets: the red-packet mark in the activity column while the room has one
 * (a world red packet found by check, a share or popularity red packet); a tap on it is handed
 * to the listener (the room), which shows the red packet and its dialogs.
 */
public class RedPacketGroup {

    public interface OnRedPacketListener {
        void onWorldRedPacket(WorldRedPacketItemBean item);

        void onRedPacketResult(boolean result, String text, WorldRedPacketItemBean redPacket, RenqiRedPacketInfo item, boolean hasRedpacket);

        void onDialogDismiss();

        void onShowProfile(AuchorBean gzBean);

        void onRedPacketShow();

        void onDialogShow();
    }

    private Activity activity;
    private FrameLayout container;
    private WatchSubscriptViewGroup subscriptViewGroup;
    private PackageManager packageManager;
    private ChipGiftAnimationContainer chipContainer;
    private OnRedPacketListener listener;
    private TextView mark;
    private String roomId;
    private String from;
    private AuchorBean author;
    /** What the mark stands for: a world red packet of this room, or a share/popularity one. */
    private boolean hasWorldRedPacket;
    private RenqiRedPacketInfo renqiRedPacket;
    private boolean grabbing;
    private boolean recording;
    private boolean clearScreen;

    public void init(Activity activity, FrameLayout container, WatchSubscriptViewGroup subscriptViewGroup,
                     PackageManager packageManager, ChipGiftAnimationContainer chipContainer) {
        this.activity = activity;
        this.container = container;
        this.subscriptViewGroup = subscriptViewGroup;
        this.packageManager = packageManager;
        this.chipContainer = chipContainer;
    }

    public void setOnRedPacketListener(OnRedPacketListener listener) {
        this.listener = listener;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAuthor(AuchorBean author) {
        this.author = author;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        refresh();
    }

    public void setClearScreen(boolean clearScreen) {
        this.clearScreen = clearScreen;
        refresh();
    }

    /** The room's world red packets as the server reported them (null: none reported). */
    public void setWorldRedPacket(GetPocketWorldRedPKGBean bean) {
        hasWorldRedPacket = bean != null && bean.has_redpacket > 0;
        refresh();
    }

    /** The server's answer for room relateId: hasRedpacket > 0 means it has a world red packet. */
    public void check(long hasRedpacket, String from, String relateId) {
        this.from = from;
        if (roomId != null && !roomId.equals(relateId)) {
            return;
        }
        hasWorldRedPacket = hasRedpacket > 0;
        refresh();
    }

    public void showShareRedPacket(RenqiRedPacketInfo info) {
        renqiRedPacket = info;
        refresh();
    }

    /** A popularity red packet arrived in the chat. */
    public void onRenqiRedPacket(BaseChat chat) {
        if (renqiRedPacket == null) {
            renqiRedPacket = new RenqiRedPacketInfo();
        }
        refresh();
    }

    /** Following the host opens the share red packet that waited for it. */
    public void onFollowed() {
        refresh();
    }

    /** Shows the red-packet mark again (when the room has one) in the room's orientation. */
    public void show(boolean landscape) {
        clearScreen = false;
        refresh();
    }

    public boolean isShowingRedPacket() {
        return mark != null && mark.getVisibility() == View.VISIBLE;
    }

    public boolean isShowing() {
        return isShowingRedPacket();
    }

    /**
     * A tap on the red packet: the room opens it (the grab itself is the room's request, whose
     * answer the room shows).
     */
    public void grab(Activity activity) {
        if (grabbing || !isShowingRedPacket()) {
            return;
        }
        grabbing = true;
        if (listener != null) {
            listener.onRedPacketShow();
        }
        grabbing = false;
    }

    /** Shows the mark while the room has a red packet and the screen is not cleared or recorded. */
    public void refresh() {
        if (container == null) {
            return;
        }
        boolean show = (hasWorldRedPacket || renqiRedPacket != null) && !clearScreen && !recording;
        if (show && mark == null && activity != null) {
            mark = new TextView(activity);
            mark.setText("红包");
            mark.setTextColor(Color.WHITE);
            mark.setBackgroundColor(0xFFE53935);
            mark.setPadding(16, 8, 16, 8);
            mark.setOnClickListener(v -> grab(this.activity));
            container.addView(mark);
        }
        if (mark != null) {
            mark.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void reset() {
        hasWorldRedPacket = false;
        renqiRedPacket = null;
        grabbing = false;
        refresh();
    }

    public void release() {
        reset();
        roomId = null;
        author = null;
    }

    public void destroy() {
        release();
        if (mark != null && container != null) {
            container.removeView(mark);
        }
        mark = null;
        listener = null;
        container = null;
        activity = null;
    }
}
