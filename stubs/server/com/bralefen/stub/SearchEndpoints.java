package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The search endpoints: users and public rooms for a keyword, all users for a keyword page by
 * page, suggested words, search reports, collecting a public room, whether a user is live, and
 * the live row of the search page. Users come from data.users, who is live from data.livingUsers
 * (uid → live id), who follows whom from data.follows; data.search holds the public rooms, the
 * hot words, the rooms collected (by the caller's "uid", anonymous callers sharing one list) and
 * the reports.
 */
final class SearchEndpoints {
    private static final int DEFAULT_NUM = 20;
    private static final int MAX_SUGGESTIONS = 10;

    private SearchEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.SEARCH.SearchAll, call -> searchAll(s, call));
        s.route(HttpConstant.SEARCH.SearchUser, call -> searchUsers(s, call));
        s.route(HttpConstant.SEARCH.SUGGEST, call -> suggest(s, call));
        s.route(HttpConstant.SEARCH.REPORT, call -> report(s, call));
        s.route(HttpConstant.Proom.COLLECT, call -> collect(s, call));
        s.route(HttpConstant.LIVE.USER_LIVING, call -> userLiving(s, call));
        s.route(HttpConstant.FEED.TAG_FEED, call -> tagFeed(s, call));
    }

    /**
     * users: every user whose nickname or uid holds the keyword (any case), with "living" (the live
     * id, 0 when not live) and "followed" (by the caller "uid"); publicrooms: the rooms whose name
     * or prid holds it, with "isCollected" (by the asking user).
     */
    private static JsonObject searchAll(StubServer s, StubServer.Call call) {
        String keyword = keyword(call);
        if (keyword == null) {
            return StubServer.fail(1001, "keyword is required");
        }
        JsonObject answer = new JsonObject();
        answer.add("users", matchingUsers(s, keyword, call.param("uid")));
        JsonArray rooms = new JsonArray();
        JsonArray collected = collected(s, call.user());
        for (JsonElement element : search(s).getAsJsonArray("publicRooms")) {
            JsonObject room = element.getAsJsonObject();
            if (holds(room.get("prname").getAsString(), keyword) || holds(room.get("prid").getAsString(), keyword)) {
                JsonObject row = room.deepCopy();
                row.addProperty("isCollected", collected.contains(room.get("prid")));
                rooms.add(row);
            }
        }
        answer.add("publicrooms", rooms);
        return StubServer.ok(answer);
    }

    /**
     * The users of searchAll, from "offset" (a position), "num" at a time; "offset" of the answer
     * opens the next page and "more" tells whether there is one.
     */
    private static JsonObject searchUsers(StubServer s, StubServer.Call call) {
        String keyword = keyword(call);
        if (keyword == null) {
            return StubServer.fail(1001, "keyword is required");
        }
        JsonArray users = matchingUsers(s, keyword, call.param("uid"));
        int offset = parseInt(call.param("offset"), 0);
        int num = Math.max(parseInt(call.param("num"), DEFAULT_NUM), 1);
        JsonArray page = new JsonArray();
        int end = Math.min(users.size(), offset + num);
        for (int i = offset; i < end; i++) {
            page.add(users.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("users", page);
        answer.addProperty("offset", String.valueOf(end));
        answer.addProperty("more", end < users.size());
        return StubServer.ok(answer);
    }

    /**
     * words: the nicknames, room names and hot words holding the keyword, each once, at most 10.
     */
    private static JsonObject suggest(StubServer s, StubServer.Call call) {
        String keyword = keyword(call);
        if (keyword == null) {
            return StubServer.fail(1001, "keyword is required");
        }
        Set<String> words = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> user : s.data.getAsJsonObject("users").entrySet()) {
            words.add(user.getValue().getAsJsonObject().get("nickname").getAsString());
        }
        for (JsonElement room : search(s).getAsJsonArray("publicRooms")) {
            words.add(room.getAsJsonObject().get("prname").getAsString());
        }
        for (JsonElement word : search(s).getAsJsonArray("hotWords")) {
            words.add(word.getAsString());
        }
        JsonArray matching = new JsonArray();
        for (String word : words) {
            if (matching.size() < MAX_SUGGESTIONS && holds(word, keyword)) {
                matching.add(word);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("words", matching);
        return StubServer.ok(answer);
    }

    /**
     * Appends the reported search (keyword, type, position, content, resid) to data.search.reports.
     */
    private static JsonObject report(StubServer s, StubServer.Call call) throws IOException {
        String keyword = keyword(call);
        if (keyword == null) {
            return StubServer.fail(1001, "keyword is required");
        }
        JsonObject report = new JsonObject();
        for (String name : new String[]{"keyword", "type", "position", "content", "resid"}) {
            report.addProperty(name, call.param(name));
        }
        search(s).getAsJsonArray("reports").add(report);
        s.save();
        return StubServer.ok(new JsonObject());
    }

    /**
     * Adds room "prid" to the rooms the asking user collected; a guest or an unknown room fails.
     */
    private static JsonObject collect(StubServer s, StubServer.Call call) throws IOException {
        String prid = call.param("prid");
        if (prid == null || prid.isEmpty()) {
            return StubServer.fail(1001, "prid is required");
        }
        if (!s.data.getAsJsonObject("proomRooms").has(prid)) {
            return StubServer.fail(1002, "no room " + prid);
        }
        JsonObject collects = search(s).getAsJsonObject("roomCollects");
        String uid = call.user();
        if (uid.isEmpty()) {
            return StubServer.fail(1003, "请先登录");
        }
        if (!collects.has(uid)) {
            collects.add(uid, new JsonArray());
        }
        JsonArray rooms = collects.getAsJsonArray(uid);
        if (!rooms.contains(new JsonPrimitive(prid))) {
            rooms.add(prid);
            s.save();
        }
        return StubServer.ok(new JsonObject());
    }

    /**
     * living: the live id of user "uid", 0 when the user is not live; an unknown user fails.
     */
    private static JsonObject userLiving(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        if (uid == null || uid.isEmpty()) {
            return StubServer.fail(1001, "uid is required");
        }
        if (!s.data.getAsJsonObject("users").has(uid)) {
            return StubServer.fail(1002, "no user " + uid);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("living", living(s, uid));
        return StubServer.ok(answer);
    }

    /**
     * Feed "tag_yohoo", the search page's live row: a live item (type 1) for each live user, the
     * title of the user's first post as its title, and the row's title.
     */
    private static JsonObject tagFeed(StubServer s, StubServer.Call call) {
        if (!"tag_yohoo".equals(call.param("name"))) {
            return StubServer.fail(1002, "no tag feed " + call.param("name"));
        }
        JsonObject users = s.data.getAsJsonObject("users");
        JsonArray feeds = new JsonArray();
        for (Map.Entry<String, JsonElement> live : s.data.getAsJsonObject("livingUsers").entrySet()) {
            String uid = live.getKey();
            JsonObject feed = new JsonObject();
            feed.addProperty("relateid", live.getValue().getAsString());
            feed.addProperty("title", users.has(uid) ? users.getAsJsonObject(uid).get("nickname").getAsString() : uid);
            for (JsonElement element : s.data.getAsJsonArray("feeds")) {
                JsonObject post = element.getAsJsonObject();
                if (uid.equals(post.get("author").getAsString())) {
                    feed.addProperty("title", post.get("title").getAsString());
                    feed.add("watches", post.get("watches"));
                    break;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("type", 1);
            item.add("feed", feed);
            item.add("author", users.has(uid) ? users.get(uid).deepCopy() : new JsonObject());
            feeds.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("feeds", feeds);
        answer.add("title", search(s).get("liveRowTitle"));
        return StubServer.ok(answer);
    }

    private static JsonArray matchingUsers(StubServer s, String keyword, String caller) {
        JsonArray follows = caller != null && s.data.getAsJsonObject("follows").has(caller)
                ? s.data.getAsJsonObject("follows").getAsJsonArray(caller) : new JsonArray();
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : s.data.getAsJsonObject("users").entrySet()) {
            JsonObject user = entry.getValue().getAsJsonObject();
            if (holds(user.get("nickname").getAsString(), keyword) || holds(entry.getKey(), keyword)) {
                JsonObject row = user.deepCopy();
                row.remove("balance");
                row.addProperty("living", living(s, entry.getKey()));
                row.addProperty("followed", follows.contains(new JsonPrimitive(entry.getKey())));
                result.add(row);
            }
        }
        return result;
    }

    private static long living(StubServer s, String uid) {
        JsonObject living = s.data.getAsJsonObject("livingUsers");
        return living.has(uid) ? living.get(uid).getAsLong() : 0L;
    }

    private static JsonArray collected(StubServer s, String uid) {
        JsonObject collects = search(s).getAsJsonObject("roomCollects");
        return collects.has(uid) ? collects.getAsJsonArray(uid) : new JsonArray();
    }

    private static JsonObject search(StubServer s) {
        return s.data.getAsJsonObject("search");
    }

    /**
     * The trimmed "keyword", or null when there is none.
     */
    private static String keyword(StubServer.Call call) {
        String keyword = call.param("keyword");
        return keyword == null || keyword.trim().isEmpty() ? null : keyword.trim();
    }

    private static boolean holds(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static int parseInt(String text, int def) {
        try {
            return text == null || text.isEmpty() ? def : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
