package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fans club's member list (searched by name), the manager's reminder to renew and removal of a
 * member, the club's VIP places, and the groups a user joined (renew for a price, quit, delete
 * expired ones, apply for a group's chat). Data: "fansGroups" (per anchor uid, which is also the club's and the group's id:
 * each member's uid and their entry: club_name, manager, expire_time in ms, reminded),
 * "fansGroupVips" (per club id: place → uid), "fansGroupPrice" (day, amount), "fansGroupChats"
 * (per group id: chat_type, chat_id, applicants), with "users" (nickname, balance).
 */
final class FansGroupEndpoints {
    private FansGroupEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.FansGroup.MEMBERS, call -> members(s, call));
        s.route(HttpConstant.FansGroup.REMIND_RECHARGE, call -> remindRecharge(s, call));
        s.route(HttpConstant.FansGroup.REMOVE_MEMBER, call -> removeMember(s, call));
        s.route(HttpConstant.FansGroup.SET_VIP, call -> setVip(s, call));
        s.route(HttpConstant.FansGroup.UNSET_VIP, call -> unsetVip(s, call));
        s.route(HttpConstant.FansGroup.JOINED, call -> joined(s, call));
        s.route(HttpConstant.FansGroup.RECHARGE, call -> recharge(s, call));
        s.route(HttpConstant.FansGroup.DELETE_JOINED, call -> leave(s, call, true));
        s.route(HttpConstant.FansGroup.QUIT, call -> leave(s, call, false));
        s.route(HttpConstant.FansGroup.DELETE_EXPIRED, call -> deleteExpired(s, call));
        s.route(HttpConstant.FansGroup.APPLY_GROUP_CHAT, call -> applyGroupChat(s, call));
    }

    /**
     * data: list (members in uid order from offset, at most limit; with a keyword, those whose
     * nickname holds it), offset of the next page, more.
     */
    private static JsonObject members(StubServer s, StubServer.Call call) {
        JsonObject club = club(s, call.param("club_id"));
        if (club == null) {
            return StubServer.fail(1001, "真爱团不存在");
        }
        JsonObject users = s.data.getAsJsonObject("users");
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").toLowerCase();
        List<String> uids = new ArrayList<>();
        for (String uid : club.keySet()) {
            JsonObject user = users.has(uid) ? users.getAsJsonObject(uid) : new JsonObject();
            if (keyword.isEmpty() || (user.has("nickname") && user.get("nickname").getAsString().toLowerCase().contains(keyword))) {
                uids.add(uid);
            }
        }
        Collections.sort(uids);
        int offset = Math.max(0, parse(call.param("offset"), 0));
        int limit = Math.max(1, parse(call.param("limit"), 20));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(uids.size(), offset + limit); i++) {
            String uid = uids.get(i);
            JsonObject entry = club.getAsJsonObject(uid);
            JsonObject user = users.has(uid) ? users.getAsJsonObject(uid) : new JsonObject();
            JsonObject member = new JsonObject();
            member.addProperty("uid", uid);
            member.add("nickname", user.get("nickname"));
            member.add("avatar", user.get("avatar"));
            member.addProperty("manager", entry.has("manager") && entry.get("manager").getAsBoolean());
            member.addProperty("expired", expired(entry));
            member.addProperty("club_id", call.param("club_id"));
            member.add("club_name", entry.get("club_name"));
            list.add(member);
        }
        int next = Math.min(uids.size(), offset + limit);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("offset", String.valueOf(next));
        data.addProperty("more", next < uids.size());
        return StubServer.ok(data);
    }

    /**
     * Marks member uid of the club reminded; only a member whose membership ran out is reminded,
     * and only by the club's anchor or a manager.
     */
    private static JsonObject remindRecharge(StubServer s, StubServer.Call call) throws IOException {
        JsonObject club = club(s, call.param("club_id"));
        if (club != null && !manages(call, club)) {
            return StubServer.fail(1005, "没有权限");
        }
        String uid = call.param("uid");
        if (club == null || uid == null || !club.has(uid)) {
            return StubServer.fail(1002, "不是团成员");
        }
        JsonObject entry = club.getAsJsonObject(uid);
        if (!expired(entry)) {
            return StubServer.fail(1003, "该成员未过期");
        }
        entry.addProperty("reminded", true);
        s.save();
        JsonObject data = new JsonObject();
        JsonObject user = s.data.getAsJsonObject("users").getAsJsonObject(uid);
        data.addProperty("msg", "已提醒" + (user != null ? user.get("nickname").getAsString() : uid) + "续费");
        return StubServer.ok(data);
    }

    /** Takes member uid out of the club, as the club's anchor or a manager. */
    private static JsonObject removeMember(StubServer s, StubServer.Call call) throws IOException {
        JsonObject club = club(s, call.param("club_id"));
        if (club != null && !manages(call, club)) {
            return StubServer.fail(1005, "没有权限");
        }
        String uid = call.param("uid");
        if (club == null || uid == null || !club.has(uid)) {
            return StubServer.fail(1002, "不是团成员");
        }
        club.remove(uid);
        s.save();
        JsonObject data = new JsonObject();
        JsonObject user = s.data.getAsJsonObject("users").getAsJsonObject(uid);
        data.addProperty("msg", "已移除" + (user != null ? user.get("nickname").getAsString() : uid));
        return StubServer.ok(data);
    }

    /** Makes member uid of the club the VIP of place position. */
    private static JsonObject setVip(StubServer s, StubServer.Call call) throws IOException {
        String clubId = call.param("club_id");
        JsonObject club = club(s, clubId);
        String uid = call.param("uid");
        String position = call.param("position");
        if (club == null || uid == null || !club.has(uid) || position == null) {
            return StubServer.fail(1002, "不是团成员");
        }
        vips(s, clubId).addProperty(position, uid);
        s.save();
        JsonObject data = new JsonObject();
        data.addProperty("msg", "设置成功");
        return StubServer.ok(data);
    }

    /** Clears place position of the club; a place that holds no one is refused. */
    private static JsonObject unsetVip(StubServer s, StubServer.Call call) throws IOException {
        String clubId = call.param("club_id");
        String position = call.param("position");
        if (club(s, clubId) == null || position == null || !vips(s, clubId).has(position)) {
            return StubServer.fail(1004, "该位置没有贵宾");
        }
        vips(s, clubId).remove(position);
        s.save();
        JsonObject data = new JsonObject();
        data.addProperty("msg", "已取消贵宾");
        return StubServer.ok(data);
    }

    /** The club's VIP places (made when missing). */
    private static JsonObject vips(StubServer s, String clubId) {
        if (!s.data.has("fansGroupVips")) {
            s.data.add("fansGroupVips", new JsonObject());
        }
        JsonObject all = s.data.getAsJsonObject("fansGroupVips");
        if (!all.has(clubId)) {
            all.add(clubId, new JsonObject());
        }
        return all.getAsJsonObject(clubId);
    }

    /** data: list (the groups uid is in, by group id, from offset), offset, more, price. */
    private static JsonObject joined(StubServer s, StubServer.Call call) {
        String uid = call.param("uid");
        JsonObject groups = s.data.getAsJsonObject("fansGroups");
        JsonObject users = s.data.getAsJsonObject("users");
        List<String> ids = new ArrayList<>();
        for (String groupId : groups.keySet()) {
            if (uid != null && groups.getAsJsonObject(groupId).has(uid)) {
                ids.add(groupId);
            }
        }
        Collections.sort(ids);
        int offset = Math.max(0, parse(call.param("offset"), 0));
        int end = Math.min(ids.size(), offset + 20);
        JsonArray list = new JsonArray();
        for (int i = offset; i < end; i++) {
            String groupId = ids.get(i);
            JsonObject group = new JsonObject();
            group.addProperty("group_id", groupId);
            group.add("anchor_name", users.has(groupId) ? users.getAsJsonObject(groupId).get("nickname") : null);
            group.add("expire_time", groups.getAsJsonObject(groupId).getAsJsonObject(uid).get("expire_time"));
            group.add("group_chat", chats(s).get(groupId));
            list.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("offset", String.valueOf(end));
        data.addProperty("more", end < ids.size());
        data.add("price", s.data.get("fansGroupPrice"));
        return StubServer.ok(data);
    }

    /**
     * Takes the price from uid's balance and extends the membership by its days, from its expiry
     * or, expired, from now; a balance short of the price is refused.
     */
    private static JsonObject recharge(StubServer s, StubServer.Call call) throws IOException {
        JsonObject entry = membership(s, call);
        JsonObject user = s.data.getAsJsonObject("users").getAsJsonObject(call.param("uid"));
        if (entry == null || user == null) {
            return StubServer.fail(1002, "不是团成员");
        }
        JsonObject price = s.data.getAsJsonObject("fansGroupPrice");
        int amount = price.get("amount").getAsInt();
        long balance = user.has("balance") ? user.get("balance").getAsLong() : 0;
        if (balance < amount) {
            return StubServer.fail(1005, "余额不足");
        }
        user.addProperty("balance", balance - amount);
        long from = Math.max(System.currentTimeMillis(), entry.get("expire_time").getAsLong());
        entry.addProperty("expire_time", from + price.get("day").getAsLong() * 24 * 3600 * 1000);
        s.save();
        JsonObject data = new JsonObject();
        data.addProperty("deduct_toast", "已扣除" + amount + "钻");
        return StubServer.ok(data);
    }

    /** Takes uid out of the group: quitting, or (onlyExpired) deleting an expired membership. */
    private static JsonObject leave(StubServer s, StubServer.Call call, boolean onlyExpired) throws IOException {
        JsonObject entry = membership(s, call);
        if (entry == null) {
            return StubServer.fail(1002, "不是团成员");
        }
        if (onlyExpired && !expired(entry)) {
            return StubServer.fail(1006, "真爱团未过期");
        }
        s.data.getAsJsonObject("fansGroups").getAsJsonObject(call.param("group_id")).remove(call.param("uid"));
        s.save();
        JsonObject data = new JsonObject();
        data.addProperty("message", onlyExpired ? "已删除" : "已退出");
        return StubServer.ok(data);
    }

    /** Deletes every expired membership of uid. */
    private static JsonObject deleteExpired(StubServer s, StubServer.Call call) throws IOException {
        String uid = call.param("uid");
        JsonObject groups = s.data.getAsJsonObject("fansGroups");
        int count = 0;
        for (String groupId : groups.keySet()) {
            JsonObject group = groups.getAsJsonObject(groupId);
            if (uid != null && group.has(uid) && expired(group.getAsJsonObject(uid))) {
                group.remove(uid);
                count++;
            }
        }
        s.save();
        JsonObject data = new JsonObject();
        data.addProperty("message", "已删除" + count + "个过期的真爱团");
        return StubServer.ok(data);
    }

    /** Adds uid to the applicants of a chat that is joined by applying (chat_type 2). */
    private static JsonObject applyGroupChat(StubServer s, StubServer.Call call) throws IOException {
        String chatId = call.param("chat_id");
        for (String groupId : chats(s).keySet()) {
            JsonObject chat = chats(s).getAsJsonObject(groupId);
            if (chat.get("chat_id").getAsString().equals(chatId) && chat.get("chat_type").getAsInt() == 2) {
                if (!chat.has("applicants")) {
                    chat.add("applicants", new JsonArray());
                }
                chat.getAsJsonArray("applicants").add(call.param("uid"));
                s.save();
                JsonObject data = new JsonObject();
                data.addProperty("message", "已申请");
                return StubServer.ok(data);
            }
        }
        return StubServer.fail(1007, "群聊不存在");
    }

    /** uid's entry in group group_id, or null. */
    private static JsonObject membership(StubServer s, StubServer.Call call) {
        JsonObject group = club(s, call.param("group_id"));
        String uid = call.param("uid");
        return group != null && uid != null && group.has(uid) ? group.getAsJsonObject(uid) : null;
    }

    private static JsonObject chats(StubServer s) {
        return s.data.has("fansGroupChats") ? s.data.getAsJsonObject("fansGroupChats") : new JsonObject();
    }

    /** Whether the asking user is the club's anchor (its id) or a manager among its members. */
    private static boolean manages(StubServer.Call call, JsonObject club) {
        JsonObject entry = club.has(call.user()) ? club.getAsJsonObject(call.user()) : null;
        return call.user().equals(call.param("club_id")) || entry != null && entry.has("manager") && entry.get("manager").getAsBoolean();
    }

    private static boolean expired(JsonObject entry) {
        return entry.has("expire_time") && entry.get("expire_time").getAsLong() <= System.currentTimeMillis();
    }

    private static JsonObject club(StubServer s, String clubId) {
        JsonObject groups = s.data.getAsJsonObject("fansGroups");
        return clubId != null && groups.has(clubId) ? groups.getAsJsonObject(clubId) : null;
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
