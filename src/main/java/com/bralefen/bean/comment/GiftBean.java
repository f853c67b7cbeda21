package com.bralefen.bean.comment;

/**
 * The gift a gift message carries ("gift" in its extends): a diamond gift or a sun gift, with
 * its display name and relative info (its properties).
 */
public class GiftBean {
    /** gift_type of a gift paid with diamonds. */
    public static final int TYPE_GIFT = 0;
    /** gift_type of a gift paid with suns. */
    public static final int TYPE_SUN = 1;

    public String giftid;
    public String giftname;
    /** The gift's price. */
    public int amount;
    public String image;
    public int gift_type;
    public GiftRelativeInfo relativeInfo;

    public boolean isGift() {
        return gift_type == TYPE_GIFT;
    }

    public boolean isSunGift() {
        return gift_type == TYPE_SUN;
    }
}
