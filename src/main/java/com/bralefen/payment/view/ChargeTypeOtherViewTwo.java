package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Another way to recharge (exchange, Tmall, official, large amounts): its title and a hint.
 */
public class ChargeTypeOtherViewTwo extends TextView {
    private CharSequence title;

    public ChargeTypeOtherViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = getText();
    }

    public void setHint(String hint) {
        setText(title + "  " + hint);
    }
}
