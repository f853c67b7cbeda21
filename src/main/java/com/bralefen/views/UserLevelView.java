/*
 * Sets up a centred, single-line tag with white 9 dp text and 4 dp side padding. The one-argument
 * setLevel forwards to the two-argument one as not official, which writes the text and builds a
 * new rounded background.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The user's wealth level as a small "Lv.N" tag whose colour grows with the level; official
 * accounts show "官方" instead.
 */
public class UserLevelView extends AppCompatTextView {

    public UserLevelView(Context context) {
        this(context, null);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        setSingleLine();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
    }

    public void setLevel(int level) {
        setLevel(level, false);
    }

    public void setLevel(int level, boolean official) {
        // Negative levels show as "Lv.0"; when official is true, the level is not shown at all.
        setText(official ? "官方" : "Lv." + Math.max(level, 0));
        GradientDrawable background = new GradientDrawable();
        // The colour comes from the raw level in three bands, under 10, 10 to 29, and 30 and up;
        // e.g. level 15 takes the second colour, and a negative level falls in the first.
        background.setColor(official ? 0xFF9575CD : level < 10 ? 0xFF8BC34A : level < 30 ? 0xFF03A9F4 : 0xFFFF9800);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        setBackground(background);
    }
}
