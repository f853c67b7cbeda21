package com.bralefen.view.payBean;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.wallet.MyWalletCache;

/**
 * Which balance gifts are paid from: coins (517), vouchers (804) or link coins (909), as the user
 * last chose it in the gift panel.
 */
public class PaymentMethod {
    public static final int PAY_TYPE_COIN = 517;
    public static final int PAY_TYPE_VOUCHER = 804;
    public static final int PAY_TYPE_LINK = 909;
    private static final String KEY = "gift_pay_type";

    /** The chosen balance; coins until the user chooses another. */
    public static int getPayType() {
        return PreferenceManagerLite.getInt(KEY, PAY_TYPE_COIN);
    }

    /** Paying with vouchers can switch to coins only while there are coins. */
    public static boolean canSwitchPayType() {
        return MyWalletCache.getGiftBalance() > 0;
    }
}
