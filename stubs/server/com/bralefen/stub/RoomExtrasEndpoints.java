package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Party-room link-mic: data.proomLinks holds the links ({linkid, prid, uid, pos, mode, state
 * "applied"|"connected", sn}), the next link id and maxLinks, the most links one room holds at once
 * (an apply beyond it fails with errno 21000).
 */
final class RoomExtrasEndpoints {
    private static final int LIMIT_REACHED = 21000;

    private RoomExtrasEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.Proom.LINK_PREPARE, call -> prepare(s, call));
        s.route(HttpConstant.Proom.LINK_APPLY, call -> apply(s, call));
        s.route(HttpConstant.Proom.LINK_CANCEL, call -> cancel(s, call));
        s.route(HttpConstant.Proom.LINK_CONNECT, call -> connect(s, call));
        s.route(HttpConstant.Proom.LINK_END, call -> end(s, call));
    }

    /** prepare: the user's pending application in the room (applied, linkid) and the room's link count. */
    private static JsonObject prepare(StubServer s, StubServer.Call call) {
        String prid = call.param("prid");
        String uid = call.param("uid");
        JsonObject answer = new JsonObject();
        JsonObject own = null;
        for (JsonObject link : roomLinks(s, prid)) {
            if (link.get("uid").getAsString().equals(uid) && "applied".equals(link.get("state").getAsString())) {
                own = link;
            }
        }
        answer.addProperty("applied", own != null);
        answer.addProperty("linkid", own == null ? "" : own.get("linkid").getAsString());
        answer.addProperty("num", roomLinks(s, prid).size());
        return StubServer.ok(answer);
    }

    /** apply: a new application; refused when the user already has a link in the room or the room is full. */
    private static JsonObject apply(StubServer s, StubServer.Call call) throws IOException {
        String prid = call.param("prid");
        String uid = call.param("uid");
        if (prid == null || uid == null) {
            return StubServer.fail(1001, "prid and uid are required");
        }
        List<JsonObject> room = roomLinks(s, prid);
        for (JsonObject link : room) {
            if (link.get("uid").getAsString().equals(uid)) {
                return StubServer.fail(1002, "已在连麦中");
            }
        }
        JsonObject state = s.data.getAsJsonObject("proomLinks");
        if (room.size() >= state.get("maxLinks").getAsInt()) {
            return StubServer.fail(LIMIT_REACHED, "麦位已满");
        }
        int id = state.get("nextId").getAsInt();
        state.addProperty("nextId", id + 1);
        JsonObject link = new JsonObject();
        link.addProperty("linkid", "link" + id);
        link.addProperty("prid", prid);
        link.addProperty("uid", uid);
        link.addProperty("pos", call.param("pos"));
        link.addProperty("mode", call.param("mode"));
        link.addProperty("state", "applied");
        state.getAsJsonArray("links").add(link);
        s.save();
        JsonObject answer = new JsonObject();
        answer.addProperty("linkid", "link" + id);
        return StubServer.ok(answer);
    }

    /** cancel: drops a still-pending application. */
    private static JsonObject cancel(StubServer s, StubServer.Call call) throws IOException {
        JsonObject link = find(s, call.param("prid"), call.param("linkid"));
        if (link == null || !"applied".equals(link.get("state").getAsString())) {
            return StubServer.fail(1003, "没有待取消的申请");
        }
        s.data.getAsJsonObject("proomLinks").getAsJsonArray("links").remove(link);
        s.save();
        return StubServer.ok(new JsonObject());
    }

    /** connect: the link goes on mic with its stream sn; the answer is the room's mic layout. */
    private static JsonObject connect(StubServer s, StubServer.Call call) throws IOException {
        String prid = call.param("prid");
        JsonObject link = find(s, prid, call.param("linkid"));
        if (link == null) {
            return StubServer.fail(1004, "连麦不存在");
        }
        link.addProperty("state", "connected");
        link.addProperty("sn", call.param("sn"));
        s.save();
        JsonArray contents = new JsonArray();
        for (JsonObject each : roomLinks(s, prid)) {
            if (!"connected".equals(each.get("state").getAsString())) {
                continue;
            }
            JsonObject author = new JsonObject();
            author.addProperty("uid", each.get("uid").getAsString());
            JsonObject content = new JsonObject();
            content.addProperty("sn", each.get("sn").getAsString());
            content.addProperty("linkid", each.get("linkid").getAsString());
            content.add("author", author);
            JsonObject slot = new JsonObject();
            slot.addProperty("layout_index", contents.size());
            slot.add("content", content);
            contents.add(slot);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("layout_mode", contents.size());
        answer.add("contents", contents);
        return StubServer.ok(answer);
    }

    /** end: the link leaves the room. */
    private static JsonObject end(StubServer s, StubServer.Call call) throws IOException {
        JsonObject link = find(s, call.param("prid"), call.param("linkid"));
        if (link == null) {
            return StubServer.fail(1004, "连麦不存在");
        }
        s.data.getAsJsonObject("proomLinks").getAsJsonArray("links").remove(link);
        s.save();
        return StubServer.ok(new JsonObject());
    }

    private static JsonObject find(StubServer s, String prid, String linkid) {
        for (JsonObject link : roomLinks(s, prid)) {
            if (link.get("linkid").getAsString().equals(linkid)) {
                return link;
            }
        }
        return null;
    }

    private static List<JsonObject> roomLinks(StubServer s, String prid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement each : s.data.getAsJsonObject("proomLinks").getAsJsonArray("links")) {
            if (each.getAsJsonObject().get("prid").getAsString().equals(prid)) {
                list.add(each.getAsJsonObject());
            }
        }
        return list;
    }
}
