/*
 * Sets circle rounding on the Fresco hierarchy once in the constructor, so every image later
 * loaded into this view is drawn as a circle.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image drawn as a circle (avatars).
 */
public class RoundedImageView extends SimpleDraweeView {
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }
}
