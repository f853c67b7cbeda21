package com.bralefen.live;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The small tip shown over the bottom bar when an external gift sequence comes up.
 */
public class PopupExternalGiftSequenceTips extends PopupWindow {

    public PopupExternalGiftSequenceTips(Context context, CharSequence text) {
        super(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) getContentView()).setText(text);
        setOutsideTouchable(true);
    }
}
