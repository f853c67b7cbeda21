package com.bralefen.main.feed.empty;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number shown digit by digit, each digit a view that the provider makes; scrollNumber counts it
 * up, one value after another over the given time.
 */
public class ScrollingNumberView extends LinearLayout {

    public interface TextViewProvider {
        /**
         * The view of the digit at position (0 the highest); value is the number without its lower
         * digits, so its last digit is the one to show.
         */
        TextView createTextView(int position, int value);
    }

    private TextViewProvider provider;
    private int number;

    public ScrollingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTextViewProvider(TextViewProvider provider) {
        this.provider = provider;
        show(number);
    }

    /** Counts the number up by step, over duration ms. */
    public void scrollNumber(int step, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(number, number + step);
        number += step;
        animator.setDuration(duration);
        animator.addUpdateListener(a -> show((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void show(int value) {
        removeAllViews();
        if (provider == null) {
            return;
        }
        String digits = String.valueOf(value);
        for (int i = 0; i < digits.length(); i++) {
            addView(provider.createTextView(i, Integer.parseInt(digits.substring(0, i + 1))));
        }
    }
}
