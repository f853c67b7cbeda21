package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.list.GiftListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the gift lists loaded for rooms (key: room id) so the gift panel need not load them again
 * while the live room stays open.
 */
public class GiftManagerCache {
    /** Told when the gift list (and the custom repeat counts) are ready. */
    public interface GetGiftListBeanCallBack {
        void onGiftList(GiftListBean data);

        void onCustomRepeatList(List<GiftCustomRepeatBean> customRepeatList);

        /** The list could not be loaded. */
        void onError();
    }

    private static final GiftManagerCache INSTANCE = new GiftManagerCache();
    private final Map<String, GiftListBean> cache = new HashMap<>();

    public static GiftManagerCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String roomId, GiftListBean data) {
        cache.put(roomId, data);
    }

    public synchronized GiftListBean get(String roomId) {
        return cache.get(roomId);
    }

    public synchronized void clearCache() {
        cache.clear();
    }
}
