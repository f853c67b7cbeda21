/*
 * Wraps one StaggeredLayout in a frame; the constructor builds the wall without attributes and
 * adds it full width, with its height following its content.
 */
package com.bralefen.main.exploretag.latest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame around a tag wall (staggeredLayout).
 */
public class TagWallLayout extends FrameLayout {
    public final StaggeredLayout staggeredLayout;

    public TagWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        staggeredLayout = new StaggeredLayout(context, null);
        addView(staggeredLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
