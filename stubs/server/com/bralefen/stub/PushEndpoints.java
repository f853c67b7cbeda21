package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Endpoints of the push area. Data: "pushRegistrations" (each user's vendor push token by
 * channel, by uid, "" for guests), "pushReports" (realtime push reports) and "storeSchemes" (the rating store per channel,
 * with a "default"), "firstCharge" (the offer's start and end in ms, its packs by "from" with a
 * "default", and which users have charged, by uid), "points" (reported events such as finished
 * countdowns), "newUserLive" (rooms offered to new users, by tag).
 */
final class PushEndpoints {

    private PushEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.Other.PUSH_REGISTER, call -> pushRegister(s, call));
        s.route(HttpConstant.Other.PUSH_REALTIME_REPORT, call -> pushReport(s, call));
        s.route(HttpConstant.Other.STORE_SCHEME, call -> storeScheme(s, call));
        s.route(HttpConstant.FirstCharge.FIRST_CHARGE, call -> firstCharge(s, call, true));
        s.route(HttpConstant.FEED.POINT, call -> point(s, call));
        s.route(HttpConstant.NewUser.NEW_USER_INFO, call -> newUserInfo(s, call));
        s.route(HttpConstant.FEED.NEW_USER_LIVE, call -> newUserLive(s, call));
        s.route(HttpConstant.FirstCharge.FIRST_CHARGE_PACK, call -> firstCharge(s, call, "Y".equals(call.param("package_config"))));
    }

    /**
     * Keeps the caller's token for push_channel; an empty pushid removes it. data: the caller's
     * tokens by channel.
     */
    private static JsonObject pushRegister(StubServer s, StubServer.Call call) throws IOException {
        String channel = call.param("push_channel");
        if (channel == null || channel.isEmpty()) {
            return StubServer.fail(1001, "push_channel is required");
        }
        String pushId = call.param("pushid");
        JsonObject all = s.data.getAsJsonObject("pushRegistrations");
        if (!all.has(call.user())) {
            all.add(call.user(), new JsonObject());
        }
        JsonObject mine = all.getAsJsonObject(call.user());
        if (pushId == null || pushId.isEmpty()) {
            mine.remove(channel);
        } else {
            mine.addProperty(channel, pushId);
        }
        s.save();
        return StubServer.ok(mine.deepCopy());
    }

    /**
     * The live rooms offered to a new user under tag "name" (data.newUserLive by tag: feeds with
     * their author and room_entry_guidance), "num" from "offset", as live items (type 1, the post in
     * "feed", the author's profile in "author").
     */
    private static JsonObject newUserLive(StubServer s, StubServer.Call call) {
        String tag = call.param("name");
        if (tag == null || tag.isEmpty()) {
            return StubServer.fail(1001, "name is required");
        }
        JsonObject byTag = s.data.has("newUserLive") ? s.data.getAsJsonObject("newUserLive") : new JsonObject();
        com.google.gson.JsonArray all = byTag.has(tag) ? byTag.getAsJsonArray(tag) : new com.google.gson.JsonArray();
        int offset = parse(call.param("offset"), 0);
        int num = Math.max(parse(call.param("num"), 30), 1);
        int end = Math.min(all.size(), offset + num);
        com.google.gson.JsonArray page = new com.google.gson.JsonArray();
        JsonObject users = s.data.getAsJsonObject("users");
        for (int i = offset; i < end; i++) {
            JsonObject data = all.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("type", 1);
            JsonObject feed = data.deepCopy();
            feed.remove("author");
            item.add("feed", feed);
            String uid = data.has("author") ? data.get("author").getAsString() : "";
            item.add("author", users.has(uid) ? users.get(uid).deepCopy() : new JsonObject());
            page.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("feeds", page);
        answer.addProperty("offset", String.valueOf(end));
        answer.addProperty("more", end < all.size());
        return StubServer.ok(answer);
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Appends the report (castid and content required) to data.pushReports. */
    private static JsonObject pushReport(StubServer s, StubServer.Call call) throws IOException {
        String castId = call.param("castid");
        String content = call.param("content");
        if (castId == null || castId.isEmpty() || content == null || content.isEmpty()) {
            return StubServer.fail(1001, "castid and content are required");
        }
        JsonObject report = new JsonObject();
        for (String key : new String[]{"castid", "content", "type", "pchannel", "traceid"}) {
            if (call.param(key) != null) {
                report.addProperty(key, call.param(key));
            }
        }
        s.data.getAsJsonArray("pushReports").add(report);
        s.save();
        return StubServer.ok(new JsonObject());
    }

    /** data: the store scheme for the caller's channel parameter, else the default one. */
    private static JsonObject storeScheme(StubServer s, StubServer.Call call) {
        JsonObject schemes = s.data.getAsJsonObject("storeSchemes");
        String channel = call.param("channel");
        JsonElement scheme = channel != null && schemes.has(channel) ? schemes.get(channel) : schemes.get("default");
        return StubServer.ok(scheme.deepCopy());
    }

    /**
     * data.summary: whether now is within the offer's time, whether the caller has charged, and
     * (with the pack) the pack named by "from", else the default pack.
     */
    private static JsonObject firstCharge(StubServer s, StubServer.Call call, boolean withPack) {
        JsonObject offer = s.data.getAsJsonObject("firstCharge");
        long now = System.currentTimeMillis();
        JsonObject summary = new JsonObject();
        summary.addProperty("is_in_time", offer.get("start").getAsLong() <= now && now < offer.get("end").getAsLong());
        JsonObject charged = offer.getAsJsonObject("charged");
        summary.addProperty("first_charged", charged.has(call.user()) && charged.get(call.user()).getAsBoolean());
        JsonObject packs = offer.getAsJsonObject("packs");
        String from = call.param("from");
        JsonObject pack = (from != null && packs.has(from) ? packs.getAsJsonObject(from) : packs.getAsJsonObject("default"));
        summary.add("title", pack.get("title"));
        summary.add("amount", pack.get("amount"));
        if (withPack) {
            JsonObject packList = new JsonObject();
            packList.add("gift_list", pack.get("gift_list").deepCopy());
            summary.add("pack_list", packList);
        }
        JsonObject answer = new JsonObject();
        answer.add("summary", summary);
        return StubServer.ok(answer);
    }

    /**
     * Appends the event to data.points; a finished countdown must name its timer (data.id) and
     * is counted once per timer.
     */
    private static JsonObject point(StubServer s, StubServer.Call call) throws IOException {
        String event = call.param("event");
        if (event == null || event.isEmpty()) {
            return StubServer.fail(1001, "event is required");
        }
        JsonObject data;
        try {
            data = com.google.gson.JsonParser.parseString(String.valueOf(call.param("data"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return StubServer.fail(1001, "data is not a JSON object");
        }
        com.google.gson.JsonArray points = s.data.getAsJsonArray("points");
        if ("count_down_finish".equals(event)) {
            if (!data.has("id")) {
                return StubServer.fail(1001, "count_down_finish needs data.id");
            }
            for (JsonElement p : points) {
                JsonObject old = p.getAsJsonObject();
                if (event.equals(old.get("event").getAsString()) && data.get("id").equals(old.getAsJsonObject("data").get("id"))) {
                    return StubServer.fail(1002, "already reported");
                }
            }
        }
        JsonObject point = new JsonObject();
        point.addProperty("event", event);
        point.add("data", data);
        point.addProperty("time", call.param("time"));
        points.add(point);
        s.save();
        return StubServer.ok(new JsonObject());
    }

    /**
     * data: the new-user first-charge banner; showBanner while the offer runs and the caller has
     * not charged. The live id the caller is watching, if any, is passed on in the click url.
     */
    private static JsonObject newUserInfo(StubServer s, StubServer.Call call) {
        JsonObject banner = s.data.getAsJsonObject("newUserBanner");
        JsonObject offer = s.data.getAsJsonObject("firstCharge");
        long now = System.currentTimeMillis();
        boolean running = offer.get("start").getAsLong() <= now && now < offer.get("end").getAsLong();
        JsonObject charged = offer.getAsJsonObject("charged");
        boolean hasCharged = charged.has(call.user()) && charged.get(call.user()).getAsBoolean();
        JsonObject answer = new JsonObject();
        String liveId = call.param("liveId");
        String url = banner.get("bannerClickUrl").getAsString();
        answer.addProperty("bannerClickUrl", liveId == null || liveId.isEmpty() ? url : url + "&liveId=" + liveId);
        answer.addProperty("showBanner", running && !hasCharged);
        answer.add("bannerPicUrl", banner.get("bannerPicUrl"));
        answer.add("from", banner.get("from"));
        return StubServer.ok(answer);
    }
}
