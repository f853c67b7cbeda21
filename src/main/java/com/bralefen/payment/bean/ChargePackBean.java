package com.bralefen.payment.bean;

import java.util.List;

/**
 * The recharge packs on offer.
 */
public class ChargePackBean {
    public List<ChargePackItem> pack_list;
}
