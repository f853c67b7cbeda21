package com.bralefen.imchat.imchathelper;

import com.bralefen.detail.gift.model.GiftModel;
import com.google.gson.Gson;

/**
 * Gifts inside private messages: the JSON a gift message carries.
 */
public class ImGiftHelper {
    private static final ImGiftHelper INSTANCE = new ImGiftHelper();
    private static final Gson GSON = new Gson();

    public static ImGiftHelper getInstance() {
        return INSTANCE;
    }

    public static String toGiftJson(GiftModel.GiftBean gift) {
        return gift == null ? "" : GSON.toJson(gift);
    }
}
