package com.bralefen.me.accountswitch;

import com.bralefen.user.UserUtilsLite;

/**
 * The signed-in account.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Signs the user out; the app goes on as a guest.
     */
    public void logout() {
        UserUtilsLite.logout();
    }
}
