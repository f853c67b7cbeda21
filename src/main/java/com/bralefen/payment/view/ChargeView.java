/*
 * Builds a digits-only input in code and reports each text change to the listener. The listener
 * gets the parsed amount and an enabled confirm button, plus a call to clear the ticked pack when
 * the amount is above zero. getPrice parses the current text on every call.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The custom recharge amount: a number input; changes go to the ValueChangeListener.
 */
public class ChargeView extends LinearLayout {
    public interface ValueChangeListener {
        default void onAmountChanged(float amount) {
        }

        default void updateConfirmButton(boolean enabled) {
        }

        /** A typed amount takes the place of the ticked pack. */
        void onChargePackCleared();
    }

    public final EditText editText;
    private ValueChangeListener listener;

    public ChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // The number class gives a digits keyboard.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint("其他金额");
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Runs after each edit: typing "50" reports 5, then 50, and each clears the
                    // pack because both are above zero.
                    listener.onAmountChanged(getPrice());
                    // Emptying the input reports 0 and leaves the pack selection as it is.
                    if (getPrice() > 0) {
                        listener.onChargePackCleared();
                    }
                    listener.updateConfirmButton(true);
                }
            }
        });
    }

    public void setChargeListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The amount typed; 0 when none.
     */
    public float getPrice() {
        try {
            // Empty or unreadable text gives 0, so "" gives 0 and " 30 " gives 30.0.
            return Float.parseFloat(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Deselecting also clears focus, so the input no longer holds the cursor.
     */
    public void setInputSelected(boolean selected) {
        editText.setSelected(selected);
        if (!selected) {
            editText.clearFocus();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the state on to the inner EditText, which disabling the container alone would not
        // reach.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }
}
