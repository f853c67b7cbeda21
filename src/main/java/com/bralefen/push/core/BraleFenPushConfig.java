/*
 * Holds a user id, token and token signature fixed at construction. Each getAccountInfo call
 * builds a new AccountInfo from those same three values.
 */
package com.bralefen.push.core;

import com.bralefen.comm.im.AccountInfo;

/**
 * The account the app's own push channel logs in with.
 */
public class BraleFenPushConfig {
    private final String userId;
    private final String token;
    private final String tokenSignature;

    public BraleFenPushConfig(String userId, String token, String tokenSignature) {
        this.userId = userId;
        this.token = token;
        this.tokenSignature = tokenSignature;
    }

    public AccountInfo getAccountInfo() {
        return new AccountInfo(userId, token, tokenSignature);
    }
}
