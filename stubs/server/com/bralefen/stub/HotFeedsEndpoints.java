package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The tag feeds screen's endpoints (HotFeedsActivity). data.hotFeeds.posts holds the posts, each
 * with its tags, author uid, type and counts; a tag's "hot" section lists its posts by praises, its
 * "normal" section by publish time, newest first, "num" (default 10) from "offset" (a position);
 * a "markid" post leads the first page. data.hotFeeds.banners holds the card banner and head
 * banner of each position; data.hotFeeds.sections the tab titles.
 */
final class HotFeedsEndpoints {
    private static final int DEFAULT_NUM = 10;

    private HotFeedsEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.FEED.TAG_HOT_FEEDS, call -> feeds(s, call));
        s.route(HttpConstant.FEED.TAG_CARDS, call -> cards(s, call));
    }

    private static JsonObject feeds(StubServer s, StubServer.Call call) {
        String name = call.param("name");
        if (name == null || !name.startsWith("tag_")) {
            return StubServer.fail(1001, "name must be tag_<tag>");
        }
        String tag = name.substring("tag_".length());
        String section = call.param("section");
        JsonObject answer = new JsonObject();
        for (String which : new String[]{"hot", "normal"}) {
            if (section == null || section.equals(which)) {
                answer.add(which, section(s, tag, which, call));
            }
        }
        if (answer.size() == 0) {
            return StubServer.fail(1001, "no section " + section);
        }
        return StubServer.ok(answer);
    }

    private static JsonObject section(StubServer s, String tag, String which, StubServer.Call call) {
        JsonObject hotFeeds = s.data.getAsJsonObject("hotFeeds");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement element : hotFeeds.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            if (post.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(tag))) {
                posts.add(post);
            }
        }
        if ("hot".equals(which)) {
            posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("praises").getAsLong()).reversed());
        } else {
            posts.sort(Comparator.comparing((JsonObject p) -> p.get("publishtime").getAsString()).reversed());
        }
        String markId = call.param("markid");
        for (int i = 0; markId != null && i < posts.size(); i++) {
            if (markId.equals(posts.get(i).get("relateid").getAsString())) {
                posts.add(0, posts.remove(i));
                break;
            }
        }
        int offset = parseInt(call.param("offset"), 0);
        int num = Math.max(parseInt(call.param("num"), DEFAULT_NUM), 1);
        JsonArray feeds = new JsonArray();
        for (int i = offset; i < Math.min(posts.size(), offset + num); i++) {
            feeds.add(item(s, posts.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("title", hotFeeds.getAsJsonObject("sections").get(which));
        result.add("feeds", feeds);
        result.addProperty("offset", String.valueOf(offset + feeds.size()));
        result.addProperty("more", offset + feeds.size() < posts.size());
        return result;
    }

    /** A post as a feed list item: type, relateid, author and the post's own fields in "feed". */
    private static JsonObject item(StubServer s, JsonObject post) {
        JsonObject feed = new JsonObject();
        feed.add("title", post.get("title"));
        feed.add("praises", post.get("praises"));
        feed.add("publishtime", post.get("publishtime"));
        feed.add("labels", post.get("tags"));
        if (post.has("voice")) {
            feed.add("voice", post.get("voice"));
        }
        JsonObject item = new JsonObject();
        item.add("type", post.get("type"));
        item.add("relateid", post.get("relateid"));
        String uid = post.get("author").getAsString();
        JsonObject users = s.data.getAsJsonObject("users");
        JsonObject author = new JsonObject();
        author.addProperty("uid", uid);
        if (users.has(uid)) {
            JsonObject user = users.getAsJsonObject(uid);
            author.add("nickname", user.get("nickname"));
            author.add("avatar", user.get("avatar"));
        }
        item.add("author", author);
        item.add("feed", feed);
        return item;
    }

    /** The cards and head banner of data.hotFeeds.banners[position]; none for an unknown one. */
    private static JsonObject cards(StubServer s, StubServer.Call call) {
        String position = call.param("position");
        if (position == null) {
            return StubServer.fail(1001, "position is required");
        }
        JsonObject banners = s.data.getAsJsonObject("hotFeeds").getAsJsonObject("banners");
        JsonObject answer = new JsonObject();
        if (banners.has(position)) {
            JsonObject banner = banners.getAsJsonObject(position);
            answer.add("cards", banner.get("cards").deepCopy());
            answer.add("setting", banner.get("setting").deepCopy());
        } else {
            answer.add("cards", new JsonArray());
        }
        return StubServer.ok(answer);
    }

    private static int parseInt(String value, int def) {
        try {
            return value == null || value.isEmpty() ? def : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
