package com.bralefen.statistics;

/**
 * Names of statistics values.
 */
public class Events {
    /** The app was woken by the 360 alliance. */
    public static final String ALLIANCE_WAKEUP = "alliance_wakeup";
    /** The gift panel of a party room was opened from a seat ("on") or the user list ("off"). */
    public static final String PROOM_GIFT_CLICK = "proom_gift_click";

    /**
     * Where a live room was opened from.
     */
    public enum VideoFrom {
        EXPLORE_LOCAL_NEARBY, EXPLORE_LOCAL_NEARBY_NEW, EXPLORE_LOCAL_NEARBY_HOT, NEARBY_DYNAMICS,
        HOT_DYNAMIC, FOCUSES, NEWER_WELFARE, SMALL_VIDEO
    }

    public enum PaymentChannel {
        WECHAT, ALIPAY
    }

    public enum PaymentStatus {
        SUCCESS, PROCESSING, CANCEL, FAIL
    }
}
