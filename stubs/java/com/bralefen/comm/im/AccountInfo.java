/*
 * Stand-in for the app's own long-connection SDK (can't be had here): the account the connection
 * logs in with.
 */
package com.bralefen.comm.im;

public class AccountInfo {
    public final String userId;
    public final String token;
    public final String tokenSignature;

    public AccountInfo(String userId, String token, String tokenSignature) {
        this.userId = userId;
        this.token = token;
        this.tokenSignature = tokenSignature;
    }
}
