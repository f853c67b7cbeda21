package com.bralefen.wallet.bean;

/**
 * The user's wallet: account.balance is the coin balance.
 */
public class WalletBean {
    public Account account;

    public static class Account {
        public long balance;
        /** The "xindong" (heartbeat) points. */
        public long xindong;
        /** The xsb balance, as the server writes it (a decimal text). */
        public String xsb_balance;
    }
}
