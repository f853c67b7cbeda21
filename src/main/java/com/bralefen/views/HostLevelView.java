/*
 * Styles a text view once as a centred, single-line tag with white 9 dp text and 4 dp side
 * padding. setLevel then writes the text and builds a new rounded background on every call.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An anchor's charm level as a small "魅N" tag.
 */
public class HostLevelView extends AppCompatTextView {

    public HostLevelView(Context context) {
        this(context, null);
    }

    public HostLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        setSingleLine();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
    }

    public void setLevel(int charmLevel) {
        // Negative levels show as zero, e.g. -2 gives "魅0".
        setText("魅" + Math.max(charmLevel, 0));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE91E63);
        // The 6 dp corner radius is turned into pixels on each call.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        setBackground(background);
    }
}
