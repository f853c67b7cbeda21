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
     * Asks the server for the balance; getBalance has it once the answer is in.
     */
    public static void refreshBalance(String uid) {
        MyWalletCache.getInstance().refresh();
    }
}
