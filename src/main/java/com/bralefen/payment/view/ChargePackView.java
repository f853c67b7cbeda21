/*
 * Shows one pack as centered text, coins over price, and uses the view's selected state as its
 * checked state. A click with no pack does nothing. Otherwise the click flips the state and
 * reports the new state to the listener, always with position 0.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.payment.bean.ChargePackItem;

/**
 * One recharge pack as a checkable tile: coins and price. A tap checks it (or unchecks a checked
 * one) and tells the listener.
 */
public class ChargePackView extends TextView {
    public interface ChargePackOnCheckListener {
        void onChargePackChecked(boolean checked, android.view.View view, int position, ChargePackItem item);

        void onChargePackCleared();
    }

    private ChargePackItem packItem;
    private ChargePackOnCheckListener listener;

    public ChargePackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (packItem == null) {
                return;
            }
            // The state flips before the listener is called, so the listener reads the new state.
            setChecked(!isSelected());
            if (listener != null) {
                listener.onChargePackChecked(isSelected(), this, 0, packItem);
            }
        });
    }

    public void setOnPackSelectListener(ChargePackOnCheckListener listener) {
        this.listener = listener;
    }

    public void setPackItem(ChargePackItem item) {
        packItem = item;
        setVisibility(VISIBLE);
        // A null item shows empty text but still makes the view visible; 60 coins at 6.0 shows
        // "60" above "¥6.0".
        setText(item == null ? "" : item.amount + "\n¥" + item.price);
    }

    public ChargePackItem getPackItem() {
        return packItem;
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }
}
