package com.bralefen.payment.bean;

/**
 * Posted on the event bus when the balance is known after (or without) a recharge.
 */
public class ChargeResult {
    public boolean success;
    public long amount;
}
