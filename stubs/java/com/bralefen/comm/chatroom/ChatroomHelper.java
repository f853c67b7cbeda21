/*
 * Stand-in for the chat-room part of the app's own long-connection SDK, which can't be had here.
 * It keeps the account and settings it is given, hands every packet it "receives" (deliver) to the
 * app's receiver service the way the SDK does — a start intent carrying the packet under "key8",
 * or, once the service is bound with "key_use_messenger", a Messenger message what=2600001 — and
 * decodes a chat-room message packet into its results. A chat-room packet's content is JSON
 * ({"opcode":..,"sn":..,"roomid":..,...} or an array of them) standing in for the binary protocol.
 */
package com.bralefen.comm.chatroom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bralefen.comm.chatroomresults.InComingMessage;
import com.bralefen.comm.chatroomresults.JoinResult;
import com.bralefen.comm.chatroomresults.MemberJoinedinNotification;
import com.bralefen.comm.chatroomresults.MemberQuitNotification;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.AccountInfo;
import com.bralefen.comm.im.ClientConfig;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.comm.im.packet.Packet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class ChatroomHelper {
    private static boolean allowSaveMsgLog;
    private static final AtomicLong SN = new AtomicLong(1);

    private final Context context;
    private final AccountInfo account;
    private final ClientConfig config;
    private final String deviceInfo;
    private final CRLogger.LoggerWriterCallback logger;
    private final Set<String> rooms = new HashSet<>();
    private boolean foregroundService;
    private boolean chatroomSetting;
    private Messenger messenger;

    public ChatroomHelper(Context context, AccountInfo account, ClientConfig config, String deviceInfo,
                          CRLogger.LoggerWriterCallback logger) {
        if (account == null || account.userId == null) {
            throw new IllegalArgumentException("no account");
        }
        this.context = context.getApplicationContext();
        this.account = account;
        this.config = config;
        this.deviceInfo = deviceInfo;
        this.logger = logger;
        logger.onLog("CR", "login u=" + account.userId + " d=" + deviceInfo);
    }

    public static void setAllowSaveMsgLog(boolean allow) {
        allowSaveMsgLog = allow;
    }

    public void setForegroundService(boolean foregroundService) {
        this.foregroundService = foregroundService;
    }

    public void setChatroomSetting(boolean enable) {
        this.chatroomSetting = enable;
    }

    /** Binds the receiver with "key_use_messenger": from then on packets go through its Messenger. */
    public void bindMessenger() {
        Intent intent = new Intent().setClassName(context, config.getReceiverServiceName());
        intent.putExtra("key_use_messenger", true);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                messenger = service == null ? null : new Messenger(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                messenger = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** A packet arrived on the connection: hand it to the app's receiver service. */
    public void deliver(Packet packet) {
        if (messenger != null) {
            Message msg = Message.obtain(null, 2600001);
            Bundle b = new Bundle();
            b.putSerializable("key8", packet);
            msg.setData(b);
            try {
                messenger.send(msg);
                return;
            } catch (RemoteException e) {
                messenger = null;
            }
        }
        Intent intent = new Intent().setClassName(context, config.getReceiverServiceName());
        intent.putExtra("key8", packet);
        context.startService(intent);
    }

    /** Asks to join a room; the join answer (opcode 103) comes back as a chat-room packet. */
    public long joinChatroom(String roomId, TreeMap<String, String> extras) {
        long sn = SN.getAndIncrement();
        rooms.add(roomId);
        try {
            JSONObject answer = new JSONObject().put("opcode", 103).put("sn", sn).put("roomid", roomId)
                    .put("status", 0).put("level", 0);
            deliver(new MsgPacket(config.getAppId(), sn, "chatroom", answer.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            logger.onLog("CR", "join " + e);
        }
        return sn;
    }

    public long quitChatroom(String roomId) {
        rooms.remove(roomId);
        return SN.getAndIncrement();
    }

    public void quitChatroomWithIds(String channelId, String roomId, String extras, long timestamp) {
        rooms.remove(roomId);
        rooms.remove(channelId);
    }

    /** Decodes a chat-room message packet into its results; other packets give none. */
    public List<Result> sendPacket(Packet packet) {
        List<Result> results = new ArrayList<>();
        if (!(packet instanceof MsgPacket) || ((MsgPacket) packet).getContent() == null) {
            return results;
        }
        try {
            String text = new String(((MsgPacket) packet).getContent(), StandardCharsets.UTF_8).trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
            for (int i = 0; i < array.length(); i++) {
                results.add(decode(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            logger.onLog("CR", "bad chatroom packet " + e);
        }
        return results;
    }

    private static Result decode(JSONObject o) {
        long sn = o.optLong("sn");
        String room = o.optString("roomid");
        int level = o.optInt("level");
        switch (o.optInt("opcode")) {
            case 100:
                return new InComingMessage(sn, room, o.optString("sender"), level, bytes(o, "body"));
            case 103:
                return new JoinResult(sn, room, o.optInt("status"), level, bytes(o, "data"), bytes(o, "reason"));
            case 201:
                return new MemberJoinedinNotification(sn, room, level, o.optString("content"));
            case 202:
                return new MemberQuitNotification(sn, room, level, o.optString("content"));
            default:
                return new Result(o.optInt("opcode"), sn, bytes(o, "reason"));
        }
    }

    private static byte[] bytes(JSONObject o, String key) {
        return o.has(key) ? o.optString(key).getBytes(StandardCharsets.UTF_8) : null;
    }
}
