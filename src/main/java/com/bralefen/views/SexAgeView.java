package com.bralefen.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small tag with the user's sex sign and age ("♀ 23"), blue for men and pink for women; the age is
 * left out when it is 0 or less.
 */
public class SexAgeView extends AppCompatTextView {
    private static final int COLOR_MALE = 0xFF4FC3F7;
    private static final int COLOR_FEMALE = 0xFFF48FB1;

    public SexAgeView(Context context) {
        this(context, null);
    }

    public SexAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setSingleLine();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
    }

    /** The text size in dp. */
    public void setSize(int dp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    /**
     * gender "M" (or "m", "1", "男") is a man, anything else a woman.
     */
    public void setGenderAge(String gender, int age) {
        boolean male = "M".equalsIgnoreCase(gender) || "1".equals(gender) || "男".equals(gender);
        setText(age > 0 ? (male ? "♂ " : "♀ ") + age : (male ? "♂" : "♀"));
        GradientDrawable background = new GradientDrawable();
        background.setColor(male ? COLOR_MALE : COLOR_FEMALE);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        setBackground(background);
    }
}
