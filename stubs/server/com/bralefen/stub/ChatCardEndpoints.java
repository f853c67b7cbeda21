package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The private chat's profile card: inviting a user to post more. data.feedInvites counts the
 * invites each user (uid) has had.
 */
final class ChatCardEndpoints {
    private ChatCardEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.ChatMsg.INVITE_FEED, call -> inviteFeed(s, call));
    }

    /**
     * invitee_uid must be one of data.users; answers the invites that user has had so far.
     */
    private static JsonObject inviteFeed(StubServer s, StubServer.Call call) throws IOException {
        String invitee = call.param("invitee_uid");
        if (invitee == null || invitee.isEmpty()) {
            return StubServer.fail(1001, "invitee_uid is required");
        }
        if (!s.data.getAsJsonObject("users").has(invitee)) {
            return StubServer.fail(1002, "用户不存在");
        }
        if (!s.data.has("feedInvites")) {
            s.data.add("feedInvites", new JsonObject());
        }
        JsonObject invites = s.data.getAsJsonObject("feedInvites");
        int count = invites.has(invitee) ? invites.get(invitee).getAsInt() + 1 : 1;
        invites.addProperty(invitee, count);
        s.save();
        JsonObject answer = new JsonObject();
        answer.addProperty("invites", count);
        return StubServer.ok(answer);
    }
}
