package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Endpoints of the room's user mini card: the room-side facts of a user (roles, silence, gift
 * totals), the achievement summary, and the managers' actions (room manager on/off, silence,
 * kick). Data: "roomRoles" (per room id: controllers, fansVips, silenced, kicked uid lists), joined
 * with "users", "feeds" (the room's author), "mePage" (giftRank, medals).
 */
final class ProfileCardEndpoints {
    private ProfileCardEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.AreaController.MINI_PROFILE, call -> miniProfile(s, call));
        s.route(HttpConstant.AchievementWall.MINI_CARD, call -> achievement(s, call));
        s.route(HttpConstant.AreaController.ADD_CONTROLLER, call -> toggle(s, call, "controllers", true));
        s.route(HttpConstant.AreaController.REMOVE_CONTROLLER, call -> toggle(s, call, "controllers", false));
        s.route(HttpConstant.Login.SILENCE, call -> toggle(s, call, "silenced", true));
        s.route(HttpConstant.Login.UNSILENCE, call -> toggle(s, call, "silenced", false));
        s.route(HttpConstant.Login.KICK, call -> toggle(s, call, "kicked", true));
    }

    /** The lists of room rid, made on first use. */
    private static JsonObject room(StubServer s, String rid) {
        if (!s.data.has("roomRoles")) {
            s.data.add("roomRoles", new JsonObject());
        }
        JsonObject rooms = s.data.getAsJsonObject("roomRoles");
        if (!rooms.has(rid)) {
            rooms.add(rid, new JsonObject());
        }
        JsonObject room = rooms.getAsJsonObject(rid);
        for (String list : new String[]{"controllers", "fansVips", "silenced", "kicked"}) {
            if (!room.has(list)) {
                room.add(list, new JsonArray());
            }
        }
        return room;
    }

    private static boolean in(JsonObject room, String list, String uid) {
        return uid != null && room.getAsJsonArray(list).contains(new com.google.gson.JsonPrimitive(uid));
    }

    private static String author(StubServer s, String rid) {
        for (JsonElement feed : s.data.getAsJsonArray("feeds")) {
            JsonObject f = feed.getAsJsonObject();
            if (f.has("relateid") && f.get("relateid").getAsString().equals(rid)) {
                return f.get("author").getAsString();
            }
        }
        return null;
    }

    /**
     * userid (the viewer) looks at uid in room rid: both users' roles there, whether uid is
     * silenced, and uid's gift totals (sent: what uid gave; received: what uid was given).
     */
    private static JsonObject miniProfile(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        String viewer = call.param("userid");
        if (uid == null || !s.data.getAsJsonObject("users").has(uid)) {
            return StubServer.fail(1002, "no user " + uid);
        }
        String rid = call.param("rid") == null ? "" : call.param("rid");
        JsonObject room = room(s, rid);
        JsonObject answer = new JsonObject();
        answer.addProperty("login_user_area_controller", in(room, "controllers", viewer) || viewer != null && viewer.equals(author(s, rid)));
        answer.addProperty("login_user_fans_vip", in(room, "fansVips", viewer));
        answer.addProperty("mini_user_area_controller", in(room, "controllers", uid));
        answer.addProperty("mini_user_fans_vip", in(room, "fansVips", uid));
        answer.addProperty("mini_user_author", uid.equals(author(s, rid)));
        answer.addProperty("mini_user_silence", in(room, "silenced", uid));
        long sent = 0;
        long received = 0;
        JsonObject ranks = s.data.getAsJsonObject("mePage").getAsJsonObject("giftRank");
        for (String receiver : ranks.keySet()) {
            for (JsonElement element : ranks.getAsJsonArray(receiver)) {
                JsonObject gift = element.getAsJsonObject();
                if (receiver.equals(uid)) {
                    received += gift.get("amount").getAsLong();
                }
                if (gift.get("uid").getAsString().equals(uid)) {
                    sent += gift.get("amount").getAsLong();
                }
            }
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("display_totalsend", String.valueOf(sent));
        totals.addProperty("display_totalreceive", String.valueOf(received));
        JsonObject config = new JsonObject();
        config.addProperty("self", uid.equals(viewer));
        config.addProperty("hidden_sender", false);
        config.addProperty("hidden_receiver", false);
        totals.add("display_config", config);
        answer.add("disRewardTotal", totals);
        return StubServer.ok(answer);
    }

    /** The number of medals of uid and the first one's image. */
    private static JsonObject achievement(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        if (uid == null || uid.isEmpty()) {
            return StubServer.fail(1001, "uid is required");
        }
        JsonObject medals = s.data.getAsJsonObject("mePage").getAsJsonObject("medals");
        JsonArray list = medals.has(uid) ? medals.getAsJsonArray(uid) : new JsonArray();
        JsonObject answer = new JsonObject();
        answer.addProperty("count", list.size());
        answer.addProperty("icon", list.size() > 0 ? list.get(0).getAsJsonObject().get("medal").getAsString() : "");
        return StubServer.ok(answer);
    }

    /** Puts uid on (or takes it off) the list of room rid; kicking also takes the manager role. */
    private static JsonObject toggle(StubServer s, StubServer.Call call, String list, boolean add) throws IOException {
        String uid = call.param("uid");
        String rid = call.param("rid");
        if (rid == null || rid.isEmpty()) {
            return StubServer.fail(1001, "rid is required");
        }
        if (uid == null || !s.data.getAsJsonObject("users").has(uid)) {
            return StubServer.fail(1002, "no user " + uid);
        }
        if (uid.equals(author(s, rid))) {
            return StubServer.fail(1613, "the room's author");
        }
        JsonObject room = room(s, rid);
        JsonArray uids = room.getAsJsonArray(list);
        com.google.gson.JsonPrimitive value = new com.google.gson.JsonPrimitive(uid);
        if (add && !uids.contains(value)) {
            uids.add(value);
        } else if (!add) {
            uids.remove(value);
        }
        if (list.equals("kicked")) {
            room.getAsJsonArray("controllers").remove(value);
        }
        s.save();
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", uid);
        answer.addProperty("rid", rid);
        return StubServer.ok(answer);
    }
}
