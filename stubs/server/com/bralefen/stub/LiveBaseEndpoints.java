package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Endpoints of the live room's overlay: the hot words offered in a room, the follow lottery's
 * result and the user's club in an anchor's fans group. Data: "liveHotWords" (default: words for
 * any room; rooms: words per relateid), "liveLotteries" (per anchor uid: draw_time in seconds,
 * prize, winner uids), "fansGroups" (per anchor uid: the members and their club), with "users".
 */
final class LiveBaseEndpoints {
    private LiveBaseEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.LIVE.HOT_WORDS, call -> hotWords(s, call));
        s.route(HttpConstant.LIVE.LOTTERY_RESULT, call -> lotteryResult(s, call));
        s.route(HttpConstant.FansGroup.INFO, call -> fansGroupInfo(s, call));
    }

    /** data.list: the room's own words, or the default ones. */
    private static JsonObject hotWords(StubServer s, StubServer.Call call) {
        JsonObject hot = s.data.getAsJsonObject("liveHotWords");
        String relateid = call.param("relateid");
        JsonObject rooms = hot.getAsJsonObject("rooms");
        JsonArray words = relateid != null && rooms.has(relateid) ? rooms.getAsJsonArray(relateid) : hot.getAsJsonArray("default");
        JsonArray list = new JsonArray();
        for (JsonElement word : words) {
            JsonObject item = new JsonObject();
            item.add("word", word);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return StubServer.ok(data);
    }

    /** Before the draw: end false and the seconds left; after it: end true, the prize and winners. */
    private static JsonObject lotteryResult(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        JsonObject lotteries = s.data.getAsJsonObject("liveLotteries");
        if (uid == null || !lotteries.has(uid)) {
            return StubServer.fail(1004, "no lottery");
        }
        JsonObject lottery = lotteries.getAsJsonObject(uid);
        long now = System.currentTimeMillis() / 1000L;
        long left = lottery.get("draw_time").getAsLong() - now;
        JsonObject data = new JsonObject();
        data.addProperty("end", left <= 0);
        data.addProperty("left_time", Math.max(left, 0));
        if (left <= 0) {
            data.add("prize", lottery.get("prize"));
            JsonObject users = s.data.getAsJsonObject("users");
            JsonArray winners = new JsonArray();
            for (JsonElement winner : lottery.getAsJsonArray("winners")) {
                JsonObject user = users.getAsJsonObject(winner.getAsString());
                if (user != null) {
                    winners.add(user);
                }
            }
            data.add("winners", winners);
        }
        return StubServer.ok(data);
    }

    /** data.club: member's club in anchor uid's fans group, absent when member is not in it. */
    private static JsonObject fansGroupInfo(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        String member = call.param("member");
        JsonObject groups = s.data.getAsJsonObject("fansGroups");
        JsonObject data = new JsonObject();
        if (uid != null && member != null && groups.has(uid) && groups.getAsJsonObject(uid).has(member)) {
            data.add("club", groups.getAsJsonObject(uid).get(member));
        }
        return StubServer.ok(data);
    }
}
