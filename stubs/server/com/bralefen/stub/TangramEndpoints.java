package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The Tangram recommend page: the live feeds of a category as Tangram cards, page by page, and
 * the template file the cards are drawn with. Feeds come from data.feeds and data.homeFeeds (those
 * of the category, minus the relateids in data.homeNotLiked); the first page also has a card of the
 * banners of banner_name (data.homeCards' banners with a target). data.tangram holds the page size
 * and the templates (one per item type).
 */
final class TangramEndpoints {
    private TangramEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.Tangram.HOT, call -> hot(s, call));
        s.file(HttpConstant.Tangram.TEMPLATES, "application/json; charset=utf-8", call -> templateFile(s));
    }

    /**
     * Page "cursor" (a position; empty for the first) of category's feeds: data.cards (the feeds
     * card, loadType -1, with hasMore; on the first page after the banner card), data.cursor of
     * the next page, data.has_more and data.template (url and md5 of the template file).
     */
    private static JsonObject hot(StubServer s, StubServer.Call call) {
        String category = call.param("category");
        if (category == null || category.isEmpty()) {
            return StubServer.fail(1001, "category is required");
        }
        int offset = parseInt(call.param("cursor"));
        int size = Math.max(1, tangram(s).get("pageSize").getAsInt());
        JsonArray feeds = feedsOf(s, category);
        int end = Math.min(feeds.size(), offset + size);
        JsonArray items = new JsonArray();
        for (int i = offset; i < end; i++) {
            items.add(liveCell(s, feeds.get(i).getAsJsonObject()));
        }
        JsonArray cards = new JsonArray();
        if (offset == 0) {
            JsonArray banners = banners(s, call.param("banner_name"));
            if (banners.size() > 0) {
                cards.add(card("banners", "container-banner", banners, false, false));
            }
        }
        cards.add(card("feeds", "container-oneColumn", items, true, end < feeds.size()));
        JsonObject template = new JsonObject();
        template.addProperty("url", HttpConstant.Tangram.TEMPLATES);
        template.addProperty("md5", md5(templateFile(s)));
        JsonObject answer = new JsonObject();
        answer.add("cards", cards);
        answer.addProperty("cursor", String.valueOf(end));
        answer.addProperty("has_more", end < feeds.size());
        answer.add("template", template);
        return StubServer.ok(answer);
    }

    private static JsonObject card(String id, String type, JsonArray items, boolean loadMore, boolean hasMore) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("type", type);
        if (loadMore) {
            card.addProperty("loadType", -1);
            card.addProperty("hasMore", hasMore);
        }
        card.add("items", items);
        return card;
    }

    /** The live feeds of category that are not marked "not like". */
    private static JsonArray feedsOf(StubServer s, String category) {
        JsonArray notLiked = s.data.has("homeNotLiked") ? s.data.getAsJsonArray("homeNotLiked") : new JsonArray();
        JsonArray result = new JsonArray();
        for (String key : new String[]{"feeds", "homeFeeds"}) {
            if (!s.data.has(key)) {
                continue;
            }
            for (JsonElement element : s.data.getAsJsonArray(key)) {
                JsonObject feed = element.getAsJsonObject();
                if (!feed.has("type") && category.equals(feed.get("category").getAsString())
                        && !notLiked.contains(feed.get("relateid"))) {
                    result.add(feed);
                }
            }
        }
        return result;
    }

    /**
     * A feed as a cell of the live template: feed_type 1, the post in "feed" (with its tjdot),
     * its author's profile in "author".
     */
    private static JsonObject liveCell(StubServer s, JsonObject data) {
        JsonObject cell = new JsonObject();
        cell.addProperty("type", "tangram_live");
        cell.addProperty("feed_type", 1);
        JsonObject feed = data.deepCopy();
        feed.remove("author");
        feed.remove("category");
        feed.addProperty("tjdot", "tangram_" + data.get("relateid").getAsString());
        cell.add("feed", feed);
        JsonObject users = s.data.getAsJsonObject("users");
        String uid = data.get("author").getAsString();
        cell.add("author", users.has(uid) ? users.get(uid).deepCopy() : new JsonObject());
        return cell;
    }

    /** The banners (cards with a target) of banner position name, as banner cells. */
    private static JsonArray banners(StubServer s, String name) {
        JsonArray result = new JsonArray();
        JsonObject byPosition = s.data.has("homeCards") ? s.data.getAsJsonObject("homeCards") : new JsonObject();
        if (name == null || !byPosition.has(name)) {
            return result;
        }
        for (JsonElement element : byPosition.getAsJsonArray(name)) {
            JsonObject banner = element.getAsJsonObject();
            if (!banner.has("target") || banner.get("target").getAsString().isEmpty()) {
                continue;
            }
            JsonObject cell = new JsonObject();
            cell.addProperty("type", "tangram_banner");
            for (String field : new String[]{"target", "image", "title", "ad_param"}) {
                cell.addProperty(field, banner.has(field) ? banner.get(field).getAsString() : "");
            }
            cell.addProperty("index", result.size());
            result.add(cell);
        }
        return result;
    }

    private static JsonObject tangram(StubServer s) {
        return s.data.getAsJsonObject("tangram");
    }

    /** The template file: data.tangram.templates as a JSON array. */
    private static byte[] templateFile(StubServer s) {
        return tangram(s).getAsJsonArray("templates").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
