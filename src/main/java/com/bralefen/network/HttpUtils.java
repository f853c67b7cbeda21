package com.bralefen.network;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL helpers.
 */
public class HttpUtils {

    /**
     * Appends the parameters to the URL's query, URL-encoded; null values are left out. For
     * example ("http://h/a?x=1", {y: "2 3"}) gives "http://h/a?x=1&y=2+3".
     */
    public static String buildUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder result = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            result.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return result.toString();
    }

    /**
     * The host of the URL, or null when it has none or cannot be parsed.
     */
    public static String getHost(String url) {
        try {
            return new URI(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The user agent the app's web pages are loaded with: the system's, plus the app's name and
     * version so that pages can tell they run inside the app.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent", "Android") + " " + com.bralefen.env.AppEnvLite.getAppName()
                + "/" + com.bralefen.env.AppEnvLite.getAppVersion();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
