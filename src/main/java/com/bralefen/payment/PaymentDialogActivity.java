package com.bralefen.payment;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * The half-screen recharge, opened with "extra_default_value" as the amount.
 */
public class PaymentDialogActivity extends BaseActivity {
    /**
     * Opens the page with the extras the given intent carries.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, PaymentDialogActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
