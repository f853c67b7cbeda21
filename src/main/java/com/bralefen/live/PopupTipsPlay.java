package com.bralefen.live;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kailin.yohoo.R;

/**
 * The room's hint bubbles above the bottom bar (send a gift, the package, the party-room seats).
 * One gift tip and one other tip show at a time.
 */
public class PopupTipsPlay {
    private final Activity activity;
    private PopupWindow giftTips;
    private PopupWindow tips;
    private boolean sendGiftTipsEnabled = true;

    public PopupTipsPlay(Activity activity) {
        this.activity = activity;
    }

    private PopupWindow show(View anchor, int textRes) {
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return null;
        }
        TextView text = new TextView(activity);
        text.setText(textRes);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC000000);
        text.setPadding(20, 10, 20, 10);
        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        text.setOnClickListener(v -> popup.dismiss());
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.showAsDropDown(anchor, 0, -anchor.getHeight() - text.getMeasuredHeight(), Gravity.START);
        return popup;
    }

    /** Whether the "send a gift" hint may show. */
    public void showSendGiftTips(boolean enabled) {
        sendGiftTipsEnabled = enabled;
        if (!enabled) {
            dismissGiftTips();
        }
    }

    /** A gift tip over the gift button (type 101: over the package icon). */
    public void showTips(ViewGroup host, View giftButton, View anchor, int type, int position) {
        if (!sendGiftTipsEnabled) {
            return;
        }
        dismissGiftTips();
        giftTips = show(anchor != null ? anchor : giftButton, type == 101 ? R.string.live_pv_tip_package : R.string.live_pv_tip_gift);
    }

    public void showBottomTips(ViewGroup host, View giftButton, View chatButton, View coverView, View giftIconView, View moreView) {
        dismissTips();
        tips = show(chatButton != null ? chatButton : giftButton, R.string.live_pv_tip_chat);
    }

    public void showTaiTips(ViewGroup host, View taiView) {
        dismissTips();
        tips = show(taiView, R.string.live_pv_tip_tai);
    }

    /**
     * The tip of a new external gift sequence, over the bottom of the room's view; null when the
     * view is not on screen. It goes with the other tips.
     */
    public PopupExternalGiftSequenceTips showExternalGiftTips(View host, String uid) {
        if (activity == null || activity.isFinishing() || host == null || host.getWindowToken() == null) {
            return null;
        }
        dismissTips();
        PopupExternalGiftSequenceTips popup = new PopupExternalGiftSequenceTips(activity, activity.getString(R.string.live_external_gift_tips));
        popup.showAtLocation(host, Gravity.BOTTOM | Gravity.END, 0, host.getHeight() / 8);
        tips = popup;
        return popup;
    }

    /** The notice that goods of the user's expired, near the bottom of the room (host). */
    public void showGoodsDueTip(View host, String text) {
        if (activity == null || activity.isFinishing() || host == null || host.getWindowToken() == null
                || TextUtils.isEmpty(text)) {
            return;
        }
        dismissTips();
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        view.setPadding(20, 10, 20, 10);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        view.setOnClickListener(v -> popup.dismiss());
        popup.showAtLocation(host, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, host.getHeight() / 8);
        tips = popup;
    }

    public void dismissGiftTips() {
        if (giftTips != null) {
            giftTips.dismiss();
            giftTips = null;
        }
    }

    public void dismissTips() {
        if (tips != null) {
            tips.dismiss();
            tips = null;
        }
    }

    public void dismiss() {
        dismissTips();
    }

    public void dismissAll() {
        dismissGiftTips();
        dismissTips();
    }

    public void destroy() {
        dismissAll();
    }
}
