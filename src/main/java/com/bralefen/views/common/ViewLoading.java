/*
 * Shows a loading state as a frame layout whose only child is a default progress spinner, centered
 * at its own wrapped size.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A page's loading state: a spinner in the middle.
 */
public class ViewLoading extends FrameLayout {
    public ViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gravity in these params centers the spinner; without it, a FrameLayout child sits in
        // the top-left corner.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
