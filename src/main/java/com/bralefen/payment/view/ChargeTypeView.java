/*
 * A text view that carries a pay type code, set by ChargeTypeContainer and read back when it is
 * tapped; the type is 0 until set.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * One way to pay (WeChat 73 or Alipay 74), selectable.
 */
public class ChargeTypeView extends TextView {
    public interface ChargeTypeOnCheckListener {
        void onPayTypeSelected(View view, int payType);
    }

    private int payType;

    public ChargeTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }
}
