package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;

public class StringUtils {
    public static String getString(int resId, Object... args) {
        return AppEnvLite.getContext().getString(resId, args);
    }

    /** The text, or "" for null. */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * The recharge records page of a user; type picks the record kind.
     */
    /**
     * The fans contribution list page: in a half-screen dialog or not, in the immersive full-screen
     * form or not.
     */
    public static String getContributeListUrl(boolean halfScreen, boolean fullScreen) {
        String url = (fullScreen ? com.bralefen.h5.H5UrlConstants.devoteRankFullScreenUrl
                : com.bralefen.h5.H5UrlConstants.devoteRankUrl).trim();
        return halfScreen ? url + (url.contains("?") ? "&" : "?") + "halfscreen=true" : url;
    }

    /**
     * The withdrawal records page of a user.
     */
    public static String getTixianRecordUrl(String uid) {
        return com.bralefen.network.HttpConstant.SERVER + "/h5/tixian/records?uid=" + uid;
    }

    /**
     * The text with single quotes escaped, so it can be put inside '...' in a javascript: call.
     */
    public static String replaceSingleQuot(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Whether a scheme the server sent can be opened: a URI with a scheme part and something after
     * it (e.g. "https://host/page" or "yohoo://live?rid=1").
     */
    public static boolean isSchemeValid(String scheme) {
        if (scheme == null || scheme.trim().isEmpty()) {
            return false;
        }
        try {
            java.net.URI uri = new java.net.URI(scheme.trim());
            return uri.getScheme() != null && uri.getRawSchemeSpecificPart() != null
                    && !uri.getRawSchemeSpecificPart().isEmpty();
        } catch (java.net.URISyntaxException e) {
            return false;
        }
    }

    public static String getRechargeRecordUrl(String uid, String type) {
        return com.bralefen.network.HttpConstant.PAY.RECHARGE_RECORDS + "?uid=" + uid + "&type=" + type;
    }

    /**
     * The room chat page (the user's chats inside a live room), in a half-screen dialog or not.
     */
    public static String getChatUrl(boolean halfScreen) {
        String url = com.bralefen.network.HttpConstant.SERVER + "/h5/chat";
        return halfScreen ? url + "?halfscreen=true" : url;
    }
}
