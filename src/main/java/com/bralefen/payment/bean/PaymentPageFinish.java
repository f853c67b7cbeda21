package com.bralefen.payment.bean;

/**
 * Posted on the event bus when a recharge page closes.
 */
public class PaymentPageFinish {
    public boolean success;
}
