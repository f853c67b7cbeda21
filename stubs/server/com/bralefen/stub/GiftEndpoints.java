package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Gift sends (live, PK, multi-PK, voice room, private message, voucher). Data: "gifts" — the gift
 * list by giftid (giftname, price, gift_type 1 for sun gifts, descexp the exp a send adds), the
 * users' vouchers, link coins and sun points by uid, and the accepted sends. Coins are the
 * wallet's ("wallet.balances").
 *
 * A send names a sender, a gift and its receivers (receiver, or receiver_ids for a multi-PK send
 * to all; a comma list names several). It costs the gift's price once per receiver, taken from the
 * balance the send chose: sun points for a sun gift; else vouchers (the voucher endpoint, or
 * pay_type 2), link coins (pay_type 64) or coins. It is refused with 2706 when gift_amount (the
 * price the user saw) differs from the price unless confirm_amount is true, and with 2201 when the
 * balance is short; nothing is taken then.
 */
final class GiftEndpoints {
    static final int ERRNO_NO_GIFT = 2704;
    static final int ERRNO_PRICE_CHANGED = 2706;
    static final int ERRNO_NO_BALANCE = 2201;

    private GiftEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.WALLET.LIVE_SEND_GIFT, call -> send(s, call, false));
        s.route(HttpConstant.WALLET.PK_SEND_GIFT, call -> send(s, call, false));
        s.route(HttpConstant.WALLET.SEND_GIFT, call -> send(s, call, false));
        s.route(HttpConstant.WALLET.VOUCHER_SEND_GIFT, call -> send(s, call, true));
        s.route(HttpConstant.Proom.SEND_GIFT, call -> send(s, call, false));
        s.route(HttpConstant.MultiPk.SEND_GIFT, call -> send(s, call, false));
        s.route(HttpConstant.MultiPk.BATCH_SEND_GIFT, call -> send(s, call, false));
        s.route(HttpConstant.WALLET.GIFT_LIST, call -> giftList(s));
    }

    /** The gift panel's list: one tab holding every gift of "gifts.list", in the data's order. */
    private static JsonObject giftList(StubServer s) {
        com.google.gson.JsonArray models = new com.google.gson.JsonArray();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : gifts(s).getAsJsonObject("list").entrySet()) {
            JsonObject gift = e.getValue().getAsJsonObject();
            JsonObject model = new JsonObject();
            model.addProperty("giftid", e.getKey());
            model.addProperty("giftname", gift.get("giftname").getAsString());
            model.addProperty("amount", gift.get("price").getAsLong());
            model.addProperty("gift_type", gift.has("gift_type") ? gift.get("gift_type").getAsInt() : 0);
            // Its properties: descexp, the exp one send adds to the sender's (none: no exp).
            JsonObject property = new JsonObject();
            if (gift.has("descexp")) {
                property.addProperty("descexp", gift.get("descexp").getAsString());
            }
            model.add("property", property);
            models.add(model);
        }
        JsonObject category = new JsonObject();
        category.addProperty("name", "礼物");
        category.add("giftModels", models);
        com.google.gson.JsonArray categories = new com.google.gson.JsonArray();
        categories.add(category);
        JsonObject data = new JsonObject();
        data.add("categories", categories);
        return StubServer.ok(data);
    }

    private static JsonObject gifts(StubServer s) {
        return s.data.getAsJsonObject("gifts");
    }

    private static JsonObject send(StubServer s, StubServer.Call call, boolean voucher) throws IOException {
        String sender = call.param("sender");
        String giftId = call.param("giftid");
        String receivers = call.param("receiver_ids") != null ? call.param("receiver_ids") : call.param("receiver");
        if (sender == null || sender.isEmpty() || receivers == null || receivers.isEmpty()) {
            return StubServer.fail(1001, "sender and receiver are required");
        }
        JsonObject gift = giftId == null ? null : gifts(s).getAsJsonObject("list").getAsJsonObject(giftId);
        if (gift == null) {
            return StubServer.fail(ERRNO_NO_GIFT, "礼物不存在");
        }
        long price = gift.get("price").getAsLong();
        String shown = call.param("gift_amount");
        if (shown != null && !shown.isEmpty() && Long.parseLong(shown) != price && !"true".equals(call.param("confirm_amount"))) {
            return StubServer.fail(ERRNO_PRICE_CHANGED, "礼物价格已调整为" + price + "，是否继续赠送？");
        }
        long cost = price * receivers.split(",").length;

        JsonObject balances = balances(s, gift, call, voucher);
        long before = balances.has(sender) ? balances.get(sender).getAsLong() : 0;
        if (before < cost) {
            return StubServer.fail(ERRNO_NO_BALANCE, "余额不足");
        }
        balances.addProperty(sender, before - cost);

        JsonObject record = new JsonObject();
        record.addProperty("sender", sender);
        record.addProperty("receiver", receivers);
        record.addProperty("giftid", giftId);
        record.addProperty("cost", cost);
        record.addProperty("feedid", call.param("feedid"));
        gifts(s).getAsJsonArray("sends").add(record);
        s.save();

        JsonObject messageData = new JsonObject();
        messageData.addProperty("text", "送出" + gift.get("giftname").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("balance", before - cost);
        answer.addProperty("cost", cost);
        answer.add("message_data", messageData);
        return StubServer.ok(answer);
    }

    /** The balances (uid → amount) the send is paid from. */
    private static JsonObject balances(StubServer s, JsonObject gift, StubServer.Call call, boolean voucher) {
        String payType = call.param("pay_type");
        if (gift.has("gift_type") && gift.get("gift_type").getAsInt() == 1) {
            return gifts(s).getAsJsonObject("sunPoints");
        }
        if (voucher || "2".equals(payType)) {
            return gifts(s).getAsJsonObject("vouchers");
        }
        if ("64".equals(payType)) {
            return gifts(s).getAsJsonObject("linkCoins");
        }
        return s.data.getAsJsonObject("wallet").getAsJsonObject("balances");
    }
}
