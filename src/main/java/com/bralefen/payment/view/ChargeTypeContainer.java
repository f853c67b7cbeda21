/*
 * Builds two ChargeTypeViews side by side in code, one with the WeChat pay type and one with
 * Alipay's. A tap selects the tapped view, deselects the other, then passes its pay type to the
 * listener. selectPayType makes the same selection without telling the listener.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bralefen.payment.PaymentHelper;

/**
 * The two ways to pay, WeChat and Alipay; the one tapped is selected and reported.
 */
public class ChargeTypeContainer extends LinearLayout {
    public interface ChargeTypeListener {
        void setPayType(int payType);
    }

    private final ChargeTypeView wechat;
    private final ChargeTypeView alipay;
    private ChargeTypeListener listener;

    public ChargeTypeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        wechat = new ChargeTypeView(context, null);
        wechat.setText("微信支付");
        wechat.setPayType(PaymentHelper.PAY_TYPE_WECHAT);
        alipay = new ChargeTypeView(context, null);
        alipay.setText("支付宝");
        alipay.setPayType(PaymentHelper.PAY_TYPE_ALIPAY);
        for (ChargeTypeView view : new ChargeTypeView[]{wechat, alipay}) {
            // 12dp in pixels: on a screen of density 2 that is 24 px on each side.
            int padding = Math.round(12 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            // view is the loop variable, so each click listener keeps its own view's pay type.
            view.setOnClickListener(v -> {
                selectPayType(view.getPayType());
                if (listener != null) {
                    listener.setPayType(view.getPayType());
                }
            });
            addView(view);
        }
    }

    public void setChargeTypeListener(ChargeTypeListener listener) {
        this.listener = listener;
    }

    public void selectPayType(int payType) {
        wechat.setSelected(payType == PaymentHelper.PAY_TYPE_WECHAT);
        // Any type other than 73 or 74 leaves both deselected.
        alipay.setSelected(payType == PaymentHelper.PAY_TYPE_ALIPAY);
    }

    public void setWxEnabled(boolean enabled) {
        // A disabled option stops firing its click listener, and the current selection stays as it
        // was.
        wechat.setEnabled(enabled);
    }

    public void setAliEnabled(boolean enabled) {
        alipay.setEnabled(enabled);
    }
}
