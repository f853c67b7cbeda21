package com.bralefen.main.accounttips;

/**
 * The account tips bar over the main screen; while it shows, other prompts wait. Nothing in this
 * build shows it yet, so it holds no prompt back.
 */
public class AccountTipsManager {
    private static boolean showing;

    public static boolean isShowing() {
        return showing;
    }
}
