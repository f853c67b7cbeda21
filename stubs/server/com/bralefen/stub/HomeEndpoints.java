package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The home tab's endpoints: its categories, the feeds of a category page by page, "not like" and
 * the card banners. Feeds come from data.feeds and data.homeFeeds (each names its category and
 * author; data.homeFeedRows adds tiles and dispatch channel rows); data.homeNotLiked holds the relateids marked "not like", which leave the lists (the
 * feed requests name no user, so the list is the app's, not one user's); data.homeCards holds
 * the cards of each banner position.
 */
final class HomeEndpoints {
    private static final int DEFAULT_NUM = 20;

    private HomeEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.FEED.CATEGORY_LIST, call -> categories(s));
        s.route(HttpConstant.FEED.CHANNEL_FEED, call -> feeds(s, call));
        s.route(HttpConstant.FEED.CATEGORY_FEED, call -> feeds(s, call));
        s.route(HttpConstant.HOME.NOT_LIKE, call -> notLike(s, call));
        s.route(HttpConstant.HOME.CARD_LIST, call -> cards(s, call));
    }

    /**
     * data.categories in the form the app reads (TitleCategoryBean.fromJSON): the category's name
     * is its rank_name, its title the name shown; a category without a type holds feeds, and one
     * without a banner shows the banner of its own name.
     */
    private static JsonObject categories(StubServer s) {
        JsonArray result = new JsonArray();
        for (JsonElement element : s.data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonObject bean = category.deepCopy();
            bean.addProperty("rank_name", category.get("name").getAsString());
            bean.addProperty("name", category.has("title") ? category.get("title").getAsString()
                    : category.get("name").getAsString());
            if (!bean.has("type")) {
                bean.addProperty("type", "feed");
            }
            if (!bean.has("banner")) {
                bean.addProperty("banner", category.get("name").getAsString());
            }
            result.add(bean);
        }
        return StubServer.ok(result);
    }

    /**
     * The feeds of category "name" (a sub-category "name-sub" reads its parent's), minus those
     * marked "not like", from "offset" (a position, empty for the first page), "num" at
     * a time; "offset" of the answer opens the next page and "more" tells whether there is one.
     */
    private static JsonObject feeds(StubServer s, StubServer.Call call) {
        String name = call.param("name");
        if (name == null || name.isEmpty()) {
            return StubServer.fail(1001, "name is required");
        }
        String category = name.contains("-") ? name.substring(0, name.indexOf('-')) : name;
        int offset = parseInt(call.param("offset"), 0);
        int num = parseInt(call.param("num"), DEFAULT_NUM);
        JsonArray notLiked = notLiked(s);
        JsonArray matching = new JsonArray();
        for (JsonElement element : allFeeds(s)) {
            JsonObject feed = element.getAsJsonObject();
            if (category.equals(feed.get("category").getAsString()) && !notLiked.contains(feed.get("relateid"))) {
                matching.add(feed);
            }
        }
        JsonArray page = new JsonArray();
        int end = Math.min(matching.size(), offset + Math.max(num, 1));
        for (int i = offset; i < end; i++) {
            JsonObject feed = matching.get(i).getAsJsonObject();
            page.add(feed.has("type") ? row(feed) : liveFeed(s, feed));
        }
        JsonObject answer = new JsonObject();
        answer.add("feeds", page);
        answer.addProperty("offset", String.valueOf(end));
        answer.addProperty("more", end < matching.size());
        return StubServer.ok(answer);
    }

    /**
     * A feed as a live item of a feed list (BaseFeed.fromJSON): type 1, the post in "feed", its
     * author's profile in "author".
     */
    private static JsonObject liveFeed(StubServer s, JsonObject data) {
        JsonObject item = new JsonObject();
        item.addProperty("type", 1);
        JsonObject feed = data.deepCopy();
        feed.remove("author");
        feed.addProperty("tjdot", "home_" + data.get("relateid").getAsString());
        item.add("feed", feed);
        JsonObject users = s.data.getAsJsonObject("users");
        String uid = data.get("author").getAsString();
        item.add("author", users.has(uid) ? users.get(uid).deepCopy() : new JsonObject());
        return item;
    }

    /**
     * A row of another kind (data.homeFeedRows: a tiles list, type 35, or a dispatch channel,
     * type 24) as a feed list item: the entry without its category.
     */
    private static JsonObject row(JsonObject data) {
        JsonObject item = data.deepCopy();
        item.remove("category");
        return item;
    }

    /**
     * Marks feed "relateid" "not like".
     */
    private static JsonObject notLike(StubServer s, StubServer.Call call) throws java.io.IOException {
        String relateid = call.param("relateid");
        if (relateid == null || relateid.isEmpty()) {
            return StubServer.fail(1001, "relateid is required");
        }
        boolean known = false;
        for (JsonElement element : allFeeds(s)) {
            known |= relateid.equals(element.getAsJsonObject().get("relateid").getAsString());
        }
        if (!known) {
            return StubServer.fail(1002, "no feed " + relateid);
        }
        JsonArray list = notLiked(s);
        if (!list.contains(new com.google.gson.JsonPrimitive(relateid))) {
            list.add(relateid);
            s.save();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("relateid", relateid);
        return StubServer.ok(answer);
    }

    /**
     * The cards of banner "position" (data.homeCards by position; none for another position).
     */
    private static JsonObject cards(StubServer s, StubServer.Call call) {
        String position = call.param("position");
        if (position == null) {
            return StubServer.fail(1001, "position is required");
        }
        JsonObject byPosition = s.data.has("homeCards") ? s.data.getAsJsonObject("homeCards") : new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("cards", byPosition.has(position) ? byPosition.get(position).deepCopy() : new JsonArray());
        return StubServer.ok(answer);
    }

    private static JsonArray allFeeds(StubServer s) {
        JsonArray all = new JsonArray();
        all.addAll(s.data.getAsJsonArray("feeds"));
        if (s.data.has("homeFeeds")) {
            all.addAll(s.data.getAsJsonArray("homeFeeds"));
        }
        if (s.data.has("homeFeedRows")) {
            all.addAll(s.data.getAsJsonArray("homeFeedRows"));
        }
        return all;
    }

    private static JsonArray notLiked(StubServer s) {
        if (!s.data.has("homeNotLiked")) {
            s.data.add("homeNotLiked", new JsonArray());
        }
        return s.data.getAsJsonArray("homeNotLiked");
    }

    private static int parseInt(String value, int def) {
        try {
            return value == null || value.isEmpty() ? def : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
