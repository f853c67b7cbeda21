package com.bralefen.wallet.bean;

/**
 * The user's wallet: account.balance is the coin balance.
 */
public class WalletBean {
    public Account account;

    public static class Account {
        public long balance;
    }
}
