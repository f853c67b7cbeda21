package com.bralefen.main.keybroaddialog;

import android.view.animation.DecelerateInterpolator;

/**
 * The interpolator the views above the keyboard move with: they slow down as they arrive.
 */
public class InterJ extends DecelerateInterpolator {
    public InterJ() {
        super(1.5f);
    }
}
