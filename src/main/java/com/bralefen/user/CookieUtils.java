package com.bralefen.user;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * Gives web pages the signed-in user: cookies "uid" and "token" on the page's domain.
 */
public class CookieUtils {

    /**
     * @param url    the page's address
     * @param token  a token the page was opened with; empty means the user's own token
     * @param domain the allow-list entry the page's host matched, used as the cookie domain;
     *               empty means the page's host
     */
    public static void syncCookie(Context context, String url, String token, String domain) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = TextUtils.isEmpty(domain) ? Uri.parse(url).getHost() : domain;
        if (TextUtils.isEmpty(host)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        boolean login = UserUtilsLite.isLogin();
        String userToken = !TextUtils.isEmpty(token) ? token : (login ? UserUtilsLite.getToken() : "");
        cookieManager.setCookie(host, "uid=" + (login ? UserUtilsLite.getUserId() : ""));
        cookieManager.setCookie(host, "token=" + (userToken == null ? "" : userToken));
        cookieManager.flush();
    }
}
