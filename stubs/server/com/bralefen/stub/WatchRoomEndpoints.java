package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The live room's mic queue: data.maixu holds per room (relateid) the users waiting for the mic
 * ({uid, nickname}) in order; the answer lists them from offset.
 */
final class WatchRoomEndpoints {
    private WatchRoomEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.LIVE.MAIXU_LIST, call -> maixu(s, call));
    }

    private static JsonObject maixu(StubServer s, StubServer.Call call) {
        String relateId = call.param("relateid");
        if (relateId == null || relateId.isEmpty()) {
            return StubServer.fail(1001, "relateid is required");
        }
        int offset = 0;
        try {
            offset = Math.max(0, Integer.parseInt(call.param("offset")));
        } catch (NumberFormatException e) {
            offset = 0;
        }
        JsonObject queues = s.data.has("maixu") ? s.data.getAsJsonObject("maixu") : new JsonObject();
        JsonArray queue = queues.has(relateId) ? queues.getAsJsonArray(relateId) : new JsonArray();
        JsonArray list = new JsonArray();
        for (int i = offset; i < queue.size(); i++) {
            list.add(queue.get(i).deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("total", queue.size());
        return StubServer.ok(answer);
    }
}
