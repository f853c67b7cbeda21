package com.bralefen.payment.bean;

/**
 * One recharge pack: pay "price" (yuan), get "amount" coins.
 */
public class ChargePackItem {
    public String pack_id;
    public float price;
    public long amount;
    public String title;
}
