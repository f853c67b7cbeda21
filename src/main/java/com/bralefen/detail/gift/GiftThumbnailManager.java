package com.bralefen.detail.gift;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the gift thumbnails decoded for the open room (key: gift id); cleared when it closes.
 */
public class GiftThumbnailManager {
    private static final GiftThumbnailManager INSTANCE = new GiftThumbnailManager();
    private final Map<String, Bitmap> thumbnails = new HashMap<>();

    public static GiftThumbnailManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String giftId, Bitmap bitmap) {
        thumbnails.put(giftId, bitmap);
    }

    public synchronized Bitmap get(String giftId) {
        return thumbnails.get(giftId);
    }

    public synchronized void clear() {
        thumbnails.clear();
    }
}
