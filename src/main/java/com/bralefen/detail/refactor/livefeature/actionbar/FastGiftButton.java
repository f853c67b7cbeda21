package com.bralefen.detail.refactor.livefeature.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The bottom bar's fast-gift button: the gift's icon, and how many of it one tap sends.
 */
public class FastGiftButton extends FrameLayout {
    private final SimpleDraweeView iconView;
    private int giftCount;

    public FastGiftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new SimpleDraweeView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public SimpleDraweeView getIconView() {
        return iconView;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
