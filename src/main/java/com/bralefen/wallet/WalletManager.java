package com.bralefen.wallet;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The last known coin balance of each user, kept in the preferences.
 */
public class WalletManager {
    private static final String KEY = "wallet_balance_";

    public static long getBalance(String uid) {
        return PreferenceManagerLite.getLong(KEY + uid, 0);
    }

    public static void setBalance(String uid, long balance) {
        PreferenceManagerLite.setLong(KEY + uid, balance);
    }

    /**
     * A balance learned in a live room; proom: it was a party room. Both room kinds pay from the
     * one coin balance, so it is stored the same way.
     */
    public static void setBalance(String uid, long balance, boolean proom) {
        setBalance(uid, balance);
    }

    /** The coins that gifts are paid with: the same balance as getBalance. */
    public static void saveGiftBalance(String uid, long balance) {
        setBalance(uid, balance);
    }

    public static long getSunGiftBalance(String uid) {
        return PreferenceManagerLite.getLong(KEY + "sun_" + uid, 0);
    }

    public static void saveSunGiftBalance(String uid, long balance) {
        PreferenceManagerLite.setLong(KEY + "sun_" + uid, balance);
    }

    public static long getVoucherBalance(String uid) {
        return PreferenceManagerLite.getLong(KEY + "voucher_" + uid, 0);
    }

    public static void saveVoucherBalance(String uid, long balance) {
        PreferenceManagerLite.setLong(KEY + "voucher_" + uid, balance);
    }

    public static long getLinkBalance(String uid) {
        return PreferenceManagerLite.getLong(KEY + "link_" + uid, 0);
    }

    public static void saveLinkBalance(String uid, long balance) {
        PreferenceManagerLite.setLong(KEY + "link_" + uid, balance);
    }

    /**
     * Asks the server for the balance; getBalance has it once the answer is in.
     */
    public static void refreshBalance(String uid) {
        MyWalletCache.getInstance().refresh();
    }
}
