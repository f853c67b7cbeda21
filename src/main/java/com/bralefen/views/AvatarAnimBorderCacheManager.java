package com.bralefen.views;

import android.graphics.drawable.AnimationDrawable;
import android.util.LruCache;

/**
 * Keeps the animated avatar borders already built, by their url, so each is downloaded once.
 */
public class AvatarAnimBorderCacheManager {
    private static final AvatarAnimBorderCacheManager INSTANCE = new AvatarAnimBorderCacheManager();
    private final LruCache<String, AnimationDrawable> cache = new LruCache<>(20);

    public static AvatarAnimBorderCacheManager getInstance() {
        return INSTANCE;
    }

    /** The border built from url, or null. */
    public AnimationDrawable get(String url) {
        return url == null ? null : cache.get(url);
    }

    /** Keeps the border built from url. */
    public void put(String url, AnimationDrawable drawable) {
        if (url != null && drawable != null) {
            cache.put(url, drawable);
        }
    }
}
