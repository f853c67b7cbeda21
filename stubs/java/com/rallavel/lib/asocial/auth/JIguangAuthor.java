/*
 * Stand-in for the Jiguang one-tap sign-in SDK, a sign-in service that can't be had here: the
 * pre-login never succeeds, so the app goes on with its other login ways.
 */
package com.rallavel.lib.asocial.auth;

import android.util.Log;

public class JIguangAuthor {
    public void preLogin(int timeoutMillis, Object callback) {
        Log.i("JIguangAuthor", "pre-login is not available");
    }
}
