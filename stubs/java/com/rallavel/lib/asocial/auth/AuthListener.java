/*
 * Stand-in for the social sign-in module's listener (WeChat OAuth, a sign-in service that can't
 * be had here); see AuthManager.
 */
package com.rallavel.lib.asocial.auth;

public interface AuthListener {
    void onComplete(String openid, String token, AuthManager.AuthChannel channel);

    void onError(String errCode, String errMsg, AuthManager.AuthChannel channel);

    void onCancel();
}
