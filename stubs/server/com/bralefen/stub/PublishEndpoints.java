package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The publish page's endpoint: a picture post by a known user, whose photos are files the upload
 * endpoint holds, joins data.hotFeeds.posts (type 3, no praises yet, published now), where the
 * tag feeds find it under its tags; data.relateid is its id.
 */
final class PublishEndpoints {
    private static final String UPLOADED = SchemeEndpoints.STORED;

    private PublishEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.FEED.PUBLISH_PICTURE, call -> publishPicture(s, call));
    }

    private static JsonObject publishPicture(StubServer s, StubServer.Call call) throws IOException {
        String uid = call.param("uid");
        if (uid == null || !s.data.getAsJsonObject("users").has(uid)) {
            return StubServer.fail(1002, "no user " + uid);
        }
        String images = call.param("images");
        if (images == null || images.isEmpty()) {
            return StubServer.fail(1001, "images are required");
        }
        JsonArray photos = new JsonArray();
        JsonObject uploads = s.data.getAsJsonObject("uploads");
        for (String url : images.split(",")) {
            if (!url.startsWith(UPLOADED) || !uploads.has(url.substring(UPLOADED.length()))) {
                return StubServer.fail(1003, "not uploaded: " + url);
            }
            photos.add(url);
        }
        JsonArray posts = s.data.getAsJsonObject("hotFeeds").getAsJsonArray("posts");
        String relateId = "p" + (posts.size() + 1);
        JsonObject post = new JsonObject();
        post.addProperty("relateid", relateId);
        post.addProperty("type", 3);
        post.add("tags", list(call.param("tags")));
        post.addProperty("author", uid);
        post.addProperty("title", call.param("content"));
        post.addProperty("praises", 0);
        post.addProperty("publishtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        post.add("images", photos);
        post.add("users", list(call.param("users")));
        for (String field : new String[]{"location", "province", "city", "district", "address"}) {
            post.addProperty(field, call.param(field));
        }
        post.addProperty("private", "1".equals(call.param("private")));
        posts.add(post);
        s.save();
        JsonObject answer = new JsonObject();
        answer.addProperty("relateid", relateId);
        return StubServer.ok(answer);
    }

    private static JsonArray list(String joined) {
        JsonArray list = new JsonArray();
        if (joined != null) {
            for (String item : joined.split(",")) {
                if (!item.isEmpty()) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
