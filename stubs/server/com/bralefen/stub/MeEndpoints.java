package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Endpoints of the "me" page beyond the user and the wallet: the gift contribution rank, the user's
 * fans club and medals. Data: "mePage" (giftRank: per receiver the givers and their amounts;
 * clubs: per user their club; medals: per user their medals), joined with "users".
 */
final class MeEndpoints {
    private MeEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.RANK.GIFT_RANK, call -> giftRank(s, call));
        s.route(HttpConstant.KnightGroup.MY_CLUB, call -> myClub(s, call));
        s.route(HttpConstant.AchievementWall.URL, call -> medals(s, call));
    }

    private static JsonObject mePage(StubServer s) {
        return s.data.getAsJsonObject("mePage");
    }

    /** data.rank: the givers to uid, biggest amount first; a hidden giver keeps only is_hide. */
    private static JsonObject giftRank(StubServer s, StubServer.Call call) {
        // A mini card asks for the rank of feed_uid (uid is then the viewer).
        String uid = call.param("feed_uid") != null ? call.param("feed_uid") : call.param("uid");
        if (uid == null || uid.isEmpty()) {
            return StubServer.fail(1001, "uid is required");
        }
        JsonObject users = s.data.getAsJsonObject("users");
        JsonObject ranks = mePage(s).getAsJsonObject("giftRank");
        List<JsonObject> gifts = new ArrayList<>();
        if (ranks.has(uid)) {
            for (JsonElement element : ranks.getAsJsonArray(uid)) {
                gifts.add(element.getAsJsonObject());
            }
        }
        gifts.sort((a, b) -> Long.compare(b.get("amount").getAsLong(), a.get("amount").getAsLong()));
        JsonArray rank = new JsonArray();
        for (JsonObject gift : gifts) {
            JsonObject giver = users.getAsJsonObject(gift.get("uid").getAsString());
            if (giver == null) {
                continue;
            }
            boolean hide = gift.get("hide").getAsBoolean();
            JsonObject row = new JsonObject();
            JsonObject user = new JsonObject();
            if (!hide) {
                user.add("uid", giver.get("uid"));
                user.add("nickname", giver.get("nickname"));
                user.add("avatar", giver.get("avatar"));
            }
            row.add("user", user);
            row.addProperty("is_hide", hide);
            row.addProperty("score", gift.get("amount").getAsLong());
            rank.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("rank", rank);
        return StubServer.ok(answer);
    }

    /** data.clubInfo: the club uid runs, absent when none. */
    private static JsonObject myClub(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        if (uid == null || uid.isEmpty()) {
            return StubServer.fail(1001, "uid is required");
        }
        JsonObject clubs = mePage(s).getAsJsonObject("clubs");
        JsonObject answer = new JsonObject();
        if (clubs.has(uid)) {
            answer.add("clubInfo", clubs.get(uid).deepCopy());
        }
        return StubServer.ok(answer);
    }

    /** data.list: the medals of uid. */
    private static JsonObject medals(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        if (uid == null || uid.isEmpty()) {
            return StubServer.fail(1001, "uid is required");
        }
        JsonObject medals = mePage(s).getAsJsonObject("medals");
        JsonObject answer = new JsonObject();
        answer.add("list", medals.has(uid) ? medals.get(uid).deepCopy() : new JsonArray());
        return StubServer.ok(answer);
    }
}
