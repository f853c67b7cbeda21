package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

/**
 * The knight group's favourite anchors of the signed-in user: data.knightTopAnchors holds, by
 * user, their uids in order (at most 3), each one of data.users.
 */
final class KnightEndpoints {
    private static final int MAX_ANCHORS = 3;

    private KnightEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.KnightGroup.TOP_ANCHOR_LIST, call -> list(s, call));
        s.route(HttpConstant.KnightGroup.TOP_ANCHOR_SYNC, call -> sync(s, call));
    }

    /**
     * list: the favourite anchors' users, in order.
     */
    private static JsonObject list(StubServer s, StubServer.Call call) {
        JsonObject users = s.data.getAsJsonObject("users");
        JsonArray list = new JsonArray();
        for (JsonElement uid : anchors(s, call.user())) {
            if (users.has(uid.getAsString())) {
                JsonObject user = users.getAsJsonObject(uid.getAsString()).deepCopy();
                user.remove("balance");
                list.add(user);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return StubServer.ok(answer);
    }

    /**
     * Replaces the favourites with uid_arr (the app sends the list as its text, "[a, b]"); more
     * than 3, a repeated or an unknown uid is refused.
     */
    private static JsonObject sync(StubServer s, StubServer.Call call) throws IOException {
        String text = call.param("uid_arr");
        if (text == null) {
            return StubServer.fail(1001, "uid_arr is required");
        }
        JsonArray uids = new JsonArray();
        for (String part : text.replace("[", "").replace("]", "").split(",")) {
            String uid = part.trim();
            if (uid.isEmpty()) {
                continue;
            }
            if (!s.data.getAsJsonObject("users").has(uid)) {
                return StubServer.fail(1002, "主播不存在");
            }
            if (uids.contains(new JsonPrimitive(uid))) {
                return StubServer.fail(1003, "主播重复");
            }
            uids.add(uid);
        }
        if (uids.size() > MAX_ANCHORS) {
            return StubServer.fail(1004, "最多只能添加3个心仪主播哦");
        }
        if (!s.data.has("knightTopAnchors")) {
            s.data.add("knightTopAnchors", new JsonObject());
        }
        s.data.getAsJsonObject("knightTopAnchors").add(call.user(), uids);
        s.save();
        JsonObject answer = new JsonObject();
        answer.add("uid_arr", uids.deepCopy());
        return StubServer.ok(answer);
    }

    private static JsonArray anchors(StubServer s, String uid) {
        JsonObject all = s.data.getAsJsonObject("knightTopAnchors");
        return all != null && all.has(uid) ? all.getAsJsonArray(uid) : new JsonArray();
    }
}
