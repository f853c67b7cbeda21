package com.bralefen.main.feed.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The plain area of an empty placeholder, below its message.
 */
public class SimpleEmptyView extends FrameLayout {

    public SimpleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
