package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.UUID;

/**
 * Sign-in by mobile number and the first-login nickname. Data: "logins" (mobiles: number → uid;
 * tokens: each issued token → its uid), with "users" (a new user is added there, at the first
 * level of the level_config setting).
 */
final class LoginEndpoints {
    private LoginEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.Login.LOGIN, call -> login(s, call));
        s.route(HttpConstant.Login.MODIFY_NICKNAME, call -> modifyNickname(s, call));
    }

    /**
     * The uid when token is one that was issued to it, else "" (a guest).
     */
    static String signedIn(JsonObject data, String uid, String token) {
        JsonObject tokens = logins(data).getAsJsonObject("tokens");
        boolean valid = uid != null && token != null && tokens.has(token) && tokens.get(token).getAsString().equals(uid);
        return valid ? uid : "";
    }

    /**
     * Signs "mobile" in: a known number is its user, an unknown one becomes a new user (isnew),
     * or, with bind=1, is bound to the signed-in caller. data: the user with uid, a new token and sign,
     * source "mobile" and isnew.
     */
    private static JsonObject login(StubServer s, StubServer.Call call) throws IOException {
        String mobile = call.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return StubServer.fail(1001, "手机号不正确");
        }
        JsonObject mobiles = logins(s.data).getAsJsonObject("mobiles");
        JsonObject users = s.data.getAsJsonObject("users");
        boolean bind = "1".equals(call.param("bind"));
        boolean isNew = false;
        String uid;
        if (mobiles.has(mobile)) {
            uid = mobiles.get(mobile).getAsString();
            if (bind && !uid.equals(call.user())) {
                return StubServer.fail(1003, "该手机号已绑定其他账号");
            }
        } else if (bind) {
            uid = call.user();
            if (uid.isEmpty()) {
                return StubServer.fail(1002, "请先登录");
            }
        } else {
            uid = nextUid(users);
            users.add(uid, newUser(s, uid));
            isNew = true;
        }
        mobiles.addProperty(mobile, uid);
        String token = UUID.randomUUID().toString();
        logins(s.data).getAsJsonObject("tokens").addProperty(token, uid);
        s.save();
        JsonObject answer = users.has(uid) ? users.getAsJsonObject(uid).deepCopy() : new JsonObject();
        answer.addProperty("uid", uid);
        answer.addProperty("token", token);
        // The request signature the app keeps from sign-in (the live cloud's sessions ask for it).
        answer.addProperty("sign", UUID.randomUUID().toString());
        answer.addProperty("source", "mobile");
        answer.addProperty("isnew", isNew);
        return StubServer.ok(answer);
    }

    /** Sets the caller's nickname (not empty); data: the user. */
    private static JsonObject modifyNickname(StubServer s, StubServer.Call call) throws IOException {
        String nickname = call.param("nickname") == null ? "" : call.param("nickname").trim();
        JsonObject users = s.data.getAsJsonObject("users");
        if (!users.has(call.user())) {
            return StubServer.fail(1002, "请先登录");
        }
        if (nickname.isEmpty()) {
            return StubServer.fail(1001, "昵称不能为空");
        }
        users.getAsJsonObject(call.user()).addProperty("nickname", nickname);
        s.save();
        return StubServer.ok(users.get(call.user()).deepCopy());
    }

    private static JsonObject newUser(StubServer s, String uid) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nickname", "");
        user.addProperty("avatar", "");
        user.addProperty("gender", "");
        user.addProperty("yohoo_level", firstLevel(s));
        user.addProperty("signature", "");
        user.addProperty("followings", 0);
        user.addProperty("followers", 0);
        user.addProperty("balance", 0);
        return user;
    }

    /** The lowest level of the level_config setting (each level's exp threshold by number). */
    private static int firstLevel(StubServer s) {
        JsonObject config = JsonParser.parseString(s.data.getAsJsonObject("settings").get("level_config").getAsString()).getAsJsonObject();
        int first = Integer.MAX_VALUE;
        for (String key : config.keySet()) {
            if (key.matches("\\d+")) {
                first = Math.min(first, Integer.parseInt(key));
            }
        }
        return first;
    }

    private static String nextUid(JsonObject users) {
        long max = 10000;
        for (String uid : users.keySet()) {
            if (uid.matches("\\d+")) {
                max = Math.max(max, Long.parseLong(uid));
            }
        }
        return String.valueOf(max + 1);
    }

    /** data.logins, made in a data file from before sign-in had it. */
    private static JsonObject logins(JsonObject data) {
        if (!data.has("logins")) {
            JsonObject logins = new JsonObject();
            logins.add("mobiles", new JsonObject());
            logins.add("tokens", new JsonObject());
            data.add("logins", logins);
        }
        return data.getAsJsonObject("logins");
    }
}
