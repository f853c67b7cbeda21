package com.bralefen.payment.bean;

/**
 * A created charge: its amount (charge_info) and the pay channel's order (hbxt_info.res: cdo is
 * the order string handed to WeChat or Alipay).
 */
public class ChargeBean {
    public ChargeInfo charge_info;
    public HbxtInfo hbxt_info;

    public static class ChargeInfo {
        public String amount;

        /**
         * The amount in coins; 0 when unreadable.
         */
        public long getAmountValue() {
            try {
                return Long.parseLong(amount);
            } catch (NumberFormatException | NullPointerException e) {
                return 0;
            }
        }
    }

    public static class HbxtInfo {
        public Res res;
    }

    public static class Res {
        public String cdo;
        public String order_id;
        public String pay_channel;
    }
}
