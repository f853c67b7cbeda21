/*
 * Answers the nearby-people, party-room, greeting, follow-feed, recommend-feed, followings,
 * watch-history and collected-room requests from the JSON in s.data, with register binding each
 * HttpConstant path to one handler. Handlers read query values through call.param and the asking
 * user through call.user, join rows with the profiles under "users", and page lists by offset,
 * answering the next offset as a string plus a "more" flag. Nearby people and party rooms are
 * sorted by haversine distance on a 6371 km sphere and cut to NEARBY_PAGE rows. Only sayHello
 * writes to data: it raises the sender's greeting count, may lower the sender's balance, then
 * calls s.save. Numeric parameters that are missing or unparsable read as 0 through number.
 */
package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Endpoints of the nearby, follow and "me" tabs. Data: "nearbyPeople" (people with their place and
 * state, joined with "users"), "nearbyPartyRooms", "sayHello" (greetings, price, free count,
 * greetings sent by each sender), "followPage" (the recommended section's title) and "watchHistory" (per uid the rooms watched), with "feeds",
 * "follows", "users" and the collected public rooms of "search".
 */
final class TabsEndpoints {
    private static final int NEARBY_PAGE = 20;

    private TabsEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.Nearby.PEOPLE, call -> nearbyPeople(s, call));
        s.route(HttpConstant.SayHello.MESSAGE_LIST, call -> {
            JsonObject answer = new JsonObject();
            answer.add("list", s.data.getAsJsonObject("sayHello").get("messages"));
            return StubServer.ok(answer);
        });
        s.route(HttpConstant.SayHello.SEND, call -> sayHello(s, call));
        s.route(HttpConstant.Nearby.PARTY_ROOMS, call -> partyRooms(s, call));
        s.route(HttpConstant.FEED.PRIVACY_FEED, call -> followFeeds(s, call));
        s.route(HttpConstant.FEED.RECOMMEND_FEED, call -> recommendFeeds(s, call));
        s.route(HttpConstant.USER.FOLLOWINGS, call -> followings(s, call));
        s.route(HttpConstant.USER.WATCH_HISTORY, call -> watchHistory(s, call));
        s.route(HttpConstant.Proom.COLLECT_LIST, call -> collectedRooms(s, call));
    }

    /**
     * The people of data.nearbyPeople nearest first to the caller's lat/lng, filtered by gender
     * (1 men, 2 women) and online (1: only online), paged by offset.
     */
    private static JsonObject nearbyPeople(StubServer s, StubServer.Call call) {
        double lat = number(call.param("lat"));
        double lng = number(call.param("lng"));
        int gender = (int) number(call.param("gender"));
        boolean onlineOnly = "1".equals(call.param("online"));
        int offset = (int) number(call.param("offset"));
        JsonObject users = s.data.getAsJsonObject("users");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : s.data.getAsJsonArray("nearbyPeople")) {
            JsonObject person = element.getAsJsonObject();
            JsonObject user = users.getAsJsonObject(person.get("uid").getAsString());
            if (user == null) {
                continue;
            }
            String sex = user.get("gender").getAsString();
            if ((gender == 1 && !"M".equals(sex)) || (gender == 2 && !"F".equals(sex))) {
                continue;
            }
            boolean online = person.get("online").getAsBoolean();
            if (onlineOnly && !online) {
                continue;
            }
            double km = distanceKm(lat, lng, person.get("lat").getAsDouble(), person.get("lng").getAsDouble());
            JsonObject row = new JsonObject();
            row.add("user", appUser(user, person));
            row.addProperty("liveid", person.get("liveid").getAsInt());
            row.addProperty("online", online);
            row.addProperty("online_text", online ? "在线" : person.get("lastSeen").getAsString());
            row.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            row.addProperty("km", km);
            rows.add(row);
        }
        rows.sort((a, b) -> Double.compare(a.get("km").getAsDouble(), b.get("km").getAsDouble()));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(rows.size(), offset + NEARBY_PAGE); i++) {
            rows.get(i).remove("km");
            page.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", page);
        answer.addProperty("offset", String.valueOf(offset + page.size()));
        answer.addProperty("more", offset + page.size() < rows.size());
        return StubServer.ok(answer);
    }

    /**
     * The rooms (data.feeds) of the users the asking user follows (data.follows), num a page
     * (default 40) from offset.
     */
    private static JsonObject followFeeds(StubServer s, StubServer.Call call) {
        int offset = (int) number(call.param("offset"));
        String num = call.param("num");
        int size = num == null || num.isEmpty() ? 40 : (int) number(num);
        JsonArray followed = followedBy(s, call);
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonElement element : s.data.getAsJsonArray("feeds")) {
            if (followed.contains(element.getAsJsonObject().get("author"))) {
                rooms.add(element.getAsJsonObject());
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(rooms.size(), offset + size); i++) {
            page.add(liveItem(s, rooms.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("feeds", page);
        answer.addProperty("offset", String.valueOf(offset + page.size()));
        answer.addProperty("more", offset + page.size() < rooms.size());
        answer.addProperty("data_source", "follow");
        answer.addProperty("followings", followed.size());
        answer.addProperty("linking_num", rooms.size());
        return StubServer.ok(answer);
    }

    /** The profiles of the users uid follows (data.follows). */
    private static JsonObject followings(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        JsonObject follows = s.data.getAsJsonObject("follows");
        JsonObject users = s.data.getAsJsonObject("users");
        JsonArray list = new JsonArray();
        if (uid != null && follows.has(uid)) {
            for (JsonElement followed : follows.getAsJsonArray(uid)) {
                if (users.has(followed.getAsString())) {
                    list.add(users.get(followed.getAsString()).deepCopy());
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("users", list);
        return StubServer.ok(answer);
    }

    /** The rooms (data.feeds) uid watched, as data.watchHistory lists them (latest first). */
    private static JsonObject watchHistory(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        JsonObject history = s.data.getAsJsonObject("watchHistory");
        JsonArray feeds = new JsonArray();
        if (uid != null && history.has(uid)) {
            for (JsonElement relateid : history.getAsJsonArray(uid)) {
                for (JsonElement room : s.data.getAsJsonArray("feeds")) {
                    if (room.getAsJsonObject().get("relateid").equals(relateid)) {
                        feeds.add(liveItem(s, room.getAsJsonObject()));
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("feeds", feeds);
        answer.addProperty("more", false);
        return StubServer.ok(answer);
    }

    /**
     * The public rooms (data.search.publicRooms) the asking user collected (data.search.roomCollects), num a
     * page from offset, each as a live item of the room.
     */
    private static JsonObject collectedRooms(StubServer s, StubServer.Call call) {
        String uid = call.user();
        int offset = (int) number(call.param("offset"));
        String num = call.param("num");
        int size = num == null || num.isEmpty() ? 20 : (int) number(num);
        JsonObject search = s.data.getAsJsonObject("search");
        JsonObject collects = search.getAsJsonObject("roomCollects");
        JsonArray collected = collects.has(uid) ? collects.getAsJsonArray(uid) : new JsonArray();
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonElement element : search.getAsJsonArray("publicRooms")) {
            if (collected.contains(element.getAsJsonObject().get("prid"))) {
                rooms.add(element.getAsJsonObject());
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(rooms.size(), offset + size); i++) {
            JsonObject room = rooms.get(i);
            JsonObject feed = new JsonObject();
            feed.add("title", room.get("prname"));
            feed.add("image", room.get("avatar"));
            feed.add("watches", room.get("current_heat"));
            feed.add("publicroom", room.get("prid"));
            feed.add("relateid", room.get("liveid"));
            JsonObject item = new JsonObject();
            item.addProperty("type", 1);
            item.add("feed", feed);
            page.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("feeds", page);
        answer.addProperty("offset", String.valueOf(offset + page.size()));
        answer.addProperty("more", offset + page.size() < rooms.size());
        return StubServer.ok(answer);
    }

    /**
     * The rooms of users the asking user neither is nor follows, under followPage.recommendTitle.
     */
    private static JsonObject recommendFeeds(StubServer s, StubServer.Call call) {
        JsonObject page = s.data.getAsJsonObject("followPage");
        JsonArray followed = followedBy(s, call);
        JsonArray feeds = new JsonArray();
        for (JsonElement element : s.data.getAsJsonArray("feeds")) {
            JsonElement author = element.getAsJsonObject().get("author");
            if (!followed.contains(author) && !author.getAsString().equals(call.user())) {
                feeds.add(liveItem(s, element.getAsJsonObject()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("title", page.get("recommendTitle"));
        answer.add("feeds", feeds);
        answer.addProperty("offset", String.valueOf(feeds.size()));
        answer.addProperty("more", false);
        answer.addProperty("data_source", "recommend");
        return StubServer.ok(answer);
    }

    /** Whom the asking user follows. */
    private static JsonArray followedBy(StubServer s, StubServer.Call call) {
        String viewer = call.user();
        JsonObject follows = s.data.getAsJsonObject("follows");
        return follows.has(viewer) ? follows.getAsJsonArray(viewer) : new JsonArray();
    }

    /** A room of data.feeds as a live feed item (type 1) with its author's profile. */
    private static JsonObject liveItem(StubServer s, JsonObject room) {
        JsonObject feed = room.deepCopy();
        JsonObject users = s.data.getAsJsonObject("users");
        String author = room.get("author").getAsString();
        JsonObject profile = users.has(author) ? users.getAsJsonObject(author).deepCopy() : new JsonObject();
        feed.add("author", profile);
        JsonObject item = new JsonObject();
        item.addProperty("type", 1);
        item.add("relateid", room.get("relateid"));
        item.addProperty("author", profile.toString());
        item.add("feed", feed);
        return item;
    }

    /**
     * The rooms of data.nearbyPartyRooms nearest first to the caller's lat/lng, paged by offset;
     * each as a feed item (relateid, distance in km, feed: title, image, watches).
     */
    private static JsonObject partyRooms(StubServer s, StubServer.Call call) {
        double lat = number(call.param("lat"));
        double lng = number(call.param("lng"));
        int offset = (int) number(call.param("offset"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : s.data.getAsJsonArray("nearbyPartyRooms")) {
            JsonObject room = element.getAsJsonObject();
            JsonObject feed = new JsonObject();
            feed.add("title", room.get("title"));
            feed.add("image", room.get("image"));
            feed.add("watches", room.get("watches"));
            JsonObject row = new JsonObject();
            row.add("relateid", room.get("relateid"));
            row.addProperty("distance", distanceKm(lat, lng, room.get("lat").getAsDouble(), room.get("lng").getAsDouble()));
            row.add("feed", feed);
            rows.add(row);
        }
        rows.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(rows.size(), offset + NEARBY_PAGE); i++) {
            page.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", page);
        answer.addProperty("offset", String.valueOf(offset + page.size()));
        answer.addProperty("more", offset + page.size() < rows.size());
        return StubServer.ok(answer);
    }

    /**
     * A greeting from the asking user (none: a guest) to uid. The first freeCount greetings of a
     * sender are free; later ones cost price, taken from the sender's balance, and are refused when
     * the balance is short. act "check" only tells the price.
     */
    private static JsonObject sayHello(StubServer s, StubServer.Call call) throws IOException {
        String to = call.param("uid");
        JsonObject users = s.data.getAsJsonObject("users");
        if (to == null || !users.has(to)) {
            return StubServer.fail(1001, "no user " + to);
        }
        JsonObject config = s.data.getAsJsonObject("sayHello");
        JsonObject sent = config.getAsJsonObject("sent");
        String sender = call.user().isEmpty() ? "guest" : call.user();
        int count = sent.has(sender) ? sent.get(sender).getAsInt() : 0;
        int price = count < config.get("freeCount").getAsInt() ? 0 : config.get("price").getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty("price", price);
        if (!"submit".equals(call.param("act"))) {
            answer.addProperty("msg", price == 0 ? "免费" : "需要" + price + "金币");
            return StubServer.ok(answer);
        }
        if (price > 0) {
            JsonObject account = users.getAsJsonObject(sender);
            int balance = account != null && account.has("balance") ? account.get("balance").getAsInt() : 0;
            if (balance < price) {
                return StubServer.fail(1301, "余额不足，打招呼需要" + price + "金币");
            }
            account.addProperty("balance", balance - price);
        }
        sent.addProperty(sender, count + 1);
        s.save();
        answer.addProperty("msg", price == 0 ? "打招呼成功" : "打招呼成功，花费" + price + "金币");
        return StubServer.ok(answer);
    }

    /** The user in the app's AuchorBean fields. */
    private static JsonObject appUser(JsonObject user, JsonObject person) {
        JsonObject bean = new JsonObject();
        bean.add("uid", user.get("uid"));
        bean.add("nickname", user.get("nickname"));
        bean.add("avatar", user.get("avatar"));
        bean.add("gender", user.get("gender"));
        bean.add("signature", user.get("signature"));
        bean.add("yohoo_level", user.get("yohoo_level"));
        bean.add("birthday", person.get("birthday"));
        return bean;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
