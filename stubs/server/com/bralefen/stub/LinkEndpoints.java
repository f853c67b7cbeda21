package com.bralefen.stub;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Live-cloud stream sessions: data.liveCloud.channels holds each channel (cid) with its business
 * (bid) and the lowest app version it serves; data.liveCloud.sessions the sessions given out, one
 * per session id (sid), each with its stream name sn; data.liveCloud.streams each stream's video
 * size (width, height) by its sn.
 */
final class LinkEndpoints {
    private LinkEndpoints() {
    }

    static void register(StubServer s) {
        s.route(HttpConstant.LiveCloud.SCHEDULE, call -> schedule(s, call));
        s.route(HttpConstant.LiveCloud.STREAM, call -> stream(s, call));
    }

    /** stream: the data of stream sn (its width and height); 1004 when there is no such stream. */
    private static JsonObject stream(StubServer s, StubServer.Call call) {
        String sn = call.param("sn");
        JsonObject streams = s.data.getAsJsonObject("liveCloud").getAsJsonObject("streams");
        if (isEmpty(sn) || !streams.has(sn)) {
            return StubServer.fail(1004, "unknown stream " + sn);
        }
        JsonObject stream = streams.getAsJsonObject(sn).deepCopy();
        stream.addProperty("sn", sn);
        return StubServer.ok(stream);
    }

    /**
     * schedule: the session of sid (a new one on its first call) for uid in channel cid; 417 when
     * ver is older than the channel's minVersion.
     */
    private static JsonObject schedule(StubServer s, StubServer.Call call) throws IOException {
        String uid = call.param("uid");
        String sign = call.param("sign");
        String sid = call.param("sid");
        if (isEmpty(uid) || isEmpty(sign) || isEmpty(sid)) {
            return StubServer.fail(1001, "uid, sign and sid are required");
        }
        JsonObject liveCloud = s.data.getAsJsonObject("liveCloud");
        JsonObject channels = liveCloud.getAsJsonObject("channels");
        String cid = call.param("cid");
        JsonObject channel = cid != null && channels.has(cid) ? channels.getAsJsonObject(cid) : null;
        if (channel == null || !channel.get("bid").getAsString().equals(call.param("bid"))) {
            return StubServer.fail(1002, "unknown channel " + cid);
        }
        String ver = call.param("ver");
        if (!isEmpty(ver) && compareVersions(ver, channel.get("minVersion").getAsString()) < 0) {
            return StubServer.fail(417, "version " + ver + " is below " + channel.get("minVersion").getAsString());
        }
        JsonArray sessions = liveCloud.getAsJsonArray("sessions");
        for (JsonElement each : sessions) {
            if (each.getAsJsonObject().get("sid").getAsString().equals(sid)) {
                return StubServer.ok(each.deepCopy());
            }
        }
        JsonObject session = new JsonObject();
        session.addProperty("sn", cid + "_" + uid + "_" + (sessions.size() + 1));
        session.addProperty("sid", sid);
        session.addProperty("cid", cid);
        session.addProperty("uid", uid);
        session.addProperty("ssn", call.param("ssn"));
        session.addProperty("net", call.param("net"));
        session.addProperty("lon", call.param("lon"));
        session.addProperty("lat", call.param("lat"));
        sessions.add(session);
        s.save();
        return StubServer.ok(session.deepCopy());
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** Dotted versions compared part by part as numbers ("1.10" is above "1.9"). */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
