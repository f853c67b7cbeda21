package com.bralefen.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.utils.DisplayUtils;

/**
 * Addresses of pictures sized for where they show.
 */
public class ImageUrlManager {

    /**
     * The cover url asking for a picture as wide as one of spanSize columns of the screen (half
     * of that for a compact cell), as the "w" parameter. Urls that are not http(s) or already ask
     * for a width are kept.
     */
    public static String getResizedImageUrl(String url, int spanSize, boolean isCompact) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter("w") != null) {
            return url;
        }
        int width = DisplayUtils.getScreenWidth() / Math.max(spanSize, 1);
        if (isCompact) {
            width /= 2;
        }
        return uri.buildUpon().appendQueryParameter("w", String.valueOf(width)).build().toString();
    }
}
