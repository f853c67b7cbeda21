package com.bralefen.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;

/**
 * The strip at the left of the room where small gifts slide in; a tap on one opens its sender.
 */
public class LeftGiftAnimView extends FrameLayout {

    public interface OnAnimItemClickListener {
        void onItemClick(View view, AuchorBean bean);
    }

    public LeftGiftAnimView(Context context) {
        this(context, null);
    }

    public LeftGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The gift slides in: its sender and what was sent (times the amount); a tap opens the sender. */
    public void show(final ChatGift gift, final OnAnimItemClickListener listener) {
        removeAllViews();
        TextView line = new TextView(getContext());
        line.setTextColor(Color.WHITE);
        line.setBackgroundColor(0x99E91E63);
        line.setPadding(16, 8, 16, 8);
        String sender = gift.mAuthorBean != null ? gift.mAuthorBean.getVerifiedName() : "";
        String what = gift.mGiftBean != null && gift.mGiftBean.giftname != null ? "送出" + gift.mGiftBean.giftname : gift.text;
        line.setText(sender + " " + (what != null ? what : "") + (gift.amount > 1 ? " x" + gift.amount : ""));
        line.setOnClickListener(v -> {
            if (listener != null && gift.mAuthorBean != null) {
                listener.onItemClick(v, gift.mAuthorBean);
            }
        });
        addView(line);
        setTranslationX(-getContext().getResources().getDisplayMetrics().widthPixels / 2f);
        animate().translationX(0).setDuration(300).start();
        setVisibility(VISIBLE);
    }
}
