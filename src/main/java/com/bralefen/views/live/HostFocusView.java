package com.bralefen.views.live;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The host's name and follow state on the room's top bar, one line, cut at its maximum width.
 */
public class HostFocusView extends AppCompatTextView {

    public HostFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** The room is gone: stops what runs and drops the text. */
    public void destroy() {
        clearAnimation();
        setText(null);
    }
}
