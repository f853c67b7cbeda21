/*
 * Process-wide singleton that asks the server for the signed-in user's wallet and passes the
 * answer to registered listeners. The static balance accessors read and write WalletManager's
 * stored values for whichever user is signed in at call time. refresh captures the user id when it
 * starts, so the reply is stored for that user even if another signs in before it returns.
 * Registration is synchronized and notification iterates over a copy, so a listener may remove
 * itself while being called.
 */
package com.bralefen.wallet;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.bean.WalletBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's wallet from the server (HttpConstant.PAY.BALANCE). Each refresh tells every
 * listener registered at answer time.
 */
public class MyWalletCache {
    public interface GetMyWalletListener {
        void onWalletLoaded(WalletBean bean);

        void onWalletQueryFailed(int errno, String msg);
    }

    private static final MyWalletCache INSTANCE = new MyWalletCache();
    /**
     * Guarded by this instance's lock; holds no duplicates, since addListener checks contains
     * first.
     */
    private final List<GetMyWalletListener> listeners = new ArrayList<>();

    public static MyWalletCache getInstance() {
        return INSTANCE;
    }

    /*
     * The signed-in user's balances by kind (gift coins, sun gifts, vouchers, link coins), as last
     * known: the gift coins come from each refresh, and senders lower them after a send.
     */
    public static long getGiftBalance() {
        // Looks up the user id on every call, so after an account switch it reads the new user's
        // stored value; 0 when none was stored.
        return WalletManager.getBalance(UserUtilsLite.getUserId());
    }

    public static void setGiftBalance(long balance) {
        WalletManager.setBalance(UserUtilsLite.getUserId(), balance);
    }

    public static long getSunGiftBalance() {
        return WalletManager.getSunGiftBalance(UserUtilsLite.getUserId());
    }

    public static void setSunGiftBalance(long balance) {
        WalletManager.saveSunGiftBalance(UserUtilsLite.getUserId(), balance);
    }

    public static long getVoucherBalance() {
        return WalletManager.getVoucherBalance(UserUtilsLite.getUserId());
    }

    public static void setVoucherBalance(long balance) {
        WalletManager.saveVoucherBalance(UserUtilsLite.getUserId(), balance);
    }

    public static long getLinkBalance() {
        return WalletManager.getLinkBalance(UserUtilsLite.getUserId());
    }

    public static void setLinkBalance(long balance) {
        WalletManager.saveLinkBalance(UserUtilsLite.getUserId(), balance);
    }

    public synchronized void addListener(GetMyWalletListener listener) {
        // Adding a listener twice has no effect; it is still called once per answer.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(GetMyWalletListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<GetMyWalletListener> snapshot() {
        // A copy made under the lock, so callers iterate without holding it and a callback may add
        // or remove listeners.
        return new ArrayList<>(listeners);
    }

    public void refresh() {
        final String uid = UserUtilsLite.getUserId();
        ModelRequest<WalletBean> request = new ModelRequest<>(HttpConstant.PAY.BALANCE, new ModelRequestListener<WalletBean>() {
            @Override
            public void onAsyncResponse(WalletBean response) {
            }

            @Override
            public void onResponse(WalletBean response) {
                // A reply without an account becomes a failure with errno -1 and "no wallet", so
                // listeners never get a bean lacking an account.
                if (response == null || response.account == null) {
                    onFailure(null, -1, "no wallet", response);
                    return;
                }
                // Only the coin balance is stored; a refresh leaves the sun-gift, voucher and link
                // balances unchanged.
                WalletManager.setBalance(uid, response.account.balance);
                for (GetMyWalletListener listener : snapshot()) {
                    listener.onWalletLoaded(response);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, WalletBean response) {
                for (GetMyWalletListener listener : snapshot()) {
                    // errno and errmsg pass through as given; the HttpError itself is not
                    // forwarded.
                    listener.onWalletQueryFailed(errno, errmsg);
                }
            }
        });
        // The uid captured above, the same one the answer's balance is stored under.
        request.addGetParameter("uid", uid);
        HttpClient.addRequest(request);
    }
}
