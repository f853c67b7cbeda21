/*
 * Stand-in for the social sign-in module (WeChat OAuth through the WeChat app and the vendor's
 * token exchange), a sign-in service that can't be had here: a sign-in never completes; the
 * listener is told why (WeChat missing, or the sign-in service unavailable).
 */
package com.rallavel.lib.asocial.auth;

import android.content.Context;

import com.rallavel.lib.asocial.constant.Config;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AuthManager {
    public enum AuthChannel {
        WEIXIN
    }

    private final Context context;

    public AuthManager(Context context) {
        this.context = context;
    }

    public void auth(AuthChannel channel, AuthListener listener) {
        if (listener == null) {
            return;
        }
        if (context == null || !WXAPIFactory.createWXAPI(context, Config.wxAppId, false).isWXAppInstalled()) {
            listener.onError("-1", "WeChat is not installed", channel);
        } else {
            listener.onError("-2", "WeChat sign-in is not available", channel);
        }
    }
}
