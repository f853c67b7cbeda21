package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

/**
 * The room's follow guide: "follow all" follows several users in one request (data.follows,
 * {uid: [followed uid...]}, as the single follow of LiveEndpoints keeps it).
 */
final class FollowGuideEndpoints {
    private FollowGuideEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.USER.MULTI_FOLLOW, call -> multiFollow(s, call));
    }

    /**
     * uid follows each known user of touids (comma-separated), skipping itself and users it
     * already follows; the answer's followed lists the uids newly followed.
     */
    private static JsonObject multiFollow(StubServer s, StubServer.Call call) throws IOException {
        JsonObject users = s.data.getAsJsonObject("users");
        String uid = call.param("uid");
        String toUids = call.param("touids");
        if (uid == null || !users.has(uid)) {
            return StubServer.fail(1100, "login required");
        }
        if (toUids == null || toUids.trim().isEmpty()) {
            return StubServer.fail(1001, "touids is required");
        }
        JsonObject follows = s.data.getAsJsonObject("follows");
        if (!follows.has(uid)) {
            follows.add(uid, new JsonArray());
        }
        JsonArray followed = follows.getAsJsonArray(uid);
        JsonArray added = new JsonArray();
        int known = 0;
        for (String toUid : toUids.split(",")) {
            toUid = toUid.trim();
            if (toUid.isEmpty() || toUid.equals(uid) || !users.has(toUid)) {
                continue;
            }
            known++;
            JsonPrimitive target = new JsonPrimitive(toUid);
            if (!followed.contains(target)) {
                followed.add(target);
                added.add(target);
            }
        }
        if (known == 0) {
            return StubServer.fail(1002, "no user in " + toUids);
        }
        s.save();
        JsonObject answer = new JsonObject();
        answer.add("followed", added);
        return StubServer.ok(answer);
    }
}
