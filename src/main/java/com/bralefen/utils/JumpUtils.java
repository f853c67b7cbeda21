package com.bralefen.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.dispatch.ActivityH5Inner;

import java.util.Map;

/**
 * Ways to open the app's pages.
 */
public class JumpUtils {

    /**
     * Opens an address in the in-app web page.
     */
    public static class H5Inner {
        private final String url;

        private H5Inner(String url) {
            this.url = url;
        }

        public static H5Inner create(String url) {
            return new H5Inner(url);
        }

        public void start(Context context) {
            Intent intent = ActivityH5Inner.createIntent(context, url, false);
            if (intent != null) {
                context.startActivity(intent);
            }
        }

        /**
         * Adds each non-empty parameter to the address's query, encoded.
         */
        public static String buildUrl(String url, Map<String, String> params) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return builder.build().toString();
        }
    }
}
