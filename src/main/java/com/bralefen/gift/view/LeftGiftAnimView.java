package com.bralefen.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.bean.AuchorBean;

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
}
