package com.bralefen.payment;

/**
 * Who is waiting for the result of the pay request in progress; cleared when a pay page closes.
 * Nothing in this build registers a waiter, so there is nothing to clear.
 */
public class PaymentGlobalStateListener {
    public static void clear() {
    }
}
