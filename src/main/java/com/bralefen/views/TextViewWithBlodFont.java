/*
 * Each constructor lets TextViewWithFont set itself up first, then reapplies the current typeface
 * with the bold style, keeping the same font family.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * A TextViewWithFont drawn in bold.
 */
public class TextViewWithBlodFont extends TextViewWithFont {
    public TextViewWithBlodFont(Context context) {
        super(context);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public TextViewWithBlodFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
