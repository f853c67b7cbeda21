package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Party rooms: data.proomRooms holds each room (by prid) with its owner, admins, name, images,
 * the live it belongs to (liveid) and that live's stream (sn, channel, usign), its seat count,
 * the version of its room data (v) and of its user list (userVersion), and the order renewals
 * asked for. The sync keys p_room, p_user and
 * p_layout of a room are computed from it and from the room's link-mic links (data.proomLinks):
 * the owner holds the first seat and each connected link one of the next, with its stream sn.
 * The camera effects' files are served from stubs/data/dynamic.
 */
final class ProomEndpoints {
    private ProomEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.Proom.MY_PERMISSION, call -> permission(s, call));
        s.route(HttpConstant.Proom.LINK_APPLY_LIST, call -> applyList(s, call));
        s.route(HttpConstant.Proom.MODIFY_AVATAR, call -> modify(s, call, "avatar", "new_avatar"));
        s.route(HttpConstant.Proom.MODIFY_COVER, call -> modify(s, call, "cover", "new_cover"));
        s.route(HttpConstant.Proom.MODIFY_BACKGROUND, call -> modifyBackground(s, call));
        s.route(HttpConstant.Proom.ORDER_RENEW, call -> renew(s, call));
        s.route(HttpConstant.USER.FOLLOW_STATES, call -> followStates(s, call));
        // The camera effects' files that the app loads at run time (DynamicLoaderMgr, before the
        // party room's camera preview): each file of stubs/data/dynamic at /dynamic/<its name>.
        File[] effects = new File("stubs/data/dynamic").listFiles();
        for (File effect : effects == null ? new File[0] : effects) {
            s.file(HttpConstant.SERVER + "/dynamic/" + effect.getName(), "application/octet-stream",
                    call -> Files.readAllBytes(effect.toPath()));
        }
    }

    /** followStates: for each of touids, whether uid follows it (data.follows). */
    private static JsonObject followStates(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        String touids = call.param("touids");
        JsonObject follows = s.data.getAsJsonObject("follows");
        JsonArray followed = uid != null && follows.has(uid) ? follows.getAsJsonArray(uid) : new JsonArray();
        JsonObject users = new JsonObject();
        for (String touid : touids == null ? new String[0] : touids.split(",")) {
            if (!touid.isEmpty()) {
                boolean isFollowed = false;
                for (JsonElement each : followed) {
                    isFollowed |= each.getAsString().equals(touid);
                }
                users.addProperty(touid, isFollowed);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("users", users);
        return StubServer.ok(answer);
    }

    private static JsonObject room(StubServer s, String prid) {
        JsonObject rooms = s.data.getAsJsonObject("proomRooms");
        return prid != null && rooms != null && rooms.has(prid) ? rooms.getAsJsonObject(prid) : null;
    }

    private static String pridOfLive(StubServer s, String liveid) {
        JsonObject rooms = s.data.getAsJsonObject("proomRooms");
        for (String prid : rooms.keySet()) {
            if (rooms.getAsJsonObject(prid).get("liveid").getAsString().equals(liveid)) {
                return prid;
            }
        }
        return null;
    }

    /**
     * The live of a party room (data.proomRooms by liveid) as the feed the room is opened with: a
     * public room (is_proom) named by its prid, its owner as the author, collected when uid has it
     * among data.search.roomCollects; null when no room has that live.
     */
    static JsonObject liveFeed(StubServer s, String liveid, String uid) {
        String prid = liveid == null ? null : pridOfLive(s, liveid);
        if (prid == null) {
            return null;
        }
        JsonObject room = room(s, prid);
        JsonObject info = new JsonObject();
        info.addProperty("prid", prid);
        info.add("prname", room.get("prname"));
        JsonObject feed = new JsonObject();
        feed.addProperty("relateid", liveid);
        feed.add("title", room.get("prname"));
        feed.add("image", room.get("cover"));
        feed.addProperty("is_proom", true);
        feed.addProperty("publicroom", prid);
        feed.add("publicroominfo", info);
        // The room's own stream, which the viewers play.
        JsonObject stream = room.getAsJsonObject("stream");
        if (stream != null) {
            feed.add("sn", stream.get("sn"));
            JsonObject relay = new JsonObject();
            relay.add("channel", stream.get("channel"));
            relay.add("usign", stream.get("usign"));
            feed.add("relay", relay);
        }
        JsonObject collects = s.data.getAsJsonObject("search").getAsJsonObject("roomCollects");
        feed.addProperty("collected", uid != null && collects.has(uid)
                && collects.getAsJsonArray(uid).contains(new JsonPrimitive(prid)));
        JsonObject users = s.data.getAsJsonObject("users");
        String owner = room.get("owner").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("type", 1);
        item.add("feed", feed);
        item.add("author", users.has(owner) ? users.get(owner).deepCopy() : new JsonObject());
        return item;
    }

    /** myPermission: the role of uid in room prid (owner, admin) and what it allows. */
    private static JsonObject permission(StubServer s, StubServer.Call call) {
        JsonObject room = room(s, call.param("prid"));
        if (room == null) {
            return StubServer.fail(1101, "房间不存在");
        }
        String uid = call.param("uid") == null ? "" : call.param("uid");
        boolean owner = uid.equals(room.get("owner").getAsString());
        boolean admin = false;
        for (JsonElement each : room.getAsJsonArray("admins")) {
            admin |= uid.equals(each.getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("owner", owner);
        answer.addProperty("admin", admin);
        answer.addProperty("manage_link", owner || admin);
        answer.addProperty("setting", owner);
        return StubServer.ok(answer);
    }

    /** linkApplyList: the pending applications of the live's room, from offset on. */
    private static JsonObject applyList(StubServer s, StubServer.Call call) {
        String prid = pridOfLive(s, call.param("liveid"));
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonElement each : s.data.getAsJsonObject("proomLinks").getAsJsonArray("links")) {
            JsonObject link = each.getAsJsonObject();
            if (link.get("prid").getAsString().equals(prid) && "applied".equals(link.get("state").getAsString())) {
                if (total++ >= offset) {
                    list.add(link.deepCopy());
                }
            }
        }
        JsonObject applies = new JsonObject();
        applies.addProperty("total", total);
        applies.add("list", list);
        JsonObject answer = new JsonObject();
        answer.add("applies", applies);
        return StubServer.ok(answer);
    }

    /** modifyAvatar / modifyCover: the room's image field changes from old to new, a new room version. */
    private static JsonObject modify(StubServer s, StubServer.Call call, String field, String param) throws IOException {
        JsonObject room = room(s, call.param("room_id"));
        String value = call.param(param);
        if (room == null || value == null || value.isEmpty()) {
            return StubServer.fail(1102, "修改失败");
        }
        room.addProperty(field, value);
        room.addProperty("v", room.get("v").getAsLong() + 1);
        s.save();
        return StubServer.ok(new JsonObject());
    }

    /** modifyBackground: the image (and the video, when given) become the room's background. */
    private static JsonObject modifyBackground(StubServer s, StubServer.Call call) throws IOException {
        JsonObject room = room(s, call.param("room_id"));
        String image = call.param("image");
        if (room == null || image == null || image.isEmpty()) {
            return StubServer.fail(1102, "修改失败");
        }
        String video = call.param("video") == null ? "" : call.param("video");
        room.addProperty("background", image);
        room.addProperty("background_video", video);
        room.addProperty("v", room.get("v").getAsLong() + 1);
        s.save();
        JsonObject background = new JsonObject();
        background.addProperty("image", image);
        background.addProperty("dynamic_background", video);
        JsonObject answer = new JsonObject();
        answer.add("background", background);
        return StubServer.ok(answer);
    }

    /** orderRenew: the renewal of order_id is recorded once for the room of prid. */
    private static JsonObject renew(StubServer s, StubServer.Call call) throws IOException {
        JsonObject room = room(s, call.param("prid"));
        String order = call.param("order_id");
        if (room == null || order == null || order.isEmpty()) {
            return StubServer.fail(1103, "续单失败");
        }
        JsonArray renewals = room.getAsJsonArray("renewals");
        for (JsonElement each : renewals) {
            if (each.getAsString().equals(order)) {
                return StubServer.fail(1104, "已续单");
            }
        }
        renewals.add(order);
        s.save();
        return StubServer.ok(new JsonObject());
    }

    /**
     * The sync value of key (p_room, p_user, p_layout) for room id, as {v, exists, data}; null for
     * other keys or rooms.
     */
    static JsonObject syncValue(StubServer s, String key, String id) throws IOException {
        JsonObject room = room(s, id);
        if (room == null) {
            return null;
        }
        JsonObject data;
        long version;
        switch (key) {
            case "p_room":
                data = new JsonObject();
                data.addProperty("prid", id);
                data.addProperty("liveid", room.get("liveid").getAsString());
                for (String field : new String[]{"prname", "avatar", "cover", "background", "background_video"}) {
                    data.add(field, room.get(field));
                }
                version = room.get("v").getAsLong();
                break;
            case "p_user":
                data = users(s, id, room);
                // The user list is versioned by its content: a change of the seats is a new version.
                if (!data.equals(room.get("lastUsers"))) {
                    room.add("lastUsers", data.deepCopy());
                    room.addProperty("userVersion", room.get("userVersion").getAsLong() + 1);
                    s.save();
                }
                version = room.get("userVersion").getAsLong();
                break;
            case "p_layout":
                data = layout(room.get("seats").getAsInt());
                version = 1;
                break;
            default:
                return null;
        }
        JsonObject value = new JsonObject();
        value.addProperty("v", version);
        value.addProperty("exists", true);
        value.add("data", data);
        return value;
    }

    private static JsonObject users(StubServer s, String prid, JsonObject room) {
        JsonArray users = new JsonArray();
        users.add(seat(s, room.get("owner").getAsString(), 0));
        for (JsonElement each : s.data.getAsJsonObject("proomLinks").getAsJsonArray("links")) {
            JsonObject link = each.getAsJsonObject();
            if (link.get("prid").getAsString().equals(prid) && "connected".equals(link.get("state").getAsString())
                    && users.size() < room.get("seats").getAsInt()) {
                JsonObject seat = seat(s, link.get("uid").getAsString(), users.size());
                seat.add("sn", link.get("sn"));
                users.add(seat);
            }
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return data;
    }

    private static JsonObject seat(StubServer s, String uid, int index) {
        JsonObject profile = s.data.getAsJsonObject("users").getAsJsonObject(uid);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nickname", profile == null ? uid : profile.get("nickname").getAsString());
        user.addProperty("avatar", profile == null ? "" : profile.get("avatar").getAsString());
        JsonObject seat = new JsonObject();
        seat.add("user", user);
        seat.addProperty("seat", "seat_" + index);
        seat.addProperty("allow_audio", true);
        seat.addProperty("open_audio", true);
        return seat;
    }

    /** A root with a row of seats; each shows the avatar and name of the user on it. */
    private static JsonObject layout(int seats) {
        JsonArray children = new JsonArray();
        for (int i = 0; i < seats; i++) {
            JsonObject box = new JsonObject();
            box.addProperty("l", 15 + i * 88);
            box.addProperty("t", 120);
            box.addProperty("w", 80);
            box.addProperty("h", 80);
            JsonObject prop = new JsonObject();
            prop.addProperty("id", "seat_" + i);
            prop.add("layout", box);
            prop.addProperty("isDispatchOnClickEvent", true);
            JsonObject data = new JsonObject();
            data.addProperty("src", "${p_user.users." + i + ".user.avatar}");
            data.addProperty("text", "${p_user.users." + i + ".user.nickname}");
            JsonObject seat = new JsonObject();
            seat.addProperty("name", "seat");
            seat.add("prop", prop);
            seat.add("data", data);
            children.add(seat);
        }
        JsonObject rootBox = new JsonObject();
        rootBox.addProperty("w", 375);
        JsonObject rootProp = new JsonObject();
        rootProp.addProperty("id", "root");
        rootProp.add("layout", rootBox);
        JsonObject root = new JsonObject();
        root.addProperty("name", "root");
        root.add("prop", rootProp);
        root.add("children", children);
        return root;
    }
}
