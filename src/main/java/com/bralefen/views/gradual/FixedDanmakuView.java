package com.bralefen.views.gradual;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The fixed barrage rows of the room: each shown line stays in place for a while, newest last.
 */
public class FixedDanmakuView extends LinearLayout {

    public FixedDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
