/*
 * Answers a page's "getUserInfo" bridge call with the login state, user id, nickname and app
 * version, and sends the answer through the listener given at construction. The handler can be
 * installed into a plain method map or onto a JSBridge, and both routes run the same code.
 */
package com.bralefen.h5plugin.bridge;

import com.bralefen.user.UserUtilsLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.webview.bridge.IJSBridgeMethod;
import com.bralefen.webview.bridge.JSBridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The bridge methods every web view offers: "getUserInfo" answers who is signed in.
 */
public class CommonJsCall {

    /**
     * Sends an answer to the page's callback.
     */
    public interface CommonJsCallListener {
        void callBackJS(String callbackId, JSONObject jo);
    }

    private final CommonJsCallListener listener;

    /**
     * Both register overloads share this one method reference, so each route installs the same
     * handler instance.
     */
    private final IJSBridgeMethod userInfoMethod = this::answerUserInfo;

    public CommonJsCall(CommonJsCallListener listener) {
        this.listener = listener;
    }

    private void answerUserInfo(String method, String callback, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            boolean login = UserUtilsLite.isLogin();
            result.put("errno", 0);
            result.put("isLogin", login);
            // When signed out, uid and nickname are sent as empty strings rather than left out, so
            // the page finds both keys either way.
            result.put("uid", login ? UserUtilsLite.getUserId() : "");
            result.put("nickname", login ? UserUtilsLite.getNickname() : "");
            result.put("version", AppEnvLite.getAppVersion());
        } catch (JSONException ignored) {
        }
        // The answer is sent even if building it stopped part-way, so the page's callback still
        // runs with whatever keys were set.
        listener.callBackJS(callback, result);
    }

    public void register(Map<String, IJSBridgeMethod> methods) {
        methods.put("getUserInfo", userInfoMethod);
    }

    public void register(JSBridge bridge) {
        bridge.registerMethod("getUserInfo", userInfoMethod);
    }
}
