package com.bralefen.payment.bean;

/**
 * The recharge choices kept for next time: the mode, the amount typed, the pay type.
 */
public class ChargeLocalBean {
    public int pay_mode;
    public String pay_money;
    public int pay_type_pref;
}
