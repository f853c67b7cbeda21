package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Base64;

/**
 * Endpoints of the scheme issue (voice signature, uploads, welcome videos, recharge). Data:
 * "voiceSign" (the recording guides, each user's signature by uid, the next id), "uploads"
 * (stored files by name, Base64), "welcomeVideos" (videos by channel, with a "default") and "wallet"
 * (coin balances, xindong points and xsb balances by uid, the recharge packs, one-click products
 * by ts_id, the orders), "banners" (banner cards by page type: image, target). Orders are
 * created unpaid; no endpoint pays them (the pay services can't be reached): only a test's own
 * call to markPaid does. Web pages: the recharge records page (HTML) and page resource packages
 * (zips made from "h5Packages": package name → file name → text).
 */
final class SchemeEndpoints {
    /** A signature is 5 to 60 seconds long. */
    static final int MIN_VOICE_SECONDS = 5;
    static final int MAX_VOICE_SECONDS = 60;
    /** Where an uploaded file (by name) is fetched: its bytes. */
    static final String STORED = HttpConstant.SERVER + "/upload/stored?name=";

    private SchemeEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.VoiceSign.a, call -> StubServer.ok(guides(s)));
        s.route(HttpConstant.VoiceSign.b, call -> publishVoice(s, call));
        s.route(HttpConstant.VoiceSign.c, call -> deleteVoice(s, call));
        s.route(HttpConstant.UPLOAD.FILE, call -> upload(s, call));
        s.route(HttpConstant.WelcomeVideo.LIST, call -> welcomeVideos(s, call));
        s.route(HttpConstant.PAY.BALANCE, call -> balance(s, call));
        s.route(HttpConstant.PAY.PACKS, call -> packs(s));
        s.route(HttpConstant.PAY.CHARGE, call -> charge(s, call));
        s.route(HttpConstant.PAY.ORDER_QUERY, call -> orderQuery(s, call));
        s.route(HttpConstant.ACTIVITY.BANNER, call -> banners(s, call));
        s.page(HttpConstant.PAY.RECHARGE_RECORDS, call -> rechargeRecords(s, call));
        s.file(HttpConstant.H5.PACKAGE, "application/zip", call -> h5Package(s, call));
        s.file(STORED, "application/octet-stream", call -> stored(s, call.param("name")));
    }

    private static JsonObject voiceSign(StubServer s) {
        return s.data.getAsJsonObject("voiceSign");
    }

    /** data.guideList: the recording guides. */
    private static JsonObject guides(StubServer s) {
        JsonObject answer = new JsonObject();
        answer.add("guideList", voiceSign(s).get("guides").deepCopy());
        return answer;
    }

    /**
     * Keeps the signed-in caller's signature (url required, duration 5-60 s) under a new id;
     * data.id.
     */
    private static JsonObject publishVoice(StubServer s, StubServer.Call call) throws IOException {
        if (call.user().isEmpty()) {
            return StubServer.fail(1003, "请先登录");
        }
        String url = call.param("url");
        if (url == null || url.isEmpty()) {
            return StubServer.fail(1001, "url is required");
        }
        int duration;
        try {
            duration = Integer.parseInt(call.param("duration"));
        } catch (NumberFormatException | NullPointerException e) {
            return StubServer.fail(1001, "duration is required");
        }
        if (duration < MIN_VOICE_SECONDS || duration > MAX_VOICE_SECONDS) {
            return StubServer.fail(1002, "duration must be " + MIN_VOICE_SECONDS + "-" + MAX_VOICE_SECONDS + " s");
        }
        JsonObject voice = voiceSign(s);
        int id = voice.get("nextId").getAsInt();
        voice.addProperty("nextId", id + 1);
        JsonObject signature = new JsonObject();
        signature.addProperty("id", id);
        signature.addProperty("url", url);
        signature.addProperty("duration", duration);
        signature.addProperty("guide", call.param("guide"));
        voice.getAsJsonObject("signatures").add(call.user(), signature);
        s.save();
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return StubServer.ok(answer);
    }

    /** Removes the caller's signature when the id is its. */
    private static JsonObject deleteVoice(StubServer s, StubServer.Call call) throws IOException {
        JsonObject signatures = voiceSign(s).getAsJsonObject("signatures");
        JsonElement mine = signatures.get(call.user());
        if (mine == null || !mine.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) {
            return StubServer.fail(1003, "no such signature");
        }
        signatures.remove(call.user());
        s.save();
        return StubServer.ok(new JsonObject());
    }

    /**
     * POST name + data (Base64): stores the file; data.url is where it can be fetched (STORED; GET
     * here with name: data.name, data.size, data.data).
     */
    private static JsonObject upload(StubServer s, StubServer.Call call) throws IOException {
        String name = call.param("name");
        if (name == null || name.isEmpty()) {
            return StubServer.fail(1001, "name is required");
        }
        JsonObject uploads = s.data.getAsJsonObject("uploads");
        String data = call.param("data");
        if (data == null) {
            JsonElement stored = uploads.get(name);
            return stored == null ? StubServer.fail(1004, "no file " + name) : StubServer.ok(stored.deepCopy());
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return StubServer.fail(1001, "data is not Base64");
        }
        if (bytes.length == 0) {
            return StubServer.fail(1001, "empty file");
        }
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("size", bytes.length);
        file.addProperty("data", data);
        uploads.add(name, file);
        s.save();
        JsonObject answer = new JsonObject();
        answer.addProperty("url", STORED + name);
        return StubServer.ok(answer);
    }

    /** The bytes of the uploaded file of that name; null (404) for another name. */
    private static byte[] stored(StubServer s, String name) {
        JsonElement file = name == null ? null : s.data.getAsJsonObject("uploads").get(name);
        return file == null ? null : Base64.getDecoder().decode(file.getAsJsonObject().get("data").getAsString());
    }

    /** data.videos: the channel's welcome videos, else the default ones. */
    private static JsonObject welcomeVideos(StubServer s, StubServer.Call call) {
        JsonObject byChannel = s.data.getAsJsonObject("welcomeVideos");
        String channel = call.param("channel");
        JsonElement videos = channel != null && byChannel.has(channel) ? byChannel.get(channel) : byChannel.get("default");
        JsonObject answer = new JsonObject();
        answer.add("videos", videos == null ? new JsonArray() : videos.deepCopy());
        return StubServer.ok(answer);
    }

    private static JsonObject wallet(StubServer s) {
        return s.data.getAsJsonObject("wallet");
    }

    /**
     * data.account: the uid's coins (balance), xindong points and xsb_balance (0 for a uid without
     * a wallet).
     */
    private static JsonObject balance(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        if (uid == null || uid.isEmpty()) {
            return StubServer.fail(1001, "uid is required");
        }
        JsonObject balances = wallet(s).getAsJsonObject("balances");
        JsonObject account = new JsonObject();
        account.addProperty("balance", balances.has(uid) ? balances.get(uid).getAsLong() : 0);
        JsonObject xindong = wallet(s).getAsJsonObject("xindong");
        account.addProperty("xindong", xindong.has(uid) ? xindong.get(uid).getAsLong() : 0);
        JsonObject xsb = wallet(s).getAsJsonObject("xsb");
        account.addProperty("xsb_balance", xsb.has(uid) ? xsb.get(uid).getAsString() : "0");
        JsonObject answer = new JsonObject();
        answer.add("account", account);
        return StubServer.ok(answer);
    }

    /** data.cards: the banners of the page type (type parameter, e.g. outer: the wallet's). */
    private static JsonObject banners(StubServer s, StubServer.Call call) {
        JsonObject banners = s.data.getAsJsonObject("banners");
        String type = call.param("type");
        JsonObject answer = new JsonObject();
        answer.add("cards", type != null && banners.has(type) ? banners.get(type).deepCopy() : new JsonArray());
        return StubServer.ok(answer);
    }

    /** data.pack_list: the packs. */
    private static JsonObject packs(StubServer s) {
        JsonObject answer = new JsonObject();
        answer.add("pack_list", wallet(s).get("packs").deepCopy());
        return StubServer.ok(answer);
    }

    /**
     * Creates an unpaid order for a pack (pack_id), an amount in yuan (amount, 10 coins each) or a
     * one-click product (ts_id), paid by WeChat (pay_type 73) or Alipay (74); data.charge_info
     * (amount in coins) and data.hbxt_info.res (order_id, pay_channel, cdo: the channel's order).
     */
    private static JsonObject charge(StubServer s, StubServer.Call call) throws IOException {
        String uid = call.param("uid");
        String payType = call.param("pay_type");
        if (uid == null || uid.isEmpty()) {
            return StubServer.fail(1001, "uid is required");
        }
        if (!"73".equals(payType) && !"74".equals(payType)) {
            return StubServer.fail(1001, "pay_type must be 73 or 74");
        }
        JsonObject wallet = wallet(s);
        long coins;
        float price;
        if (call.param("pack_id") != null) {
            JsonObject pack = find(wallet.getAsJsonArray("packs"), "pack_id", call.param("pack_id"));
            if (pack == null) {
                return StubServer.fail(2101, "no such pack");
            }
            coins = pack.get("amount").getAsLong();
            price = pack.get("price").getAsFloat();
        } else if (call.param("ts_id") != null) {
            JsonObject product = wallet.getAsJsonObject("products").getAsJsonObject(call.param("ts_id"));
            if (product == null) {
                return StubServer.fail(2102, "no such product");
            }
            coins = product.get("amount").getAsLong();
            price = product.get("price").getAsFloat();
        } else {
            try {
                price = Float.parseFloat(call.param("amount"));
            } catch (NumberFormatException | NullPointerException e) {
                return StubServer.fail(1001, "pack_id, ts_id or amount is required");
            }
            if (price <= 0) {
                return StubServer.fail(2103, "amount must be positive");
            }
            coins = (long) (price * 10);
        }
        int number = wallet.get("nextOrder").getAsInt();
        wallet.addProperty("nextOrder", number + 1);
        String orderId = "order" + number;
        JsonObject order = new JsonObject();
        order.addProperty("uid", uid);
        order.addProperty("coins", coins);
        order.addProperty("price", price);
        order.addProperty("pay_type", payType);
        order.addProperty("status", "unpaid");
        wallet.getAsJsonObject("orders").add(orderId, order);
        s.save();

        JsonObject res = new JsonObject();
        res.addProperty("order_id", orderId);
        res.addProperty("pay_channel", "73".equals(payType) ? "weixin" : "alipay");
        if ("73".equals(payType)) {
            JsonObject cdo = new JsonObject();
            cdo.addProperty("appid", "");
            cdo.addProperty("partnerid", "stub");
            cdo.addProperty("prepayid", "prepay_" + orderId);
            cdo.addProperty("package", "Sign=WXPay");
            cdo.addProperty("noncestr", orderId);
            cdo.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            cdo.addProperty("sign", "stub");
            res.addProperty("cdo", cdo.toString());
        } else {
            res.addProperty("cdo", "out_trade_no=" + orderId + "&total_amount=" + price + "&subject=coins" + coins);
        }
        JsonObject hbxt = new JsonObject();
        hbxt.add("res", res);
        JsonObject chargeInfo = new JsonObject();
        chargeInfo.addProperty("amount", String.valueOf(coins));
        JsonObject answer = new JsonObject();
        answer.add("charge_info", chargeInfo);
        answer.add("hbxt_info", hbxt);
        return StubServer.ok(answer);
    }

    /** data.status: "unpaid" or "paid" for the order_id. */
    private static JsonObject orderQuery(StubServer s, StubServer.Call call) {
        JsonObject order = wallet(s).getAsJsonObject("orders").getAsJsonObject(String.valueOf(call.param("order_id")));
        if (order == null) {
            return StubServer.fail(2104, "no such order");
        }
        JsonObject answer = new JsonObject();
        answer.add("status", order.get("status"));
        return StubServer.ok(answer);
    }

    /**
     * The recharge records web page of the uid: one row per order (id, coins, price, channel,
     * state). Its script asks the app for its parameters through the JS bridge (see JSBridge) and
     * shows the network it is told.
     */
    private static String rechargeRecords(StubServer s, StubServer.Call call) {
        String uid = String.valueOf(call.param("uid"));
        StringBuilder rows = new StringBuilder();
        for (java.util.Map.Entry<String, JsonElement> entry : wallet(s).getAsJsonObject("orders").entrySet()) {
            JsonObject order = entry.getValue().getAsJsonObject();
            if (!uid.equals(order.get("uid").getAsString())) {
                continue;
            }
            rows.append("<tr class=\"order\"><td>").append(html(entry.getKey()))
                    .append("</td><td>").append(order.get("coins").getAsLong())
                    .append("</td><td>").append(order.get("price").getAsFloat())
                    .append("</td><td>").append("73".equals(order.get("pay_type").getAsString()) ? "微信" : "支付宝")
                    .append("</td><td>").append("paid".equals(order.get("status").getAsString()) ? "已到账" : "未支付")
                    .append("</td></tr>\n");
        }
        if (rows.length() == 0) {
            rows.append("<tr><td colspan=\"5\">暂无充值记录</td></tr>\n");
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>充值记录</title></head><body>\n"
                + "<table><tr><th>订单</th><th>金币</th><th>金额</th><th>方式</th><th>状态</th></tr>\n"
                + rows
                + "</table>\n<p>网络：<span id=\"network\"></span></p>\n"
                + "<script>\n"
                + "function onParams(p) { document.getElementById('network').textContent = p.network; }\n"
                + "var call = '{\"method\":\"getParameters\",\"callback\":\"onParams\",\"data\":{}}';\n"
                + "prompt(call);\n"
                + "</script>\n</body></html>\n";
    }

    /**
     * The web page resources named by "name" in h5Packages (file name → text), zipped; null for
     * an unknown name.
     */
    private static byte[] h5Package(StubServer s, StubServer.Call call) throws IOException {
        JsonObject packages = s.data.getAsJsonObject("h5Packages");
        String name = call.param("name");
        if (packages == null || name == null || !packages.has(name)) {
            return null;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (java.util.Map.Entry<String, JsonElement> file : packages.getAsJsonObject(name).entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(file.getKey()));
                zip.write(file.getValue().getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * For tests only: marks the order paid and adds its coins to the buyer's balance.
     */
    static void markPaid(StubServer s, String orderId) throws IOException {
        JsonObject wallet = wallet(s);
        JsonObject order = wallet.getAsJsonObject("orders").getAsJsonObject(orderId);
        if (order == null || "paid".equals(order.get("status").getAsString())) {
            return;
        }
        order.addProperty("status", "paid");
        String uid = order.get("uid").getAsString();
        JsonObject balances = wallet.getAsJsonObject("balances");
        long before = balances.has(uid) ? balances.get(uid).getAsLong() : 0;
        balances.addProperty(uid, before + order.get("coins").getAsLong());
        s.save();
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }
}
