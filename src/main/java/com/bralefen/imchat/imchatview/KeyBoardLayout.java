package com.bralefen.imchat.imchatview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root layout of a screen with a chat input; it keeps its children in place while the soft
 * keyboard is open (the input moves itself).
 */
public class KeyBoardLayout extends FrameLayout {

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
