package com.bralefen.detail.gift.model;

import com.lidroid.xutils.BaseBean;

/**
 * One gift of the gift panel, as sent to the room.
 */
public class GiftModel extends BaseBean {
    public String giftid;
    public String giftname;
    public String icon;
    /** Price of one gift. */
    public int amount;
    /** What one send costs, taken from the balance. */
    public long tempPay;
    public String platform;
    public String check_version;
    /** Gift kind: 1 plays a full-screen effect, 2 a face effect. */
    public int effectType;

    public boolean isEffectGift() {
        return effectType == 1 || effectType == 2;
    }

    public boolean isFaceU() {
        return effectType == 2;
    }

    /** gift_type of a gift paid with sun-gift points instead of coins. */
    public static final int GIFT_TYPE_SUN = 1;
    public int gift_type;
    /** 1: the gift can be sent again and again in one round (combo). */
    public int repeat;
    public GiftProperty property;
    public int quanmaiSize;

    public static class GiftProperty {
        /** The experience text shown after a send. */
        public String descexp;
    }

    /** Paid from the coin (gift) balance. */
    public boolean isGift() {
        return gift_type != GIFT_TYPE_SUN;
    }

    /** Paid from the sun-gift balance. */
    public boolean isSunGift() {
        return gift_type == GIFT_TYPE_SUN;
    }

    public boolean isSupportRepeatSendGift() {
        return repeat == 1;
    }

    /** The unit price the user was shown; the server refuses a send whose price has changed. */
    public int getRealAmount() {
        return amount;
    }

    /** The gift as a private message carries it. */
    public GiftBean toGiftBean() {
        GiftBean bean = new GiftBean();
        bean.giftid = giftid;
        bean.giftname = giftname;
        bean.icon = icon;
        bean.amount = amount;
        return bean;
    }

    public static class GiftBean {
        public String giftid;
        public String giftname;
        public String icon;
        public int amount;
    }
}
