package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

/**
 * The live room's endpoints: room info, the sync poll, chat send, and the lists the live-ended
 * panel shows (the author's moments, the followed rooms). Rooms are data.feeds (relateid, author
 * uid, title, watches); data.liveSync holds each sync key's value per id
 * ({key: {id: {v, exists, callfreq, data}}}); data.liveChat holds each room's chat lines;
 * data.moments each room's moments.
 */
final class LiveEndpoints {
    private LiveEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.Sync.URL, call -> sync(s, call));
        s.route(HttpConstant.FEED.FEED_INFO, call -> feedInfo(s, call));
        s.route(HttpConstant.FEED.COMMENT, call -> comment(s, call));
        s.route(HttpConstant.FEED.FOCUS_FEED, call -> focusFeeds(s, call));
        s.route(HttpConstant.FEED.MOMENT_LIST, call -> moments(s, call));
        s.route(HttpConstant.USER.FOLLOW, call -> follow(s, call, true));
        s.route(HttpConstant.USER.UNFOLLOW, call -> follow(s, call, false));
    }

    /**
     * The request's data lists the keys polled ({key, id, v}); the answer holds each key the data
     * has at that id with a newer version. time is the server time in seconds.
     */
    private static JsonObject sync(StubServer s, StubServer.Call call) throws IOException {
        String keys = call.param("data");
        if (keys == null || keys.isEmpty()) {
            return StubServer.fail(1001, "data is required");
        }
        JsonObject values = s.data.has("liveSync") ? s.data.getAsJsonObject("liveSync") : new JsonObject();
        JsonObject answer = new JsonObject();
        for (JsonElement element : JsonParser.parseString(keys).getAsJsonArray()) {
            JsonObject asked = element.getAsJsonObject();
            String key = asked.get("key").getAsString();
            String id = asked.get("id").getAsString();
            JsonObject byId = values.has(key) ? values.getAsJsonObject(key) : null;
            // Party-room keys are computed from the rooms' data (ProomEndpoints).
            JsonObject value = byId != null && byId.has(id) ? byId.getAsJsonObject(id) : ProomEndpoints.syncValue(s, key, id);
            if (value == null) {
                continue;
            }
            if (value.get("v").getAsLong() > asked.get("v").getAsLong()) {
                JsonObject item = value.deepCopy();
                item.addProperty("id", id);
                answer.add(key, item);
            }
        }
        JsonObject result = StubServer.ok(answer);
        result.addProperty("time", System.currentTimeMillis() / 1000);
        return result;
    }

    /**
     * The room named by relateid as a live feed (type 1) with its author's profile; a party room's
     * live as its public-room feed; a room with an errno fails with it.
     */
    private static JsonObject feedInfo(StubServer s, StubServer.Call call) {
        JsonObject room = room(s, call.param("relateid"));
        // A party room's live is kept with the room (ProomEndpoints).
        JsonObject proom = room == null ? ProomEndpoints.liveFeed(s, call.param("relateid"), call.user()) : null;
        if (proom != null) {
            return StubServer.ok(proom);
        }
        if (room == null) {
            return StubServer.fail(1002, "no room " + call.param("relateid"));
        }
        // A listed room whose live has ended answers with its errno (e.g. 1506).
        if (room.has("errno")) {
            return StubServer.fail(room.get("errno").getAsInt(), "not live " + call.param("relateid"));
        }
        return StubServer.ok(liveFeed(s, room));
    }

    /**
     * A chat line to the room named by liveid (hostuid: the room's author); it is stored in the
     * room's chat and returned with its index.
     */
    private static JsonObject comment(StubServer s, StubServer.Call call) throws IOException {
        String liveId = call.param("liveid");
        if (room(s, liveId) == null) {
            return StubServer.fail(1002, "no room " + liveId);
        }
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            return StubServer.fail(1001, "content is required");
        }
        // A fly-screen line (gift_platform 3) not paid with fly cards (subtype 2) costs the
        // signed-in sender the coins of the fly_comment_config setting (100 without one).
        if ("3".equals(call.param("gift_platform")) && !"2".equals(call.param("subtype"))) {
            JsonObject settings = s.data.getAsJsonObject("settings");
            JsonObject fly = settings.has("fly_comment_config")
                    ? JsonParser.parseString(settings.get("fly_comment_config").getAsString()).getAsJsonObject() : new JsonObject();
            long cost = fly.has("coin_cost") ? fly.get("coin_cost").getAsLong() : 100;
            JsonObject balances = s.data.getAsJsonObject("wallet").getAsJsonObject("balances");
            String uid = call.user();
            long before = balances.has(uid) ? balances.get(uid).getAsLong() : 0;
            if (uid.isEmpty() || before < cost) {
                return StubServer.fail(GiftEndpoints.ERRNO_NO_BALANCE, "余额不足");
            }
            balances.addProperty(uid, before - cost);
        }
        if (!s.data.has("liveChat")) {
            s.data.add("liveChat", new JsonObject());
        }
        JsonObject chats = s.data.getAsJsonObject("liveChat");
        if (!chats.has(liveId)) {
            chats.add(liveId, new JsonArray());
        }
        JsonObject line = new JsonObject();
        line.addProperty("hostuid", call.param("hostuid"));
        line.addProperty("content", content);
        line.addProperty("type", call.param("type"));
        chats.getAsJsonArray(liveId).add(line);
        s.save();
        JsonObject answer = new JsonObject();
        answer.addProperty("index", chats.getAsJsonArray(liveId).size() - 1);
        answer.addProperty("content", content);
        return StubServer.ok(answer);
    }

    /**
     * The rooms of the users the caller follows (all rooms for a guest), num from offset.
     */
    private static JsonObject focusFeeds(StubServer s, StubServer.Call call) {
        int offset = parse(call.param("offset"), 0);
        int num = parse(call.param("num"), 20);
        String uid = call.param("uid");
        JsonArray followed = uid != null && s.data.getAsJsonObject("follows").has(uid)
                ? s.data.getAsJsonObject("follows").getAsJsonArray(uid) : null;
        JsonArray rooms = new JsonArray();
        for (JsonElement element : s.data.getAsJsonArray("feeds")) {
            JsonObject room = element.getAsJsonObject();
            if (followed == null || followed.contains(room.get("author"))) {
                rooms.add(room);
            }
        }
        JsonArray feeds = new JsonArray();
        for (int i = offset; i < rooms.size() && feeds.size() < num; i++) {
            feeds.add(liveFeed(s, rooms.get(i).getAsJsonObject()));
        }
        JsonObject answer = new JsonObject();
        answer.add("feeds", feeds);
        answer.addProperty("offset", String.valueOf(offset + feeds.size()));
        answer.addProperty("total", String.valueOf(rooms.size()));
        answer.addProperty("more", offset + feeds.size() < rooms.size());
        return StubServer.ok(answer);
    }

    /**
     * The moments of the room named by relateid (an empty list when it has none).
     */
    private static JsonObject moments(StubServer s, StubServer.Call call) {
        String relateId = call.param("relateid");
        if (room(s, relateId) == null) {
            return StubServer.fail(1002, "no room " + relateId);
        }
        JsonObject all = s.data.has("moments") ? s.data.getAsJsonObject("moments") : new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("list", all.has(relateId) ? all.get(relateId).deepCopy() : new JsonArray());
        return StubServer.ok(answer);
    }

    /**
     * The signed-in user follows (or stops following) touid in data.follows; the answer is touid's profile.
     */
    private static JsonObject follow(StubServer s, StubServer.Call call, boolean follow) throws IOException {
        JsonObject users = s.data.getAsJsonObject("users");
        String uid = call.user();
        String toUid = call.param("touid");
        if (uid == null || !users.has(uid)) {
            return StubServer.fail(1100, "login required");
        }
        if (toUid == null || !users.has(toUid)) {
            return StubServer.fail(1002, "no user " + toUid);
        }
        if (uid.equals(toUid)) {
            return StubServer.fail(1003, "cannot follow yourself");
        }
        JsonObject follows = s.data.getAsJsonObject("follows");
        if (!follows.has(uid)) {
            follows.add(uid, new JsonArray());
        }
        JsonArray followed = follows.getAsJsonArray(uid);
        JsonPrimitive target = new JsonPrimitive(toUid);
        if (follow && !followed.contains(target)) {
            followed.add(target);
        } else if (!follow) {
            followed.remove(target);
        }
        s.save();
        return StubServer.ok(users.get(toUid).deepCopy());
    }

    private static JsonObject room(StubServer s, String relateId) {
        if (relateId == null) {
            return null;
        }
        for (JsonElement element : s.data.getAsJsonArray("feeds")) {
            JsonObject room = element.getAsJsonObject();
            if (relateId.equals(room.get("relateid").getAsString())) {
                return room;
            }
        }
        return null;
    }

    /**
     * {"type": 1, "feed": {...the room, author: the author's profile}}.
     */
    private static JsonObject liveFeed(StubServer s, JsonObject room) {
        JsonObject feed = room.deepCopy();
        feed.remove("author");
        JsonObject users = s.data.getAsJsonObject("users");
        String author = room.get("author").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("type", 1);
        item.add("feed", feed);
        // The app reads the author beside "feed" (BaseFocusFeed.parseJSON).
        item.add("author", users.has(author) ? users.get(author).deepCopy() : new JsonObject());
        return item;
    }

    private static int parse(String text, int fallback) {
        try {
            return text == null || text.isEmpty() ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
