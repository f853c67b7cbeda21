package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

/**
 * The embroidered ball (an invite into a live room that a limited number of users can catch):
 * data.embroideredBalls holds each ball by id, {liveid, expire_at (epoch ms), capacity, joined,
 * users: the uids who caught it}.
 */
final class EmbroiderEndpoints {
    private EmbroiderEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.EmbroiderBall.URL_JOIN_EMBROIDERBALL, call -> join(s, call));
    }

    /**
     * The signed-in caller catches ball ball_id, once, while it is live and not all caught;
     * answers its room and places left.
     */
    private static JsonObject join(StubServer s, StubServer.Call call) throws IOException {
        String ballId = call.param("ball_id");
        if (ballId == null || ballId.isEmpty()) {
            return StubServer.fail(1001, "ball_id is required");
        }
        JsonObject balls = s.data.has("embroideredBalls") ? s.data.getAsJsonObject("embroideredBalls") : new JsonObject();
        if (!balls.has(ballId)) {
            return StubServer.fail(1002, "绣球不存在");
        }
        JsonObject ball = balls.getAsJsonObject(ballId);
        if (ball.get("expire_at").getAsLong() < System.currentTimeMillis()) {
            return StubServer.fail(1003, "绣球已失效");
        }
        int joined = ball.get("joined").getAsInt();
        int capacity = ball.get("capacity").getAsInt();
        if (joined >= capacity) {
            return StubServer.fail(1004, "绣球已被抢完");
        }
        if (call.user().isEmpty()) {
            return StubServer.fail(1005, "请先登录");
        }
        if (!ball.has("users")) {
            ball.add("users", new JsonArray());
        }
        if (ball.getAsJsonArray("users").contains(new JsonPrimitive(call.user()))) {
            return StubServer.fail(1006, "已经抢到过这个绣球");
        }
        ball.getAsJsonArray("users").add(call.user());
        ball.addProperty("joined", joined + 1);
        s.save();
        JsonObject answer = new JsonObject();
        answer.add("liveid", ball.get("liveid"));
        answer.addProperty("left", capacity - joined - 1);
        return StubServer.ok(answer);
    }
}
