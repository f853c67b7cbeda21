package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

/**
 * The live room's fast gift: the gift its bottom-bar button sends with one tap. Data:
 * "liveFastGifts" — "default" (giftid and image) and "anchors" (per anchor uid, its own choice);
 * the gift must still be in "gifts.list", whose name comes with it.
 */
final class LiveRoomChatEndpoints {
    private LiveRoomChatEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.WALLET.FAST_GIFT, call -> fastGift(s, call));
    }

    /** data: the anchor's fast gift (giftid, image, giftname); 2704 when it is no longer a gift. */
    private static JsonObject fastGift(StubServer s, StubServer.Call call) {
        JsonObject fast = s.data.getAsJsonObject("liveFastGifts");
        String uid = call.param("uid");
        JsonObject anchors = fast.getAsJsonObject("anchors");
        JsonObject choice = uid != null && anchors.has(uid) ? anchors.getAsJsonObject(uid) : fast.getAsJsonObject("default");
        String giftid = choice.get("giftid").getAsString();
        JsonObject gifts = s.data.getAsJsonObject("gifts").getAsJsonObject("list");
        if (!gifts.has(giftid)) {
            return StubServer.fail(GiftEndpoints.ERRNO_NO_GIFT, "no such gift");
        }
        JsonObject data = new JsonObject();
        data.addProperty("giftid", giftid);
        data.addProperty("image", choice.get("image").getAsString());
        data.add("giftname", gifts.getAsJsonObject(giftid).get("giftname"));
        return StubServer.ok(data);
    }
}
