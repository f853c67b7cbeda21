package com.bralefen.payment;

import android.content.Context;
import android.content.Intent;

/**
 * The half-screen recharge, opened with "extra_default_value" as the amount: the recharge page
 * (packs, balance, charge) opened from a room when a balance runs short.
 */
public class PaymentDialogActivity extends PaymentActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, PaymentDialogActivity.class));
    }

    /**
     * Opens the page with the extras the given intent carries.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, PaymentDialogActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
