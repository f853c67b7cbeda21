package com.bralefen.payment;

/**
 * Who is waiting for the result of the pay request in progress; cleared when a pay page closes.
 */
public class PaymentGlobalStateListener {
    public interface Listener {
        void onPayResult(boolean success);
    }

    private static Listener listener;

    public static void set(Listener value) {
        listener = value;
    }

    public static void clear() {
        listener = null;
    }
}
