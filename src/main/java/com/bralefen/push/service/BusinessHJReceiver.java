/*
 * Runs an Android service that takes push-channel packets from start intents or from a bound
 * Messenger, wraps each in an SdkBean with an id and a receive time, and feeds it into one RxJava
 * stream. The stream drops some packets, moves the rest to one background thread and splits them
 * by action. Connection-state packets can re-initialise the push channel or become chat events.
 * Message packets are split again by info type into chat-room results, IM JSON and push JSON, and
 * chat-room results end up as chat beans posted on the event bus. The flag set in onBind decides
 * which entry point is accepted, and onCreate must build the stream before any packet is enqueued.
 */
package com.bralefen.push.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.YohooConfig;
import com.bralefen.base.ApplicationLifeCycleListener;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatFactory;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.chip.ChatChipGift;
import com.bralefen.comm.chatroomresults.InComingMessage;
import com.bralefen.comm.chatroomresults.JoinResult;
import com.bralefen.comm.chatroomresults.MemberJoinedinNotification;
import com.bralefen.comm.chatroomresults.MemberQuitNotification;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.ConnectionState;
import com.bralefen.comm.im.packet.CurrentStatePacket;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.comm.im.packet.StateChangedPacket;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.logic.ImMsgReceiver;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.PushMessage;
import com.bralefen.push.bean.ChatEventMessage;
import com.bralefen.push.core.DefaultClientConfig;
import com.bralefen.push.core.BralefenPushUtils;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.utils.LivingLog;
import com.qihoo.alliance.QihooAllianceApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own WeakHandler target, so whatever bound clients send through messenger arrives in
 * handleMessage below.
 */
public class BusinessHJReceiver extends Service implements WeakHandler.IHandler {
    /**
     * Captured only when the stream is subscribed inside initMessageStream. enqueue calls onNext
     * on it, so it is null until onCreate has built the stream, and it is completed in onDestroy.
     */
    private FlowableEmitter<SdkBean> emitter;
    private Flowable<SdkBean> messages;
    /**
     * Everything downstream of observeOn runs on a single worker of this scheduler. Packets are
     * therefore handled one at a time, in the order they were enqueued, off the main thread.
     */
    Scheduler scheduler = Schedulers.newThread();
    /**
     * Set by onBind from the key_use_messenger extra. When true, only Messenger messages are
     * enqueued; when false, which is also the value before any bind, only start intents carrying
     * key8 are enqueued. The two entry points never feed the stream at the same time.
     */
    private boolean isImMessenger = false;
    private Random random = new Random();
    private Handler handler = new WeakHandler(this);
    /**
     * Handed to clients by onBind, and only when isImMessenger is true. Messages sent to it reach
     * handleMessage through the weak handler.
     */
    private final Messenger messenger = new Messenger(handler);

    /**
     * Logs wake-up analytics for the intent, then turns a key8 Packet into an SdkBean and enqueues
     * it, but only when messages are not coming through the Messenger. Every path returns
     * START_STICKY, including a missing packet and a null intent.
     */
    private int handleStartIntent(Intent intent) {
        if (QihooAllianceApi.processIntent(intent) != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", AppEnvLite.getChannel());
            EventAgentWrapper.onEvent(this, Events.ALLIANCE_WAKEUP, map);
        }
        if (intent != null && intent.hasExtra("jg_wakeup")) {
            EventAgentWrapper.onEvent(this, "jiagu_wakeup");
        }
        if (intent != null && intent.hasExtra("key8")) {
            LogManager.getInstance().i("BHJ", "_onStartCommand:isImMessenger:" + isImMessenger);
            if (!isImMessenger) {
                Packet packet = (Packet) intent.getSerializableExtra("key8");
                if (packet == null) return START_STICKY;
                SdkBean sdkBean = new SdkBean();
                // The id is the current millis plus a random 0..999, which makes clashes between
                // packets in the same millisecond less likely. For example, 5000 ms plus 412 gives
                // id 5412. The same id is copied onto every ChatEventMessage built from this
                // packet.
                sdkBean._id = System.currentTimeMillis() + random.nextInt(1000);
                sdkBean.packet = packet;
                sdkBean.createtime = System.currentTimeMillis();
                String msg = "_onStartCommand:sdkBean._id:" + sdkBean._id;
                if (packet instanceof MsgPacket) {
                    MsgPacket imPacket = (MsgPacket) packet;
                    msg = msg + ",info_id:" + imPacket.getInfoId();
                }
                LogManager.getInstance().i("BHJ", msg);
                enqueue(sdkBean);
            }
        }
        return START_STICKY;
    }

    /**
     * Splits the filtered stream by packet action. The outer consumer runs once for each distinct
     * action value, not once per packet, and wires that action's whole group to one handler for
     * the life of the stream.
     */
    private void dispatchByAction() {
        messages.groupBy(new Function<SdkBean, Integer>() {
            @Override
            public Integer apply(SdkBean sdkBean) throws Exception {
                return sdkBean.packet.getAction();
            }
        }).subscribe(new Consumer<GroupedFlowable<Integer, SdkBean>>() {
            @Override
            public void accept(GroupedFlowable<Integer, SdkBean> dispatchActionResult) throws Exception {
                // group keys are packet actions: 1 message, 4 state changed, 8 current state
                switch (dispatchActionResult.getKey()) {
                    case 4:
                        handleStateChanged(dispatchActionResult);
                        break;
                    case 8:
                        handleCurrentState(dispatchActionResult);
                        break;
                    case 1:
                        handleMsg(dispatchActionResult);
                        break;
                    default:
                        // Any action without its own handler is sent packet by packet through the
                        // chat-room path in dispatchResult.
                        dispatchActionResult.subscribe(new Consumer<SdkBean>() {
                            @Override
                            public void accept(SdkBean sdkBean) throws Exception {
                                dispatchResult(sdkBean);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Builds the packet stream and subscribes it straight away through dispatchByAction. That
     * subscription is what stores the emitter, so this must run before any enqueue.
     */
    private void initMessageStream() {
        messages = Flowable.create(new FlowableOnSubscribe<SdkBean>() {
            @Override
            public void subscribe(FlowableEmitter<SdkBean> e) throws Exception {
                emitter = e;
            }
        }, BackpressureStrategy.BUFFER).filter(new Predicate<SdkBean>() {
            @Override
            public boolean test(SdkBean sdkBean) throws Exception {
                if (sdkBean == null) return false;
                final Packet packet = sdkBean.packet;
                if (packet == null) return false;

                final int pappId = packet.getAppId();
                LivingLog.e("lmorgan", "packet.getAction()=====" + packet.getAction() + "   appid====" + packet.getAppId());
                // Action 1 passes only when the packet really is a MsgPacket, so the casts in
                // handleMsg are safe. Actions 4 and 8 always pass.
                switch (packet.getAction()) {
                    case 1:
                        if (packet instanceof MsgPacket) {

                            return true;

                        }
                        return false;
                    case 4:
                    case 8:
                        return true;
                    default:
                        // For any other action, the app-id check applies only when the configured
                        // app id is 2080. For example, with a configured id of 2080, an action-3
                        // packet with app id 2081 is dropped, while the same packet passes under
                        // any other configured id.
                        int appId =  DefaultClientConfig.CONFIG.getAppId();
                        if(appId != 2080) {
                            return true;
                        }
                        if (pappId == appId) {
                            return true;
                        }
                        return false;
                }
            }
        }).observeOn(scheduler);
        dispatchByAction();
    }

    /**
     * Needs initMessageStream to have run first, because emitter is null until the stream is
     * subscribed.
     */
    private void enqueue(SdkBean sdkBean) {
        emitter.onNext(sdkBean);
    }

    /**
     * Sends the packet to the chat-room client, which returns zero or more Results. Each Result
     * becomes one ChatEventMessage that is dispatched, stamped with the packet's id and create
     * time.
     */
    private void dispatchResult(SdkBean sdkBean) {
        if (sdkBean == null) {
            return;
        }
        Packet packet = sdkBean.packet;
        List<Result> results = PushInitManager.getInstance().sendChatroomPacket(packet);
        // With no results, nothing is dispatched and the receive time is not recorded either.
        if (results == null || results.size() == 0) {
            return;
        }
        ChatMessageLossManager.recordReceiveTime(sdkBean.createtime);
        // One message is dispatched for every list entry. A null Result, or an opcode that is not
        // handled here such as 101 or 102, still produces a message that carries only id and
        // createTime.
        for (int i = 0; i < results.size(); i++) {
            ChatEventMessage message = ChatEventMessage.obtain();
            Result r = results.get(i);
            if (r != null) {
                int statusCode;
                byte[] reasonBytes;
                String reason;
                // 103 join room result
                if (r.getOpcode() == 103) {
                    if (r == null) {
                        continue;
                    }
                    JoinResult joinResult = (JoinResult) r;
                    statusCode = joinResult.getStatusCode();
                    int level = joinResult.getLevel();
                    reasonBytes = joinResult.getJoinData();
                    reason = "";
                    message.roomId = joinResult.getRoomId();
                    // A status of 0 means the join succeeded and yields action 103. The join data,
                    // when present, is decoded with the platform default charset (UTF-8 on
                    // Android) into content, and the log switch is synced only on success.
                    if (statusCode == 0) {
                        if (reasonBytes != null) {
                            message.action = 103;
                            message.level = level;
                            message.content = new String(reasonBytes);
                        } else {
                            message.action = 103;
                            message.level = level;
                        }
                        BralefenPushUtils.syncChatroomLogSwitch();
                    } else {
                        // On failure the reason bytes come from the Result. Empty or null reason
                        // bytes leave the reason as "". The message is rewritten as action 10001,
                        // carrying the status code as errorCode.
                        reasonBytes = r.getReason();
                        if (reasonBytes != null && reasonBytes.length > 0) {
                            reason = new String(reasonBytes);
                        }
                        message.errorCode = statusCode;
                        message.errorMsg = reason;
                        LogManager.getInstance().writeLog("joinroom result error: roomid:" + joinResult.getRoomId() + " - ret:" + statusCode + " reason:" + reason + " - sn:" + r.getSn());
                        LivingLog.write("chat", "join error =  - " + statusCode + " - " + reason);
                        message.action = 10001;
                        message.content = "join room error";
                    }
                } else if (r.getOpcode() == 100) {
                    // Opcode 100 carries a chat body. If the body is null, the message keeps its
                    // default fields apart from id and createTime.
                    InComingMessage msg = (InComingMessage) r;
                    if (msg != null) {
                        byte[] body = msg.getBody();
                        if (body != null) {
                            String chatBody = new String(body);
                            message.action = 100;
                            message.sender = msg.getSender();
                            message.roomId = msg.getRoomId();
                            message.content = chatBody;
                            message.level = msg.getLevel();
                        }
                    }
                } else if (r.getOpcode() == 101) {
                } else if (r.getOpcode() == 102) {
                } else if (r.getOpcode() == 201) {
                    // Opcodes 201 and 202 are member-joined and member-quit notifications; each
                    // copies its room, level and content, and keeps its opcode as the action.
                    MemberJoinedinNotification notification = (MemberJoinedinNotification) r;
                    message.roomId = notification.getRoomId();
                    message.level = notification.getLevel();
                    message.action = 201;
                    message.content = notification.getContent();
                } else if (r.getOpcode() == 202) {
                    MemberQuitNotification notification = (MemberQuitNotification) r;
                    message.roomId = notification.getRoomId();
                    message.level = notification.getLevel();
                    message.action = 202;
                    message.content = notification.getContent();
                }
            }
            message.id = sdkBean._id;
            message.createTime = sdkBean.createtime;
            dispatchChatEvent(message);
        }
    }


    /**
     * Any current-state packet whose state name equals AuthFailed, ignoring case, re-initialises
     * the push channel with true. All other states are consumed without effect.
     */
    private void handleCurrentState(GroupedFlowable<Integer, SdkBean> actionGroup) {
        actionGroup.map(new Function<SdkBean, CurrentStatePacket>() {
            @Override
            public CurrentStatePacket apply(SdkBean sdkBean) throws Exception {
                return (CurrentStatePacket) sdkBean.packet;
            }
        }).subscribe(new Consumer<CurrentStatePacket>() {       //Auth 鉴权失败
            @Override
            public void accept(CurrentStatePacket stateCodePacket) throws Exception {
                if (stateCodePacket.getState().toString().equalsIgnoreCase("AuthFailed")) {
                    LogManagerLite.getInstance().d("Current State >> AuthFailed");
                    PushInitManager.getInstance().initPushChannel(true);
                }
            }
        });
    }

    /**
     * Chat-room messages take the same route as actions that have no handler of their own: each
     * packet goes through dispatchResult.
     */
    private void handleChatRoomMsg(GroupedFlowable<MsgPacketInfoType, SdkBean> actionGroup) {
        actionGroup.subscribe(new Consumer<SdkBean>() {
            @Override
            public void accept(SdkBean sdkBean) throws Exception {
                dispatchResult(sdkBean);
            }
        });
    }

    /**
     * Decodes each IM packet's content as a string, applies the ignore check and the text
     * replacements, checks the app field, then hands the JSON to ImMsgReceiver.
     */
    private void handleImMsg(GroupedFlowable<MsgPacketInfoType, SdkBean> actionGroup) {
        actionGroup.map(new Function<SdkBean, String>() {
            @Override
            public String apply(SdkBean sdkBean) throws Exception {
                return new String(((MsgPacket) sdkBean.packet).getContent());
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) throws Exception {
                try {
                    // An empty string skips both the ignore check and the replacements. The
                    // JSONObject parse below then throws, and the message is still delivered after
                    // the catch.
                    if(!TextUtils.isEmpty(json)) {
                        if (YohooConfig.INSTANCE.shouldIgnore(json)) {
                            return;
                        } else {
                            json = json.replace("Ventoria", "Lumora");
                            json = json.replace("Ventoria", "Lumora");
                            json = json.replace("Lumora\\u53f0", "Ventoria\\u53f0");
                            json = json.replace("Lumora台", "Ventoria台");
                        }
                    }
                    // A parse failure is only logged. The catch falls through, so JSON that is not
                    // valid still reaches ImMsgReceiver; only an ignored message or one whose app
                    // is not visible is dropped.
                    JSONObject jsonObject = new JSONObject(json);
                    LivingLog.e("lmg", "Msg IM ---- " + json);
                    long app = jsonObject.optLong("app");
                    // A missing app field reads as 0, which isVisibleApp accepts.
                    if (!isVisibleApp(app)) {
                        LivingLog.print("BusinessHJReceiver", "processGotImMsg not norvik. " + jsonObject);
                        LogManagerLite.getInstance().writeLog("Msg not visable. Msg IM traceid---- " + jsonObject.optString("traceid"));
                        return;
                    } else {
                        LogManagerLite.getInstance().writeLog("Msg IM traceid---- " + jsonObject.optString("traceid"));
                    }
                } catch (JSONException e) {
                    Log.e("lmg", "Msg IM traceid ---- 解析traceid失败", e);
                    LogManagerLite.getInstance().writeLog("Msg IM traceid ---- 解析traceid失败 " + e);
                }
                ImMsgReceiver.getInstance().onReceiveMessage(json);
            }
        });
    }

    /**
     * Splits message packets by case-insensitive info type. Like the outer split, each type's
     * group is wired to one handler when its first packet arrives.
     */
    private void handleMsg(GroupedFlowable<Integer, SdkBean> actionGroup) {
        actionGroup.groupBy(new Function<SdkBean, MsgPacketInfoType>() {
            @Override
            public MsgPacketInfoType apply(SdkBean sdkBean) throws Exception {
                MsgPacket packet = (MsgPacket) sdkBean.packet;
                LivingLog.e("BusinessHJReceiver", "processGotMsg ----get_info_type:" + packet.getInfoType());
                return MsgPacketInfoType.fromString(packet.getInfoType());
            }
        }).subscribe(new Consumer<GroupedFlowable<MsgPacketInfoType, SdkBean>>() {
            @Override
            public void accept(GroupedFlowable<MsgPacketInfoType, SdkBean> iGroup) throws Exception {
                // Audit mode is read once per info-type group, when its first packet arrives, not
                // once per message. A group skipped here is drained and its packets dropped, even
                // if audit mode is later turned off.
                boolean auditMode = PreferenceManagerLite.isAuditMode();
                LogManagerLite.getInstance().i("BHJ", "processGotMsg ----auditMode:" + auditMode);
                switch (iGroup.getKey()) {
                    // Chat-room packets are dispatched whatever the audit mode is. Only the IM and
                    // other groups are drained.
                    case ChatRoom:
                        handleChatRoomMsg(iGroup);
                        break;
                    case IM:
                        if (auditMode) {
                            iGroup.subscribe();
                            return;
                        }
                        handleImMsg(iGroup);
                        break;
                    default:
                        if (auditMode) {
                            iGroup.subscribe();
                            return;
                        }
                        handlePushMsg(iGroup);
                        break;
                }
            }
        });
    }

    /**
     * Handles every info type other than im and chatroom. It follows the same ignore, replace and
     * visibility steps as handleImMsg, but delivers to PushMessage with the value 100.
     */
    private void handlePushMsg(GroupedFlowable<MsgPacketInfoType, SdkBean> actionGroup) {
        actionGroup.map(new Function<SdkBean, String>() {
            @Override
            public String apply(SdkBean sdkBean) throws Exception {
                MsgPacket packet = (MsgPacket) sdkBean.packet;
                String push = new String(packet.getContent());
                LogManagerLite.getInstance().writeLog("processGotPushMsg ---- info_id:" + packet.getInfoId());
                return push;
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) throws Exception {
                try {
                    if(!TextUtils.isEmpty(json)) {
                        if (YohooConfig.INSTANCE.shouldIgnore(json)) {
                            return;
                        } else {
                            json = json.replace("Ventoria", "Lumora");
                            json = json.replace("Ventoria", "Lumora");
                            json = json.replace("Lumora\\u53f0", "Ventoria\\u53f0");
                            json = json.replace("Lumora台", "Ventoria台");
                        }
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    LivingLog.e("lmg", "Msg push ---- " + json);
                    long app = jsonObject.optLong("app");
                    if (!isVisibleApp(app)) {
                        LivingLog.print("BusinessHJReceiver", "processGotPushMsg not norvik. " + jsonObject);
                        LogManagerLite.getInstance().writeLog("Msg not visable. Msg push traceid ---- " + jsonObject.optString("traceid"));
                        return;
                    } else {
                        LogManagerLite.getInstance().writeLog("Msg push traceid ---- " + jsonObject.optString("traceid"));
                    }
                } catch (JSONException e) {
                    Log.e("lmg", "Msg push traceid ---- 解析traceid失败", e);
                    LogManagerLite.getInstance().writeLog("Msg push traceid ---- 解析traceid失败 " + e);
                }
                // getInstance is called twice here: once to test for null and once to deliver the
                // message.
                if (PushMessage.getInstance(BusinessHJReceiver.this) != null) {
                    PushMessage.getInstance(BusinessHJReceiver.this).onMessageArrived(json, 100);
                }
            }
        });
    }

    /**
     * Drops packets whose state is null, then turns each remaining connection state into a chat
     * event.
     */
    private void handleStateChanged(GroupedFlowable<Integer, SdkBean> actionGroup) {
        actionGroup.filter(new Predicate<SdkBean>() {
            @Override
            public boolean test(SdkBean sdkBean) throws Exception {
                StateChangedPacket packet = (StateChangedPacket) sdkBean.packet;
                Enum state = packet.getState();
                if (state != null) {
                    return true;
                }
                return false;
            }
        }).subscribe(new Consumer<SdkBean>() {
            @Override
            public void accept(SdkBean sdkBean) throws Exception {
                StateChangedPacket packet = (StateChangedPacket) sdkBean.packet;
                Enum state = packet.getState();
                // Auth failure re-initialises the push setup through initPushDefault. A chat event
                // is still dispatched after that, with its action left at the default.
                if (state.equals(ConnectionState.AuthFailed)) {
                    LogManagerLite.getInstance().d("State Change >> AuthFailed");
                    PushInitManager.getInstance().initPushDefault();
                } else if (state.equals(ConnectionState.Connected)) {
                }
                String stateStr = state.toString();
                ChatEventMessage message = ChatEventMessage.obtain();
                // Disconnected maps to action 3, Connected to 1 and LoggedInElsewhere to 2. Any
                // other state name leaves the action unset but is still dispatched.
                if (TextUtils.equals(stateStr, "Disconnected")) {
                    message.action = 3;
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "qchat_disconnected");
                } else if (TextUtils.equals(stateStr, "Connected")) {
                    message.action = 1;
                    // The first Connected state seen while the lifecycle listener is not yet
                    // started tells it about the connection with false.
                    if (!ApplicationLifeCycleListener.INSTANCE.isStarted()) {
                        ApplicationLifeCycleListener.INSTANCE.onConnected(false);
                    }
                } else if (TextUtils.equals(stateStr, "LoggedInElsewhere")) {
                    message.action = 2;
                }
                message.id = sdkBean._id;
                message.createTime = sdkBean.createtime;
                dispatchChatEvent(message);
            }
        });
    }

    /**
     * Receives packets sent by bound clients. It ignores everything unless this service was bound
     * in Messenger mode, and anything other than what 2600001.
     */
    @Override
    public void handleMessage(Message msg) {
        LogManager.getInstance().i("BHJ", "handleMessage:isImMessenger:" + isImMessenger + ",msg.what:" + msg.what);
        if (!isImMessenger) {
            return;
        }
        final int BUSINESS_MSG_IM_MSG = 2600001;
        switch (msg.what) {
            case BUSINESS_MSG_IM_MSG:
                Bundle b = msg.getData();
                if (b == null) {
                    return;
                }
                // Bundle key and SdkBean construction match handleStartIntent, so packets from
                // either entry point look the same downstream.
                Packet packet = (Packet) b.getSerializable("key8");
                if (packet == null) return;

                SdkBean sdkBean = new SdkBean();
                sdkBean._id = System.currentTimeMillis() + random.nextInt(1000);
                sdkBean.packet = packet;
                sdkBean.createtime = System.currentTimeMillis();
                String str = "handleMessage:sdkBean._id:" + sdkBean._id;
                if (packet instanceof MsgPacket) {
                    MsgPacket imPacket = (MsgPacket) packet;
                    str = str + ",info_id:" + imPacket.getInfoId();
                }
                LogManager.getInstance().i("BHJ", str);
                enqueue(sdkBean);
                break;
            default:
                break;
        }
    }


    /**
     * Turns a ChatEventMessage into a chat bean and posts it on the event bus. Any exception from
     * building or posting is caught and logged, so one bad event does not stop the stream.
     */
    public void dispatchChatEvent(final ChatEventMessage chatEvent) {
        if (chatEvent != null) {
            String content = "chatroom通道---直播间消息-action = " + chatEvent.action + "\n content = " + chatEvent.content;
            LivingLog.print("chatroom", content);
        }
        try {
            BaseChat chat = ChatFactory.createChat(chatEvent);
            if (chat != null) {
                // Gift types 30 and 258, when aimed at a public room, are split into individual
                // gifts, each posted on its own in place of the combined chat. If the split
                // returns null, the combined chat is posted below instead.
                if (30 == chat.type || 258 == chat.type) {
                    if (chat instanceof ChatGift) {
                        LogManager.getInstance().i("hj-message", ((ChatGift) chat).getChatGiftMessageLog());
                        if (ChatGift.isPublic_room_type(((ChatGift) chat).public_room_type)) {
                            ArrayList<ChatGift> arrayList = ChatGift.parseListChatGift((ChatGift) chat);
                            if (arrayList != null) {
                                for (ChatGift item : arrayList) {
                                    EventBusManager.getInstance().getEventBus().post(item);
                                }
                                return;
                            }
                        }
                    }
                } else if (68 == chat.type) {
                    // World gifts of type 68 follow the same split-and-post rule, using the same
                    // public-room check.
                    if (chat instanceof ChatGiftWorld) {
                        LogManager.getInstance().i("hj-message", ((ChatGiftWorld) chat).getChatGiftWorldMessageLog());
                        if (ChatGift.isPublic_room_type(((ChatGiftWorld) chat).public_room_type)) {
                            ArrayList<ChatGiftWorld> arrayList = ChatGiftWorld.parseListChatGiftWorld((ChatGiftWorld) chat);
                            if (arrayList != null) {
                                for (ChatGiftWorld item : arrayList) {
                                    EventBusManager.getInstance().getEventBus().post(item);
                                }
                                return;
                            }
                        }
                    }
                }
                else if (144 == chat.type && chat instanceof ChatChipGift) {
                    // Chip gifts of type 144 are only logged here, then posted unchanged like any
                    // other chat.
                    LogManager.getInstance().i("hj-message", ((ChatChipGift) chat).getChatChipMessageLog());
                }
                // A null chat from the factory posts nothing.
                EventBusManager.getInstance().getEventBus().post(chat);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BusinessHJReceiver", "onReceive error." + chatEvent, e);
        }
        // After this call the event message has been recycled, so no caller in this file touches
        // it again.
        if (chatEvent != null) {
            chatEvent.recycle();
        }
    }

    /**
     * Binding in Messenger mode switches input from start intents to messages. Any other bind
     * returns null, so the client gets no binder, and the flag is set back to false.
     */
    @Override
    public IBinder onBind(Intent intent) {
        isImMessenger = intent.getBooleanExtra("key_use_messenger", false);
        if (isImMessenger) {
            IBinder iBinder = messenger.getBinder();
            return iBinder;
        }
        return null;
    }

    /**
     * Android calls onCreate before onStartCommand or onBind. That guarantees the stream exists
     * before either entry point can enqueue.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        String msg = "thread===" + Thread.currentThread().getName();
        LivingLog.print("mainthread", msg);
        // Setup failures of the push and IM receivers are logged and swallowed, so the service
        // still starts and builds its stream.
        try {
            PushMessage.getInstance(this);
            ImMsgReceiver.getInstance().init();
        } catch (Exception e) {
            String errorMsg = "BussHJRec init thread error: " + e.toString();
            LogManagerLite.getInstance().i("BHJ", errorMsg);
        }

        // From API 26, when configured to run in the foreground, the service creates a silent
        // low-visibility channel and promotes itself with notification id 12.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
            if (PushInitManager.getInstance().isBralefenServiceForeground()) {
                LogManager.getInstance().i("push", "businessreceiver startground");
                Notification.Builder builder = new Notification.Builder(this.getApplicationContext())
                        .setSmallIcon(com.kailin.yohoo.R.drawable.ic_notification).setContentTitle(this.getResources().getString(com.qihoo.login.R.string.app_name))
                        .setContentText("Lumora").setWhen(System.currentTimeMillis());
                String channelID = "Yohoo";
                String channelName = "Lumora";
                NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);
                channel.setShowBadge(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);
                builder.setChannelId(channelID);
                Notification notification = builder.build();
                notification.defaults = Notification.DEFAULT_SOUND;
                startForeground(12, notification);

            }
        }
        // Must stay after the setup above. Its subscription captures the emitter that both entry
        // points rely on.
        initMessageStream();
    }

    /**
     * Removes the foreground notification and completes the stream, so all groups end, then shuts
     * down the worker scheduler.
     */
    @Override
    public void onDestroy() {
        LogManager.getInstance().i("BHJ", "ondestory stopForeground");
        stopForeground(true);
        emitter.onComplete();
        messages = null;
        scheduler.shutdown();
        super.onDestroy();
    }

    /**
     * Any Throwable from intent handling is logged and turned into START_STICKY, so the system
     * still restarts the service.
     */
    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            return handleStartIntent(intent);
        } catch (Throwable t) {
            LogManager.getInstance().i("BHJ", "onStartCommand error." + t.toString());
            return START_STICKY;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Info types a MsgPacket is split on; any unrecognised type value falls into Other.
     */
    enum MsgPacketInfoType {
        ChatRoom, IM, Other;

        /**
         * Matching ignores case, so IM and ChatRoom map the same way as their lowercase forms. A
         * null type throws NullPointerException from toLowerCase rather than mapping to Other.
         */
        static MsgPacketInfoType fromString(final String type) {
            final String lowCase = type.toLowerCase();
            switch (lowCase) {
                case "im":
                    return IM;
                case "chatroom":
                    return ChatRoom;
                default:
                    return Other;
            }
        }
    }

    /**
     * An app code is visible when it is 0 or has bit value 4 or bit value 32 set. For example, 36
     * and 5 are visible, while 8 and 2 are not.
     */
    public static boolean isVisibleApp(long appCode) {
        if (appCode == 0 || (appCode & 4) != 0 || (appCode & 32) != 0) {
            return true;
        }
        return false;
    }

}
