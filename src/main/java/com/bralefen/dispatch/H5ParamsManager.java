/*
 * Collects login state, app environment and, when given, a room's flags into one JSON object, and
 * hands it to the page's named callback through the IJSCallback bridge. The two-argument
 * getParameters sends no room flags. After destroy clears the bridge, getParameters does nothing.
 */
package com.bralefen.dispatch;

import android.os.Build;

import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.webview.bridge.IJSCallback;
import com.huajiaostates.WSUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a page's "getParameters" call with the app's state: who is signed in, app version,
 * platform, network, and (in a live room) the room's flags.
 */
public class H5ParamsManager {

    /**
     * Flags of the live room a page is shown in.
     */
    public static class RoomStatus {
        public boolean primaryFlag;
        public boolean secondaryFlag;
    }

    private IJSCallback webView;

    public H5ParamsManager(IJSCallback webView) {
        this.webView = webView;
    }

    public void getParameters(String callback, JSONObject data) {
        getParameters(callback, data, null);
    }

    public void getParameters(String callback, JSONObject data, RoomStatus status) {
        if (webView == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            boolean login = UserUtilsLite.isLogin();
            result.put("errno", 0);
            result.put("isLogin", login);
            // A signed-out user gets an empty uid rather than no key, so the page finds the field
            // either way.
            result.put("uid", login ? UserUtilsLite.getUserId() : "");
            result.put("version", AppEnvLite.getAppVersion());
            result.put("channel", AppEnvLite.getChannel());
            result.put("platform", "android");
            result.put("osVersion", Build.VERSION.RELEASE);
            result.put("network", WSUtil.getNetWorkType(AppEnvLite.getContext()));
            // Room flags are added only when a status is passed. Pages outside a room get no
            // primaryFlag or secondaryFlag keys.
            if (status != null) {
                result.put("primaryFlag", status.primaryFlag);
                result.put("secondaryFlag", status.secondaryFlag);
            }
        } catch (JSONException ignored) {
        }
        // This runs even after a JSONException, so the page receives whatever fields were put
        // before the failure.
        webView.callbackJS(callback, result);
    }

    public void destroy() {
        webView = null;
    }
}
