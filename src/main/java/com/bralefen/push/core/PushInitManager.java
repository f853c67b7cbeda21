/*
 * Picks one vendor push channel by a fixed priority, starts it, and makes sure the in-app bralefen
 * channel is also started. initPushChannel resets the success flags, starts at most one vendor
 * agent (or bralefen directly when none applies), and always schedules MSG_INIT_BRALEFEN_CHANNEL
 * for 5 seconds later as a fallback. Each vendor callback, success or failure, cancels that
 * fallback and starts bralefen at once, unless a bralefen start has already succeeded. The agents
 * are static and shared by the one instance from getInstance, while the success flags and
 * registerId are volatile state written from agent callbacks. Register ids go to
 * RegisterUserCallBack, and chatroom calls are forwarded to bralefenAgent.
 */
package com.bralefen.push.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.push.huawei.HuaweiInitManagerKt;
import com.bralefen.push.huawei.HuaweiInitPushAgent;
import com.bralefen.push.xiaomi.XiaomiInitPushAgent;
import com.bralefen.utils.LivingLog;

import java.util.List;
import java.util.TreeMap;

/**
 * 推送初始化和注销管理器
 */

public class PushInitManager {

    private static final String TAG = "PushInitManager";

    /**
     * The only message code the handler acts on; it carries an isYouke boolean in its Bundle.
     */
    private final static int MSG_INIT_BRALEFEN_CHANNEL = 1;
    /**
     * 是否花椒通道的初始化成功
     */
    private volatile boolean bralefenInitSuccess = false;

    /**
     * 是否第三方厂商推送初始化成功
     */
    private volatile boolean otherChannelInitSuccess = false;

    /**
     * Last vendor register id. While it is empty, isSystemPush returns false and registerChannel
     * reports nothing; unregisterChannel clears it.
     */
    private volatile String registerId;

    /**
     * 获取注册Id回调
     */
    private RegisterUserCallBack registerCallBack;

    /**
     * Static and created when the class loads, so every caller of getInstance works with these
     * same agent objects.
     */
    private static BraleFenInitPushAgent bralefenAgent = new BraleFenInitPushAgent();
    private static OppoInitPushAgent oppoAgent = new OppoInitPushAgent();
    private static VivoInitPushAgent vivoAgent = new VivoInitPushAgent();
    private static HuaweiInitPushAgent huaweiAgent = new HuaweiInitPushAgent();
    private static XiaomiInitPushAgent xiaomiAgent = new XiaomiInitPushAgent();

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile PushInitManager instance;

    private PushInitManager() {
    }

    /**
     * Bound to the main looper, so the delayed fallback runs initBralefenChannel on the main
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_BRALEFEN_CHANNEL: {

                    // Skips the start once a bralefen start has succeeded, e.g. after a vendor
                    // callback started it before the 5 seconds ran out.
                    if(!bralefenInitSuccess) {
                        boolean isYout = false;
                        if (msg.getData()!= null) {
                            isYout = msg.getData().getBoolean("isYouke", false);
                        }
                        LogManagerLite.getInstance().info(TAG, String.format("PushInitManager handleMessage MSG_INIT_BRALEFEN_CHANNEL isYout:%b", isYout));
                        initBralefenChannel(isYout);
                    }
                }
                break;
                default:
                    break;

            }
        }
    };

    /**
     * Each call queues a new message without removing earlier ones, so repeated initPushChannel
     * calls leave several pending until a vendor callback removes them all or each fires and
     * checks the flag.
     */
    private synchronized void sendInitMessage(int delay,boolean isYk) {
        Message message = Message.obtain();
        message.what = MSG_INIT_BRALEFEN_CHANNEL;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isYouke",isYk);
        message.setData(bundle);
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * The first check avoids locking once the instance exists; the second, under the class lock,
     * stops two threads from both constructing it.
     */
    public static PushInitManager getInstance() {
        if (instance == null) {
            synchronized (PushInitManager.class) {
                if (instance == null) {
                    instance = new PushInitManager();
                }
            }
        }
        return instance;
    }

    public void setRegisterCallBack(RegisterUserCallBack callback) {
        registerCallBack = callback;
    }



    /**
     * 初始化推送通道
     */
    public synchronized void initPushDefault(){
        initPushChannel(false);
    }


    /**
     * Resetting both flags and the huawei mark first makes a rerun start clean, and it lets the
     * fallback start bralefen again. Only one branch runs: e.g. with the oppo preference off and
     * vivo supported, only initVivoChannel runs. Exceptions are logged and swallowed, and the
     * finally block still schedules the fallback.
     */
    public synchronized void initPushChannel(boolean isYk) {
        try {
            bralefenInitSuccess = false;
            otherChannelInitSuccess = false;
            HuaweiInitManagerKt.setHuaweiChannelActive(false);
                //优先级：OPPO>VIVO>华为>小米
                //初始化OPPO通道
                if (oppoAgent.isPushEnabled()) {
                    initOppoChannel(isYk);
                } else if (vivoAgent.isPushSupported()) {
                    initVivoChannel(isYk);
                } else if (huaweiAgent.isSystemPush2()) {
                    // Marked active only on this branch, after the reset above.
                    HuaweiInitManagerKt.setHuaweiChannelActive(true);
                    initHuaweiChannel(isYk);
                } else if (xiaomiAgent.isSystemPush()) {
                    initXiaomiChannel(isYk);
                } else {
                    initBralefenChannel(isYk);
                }

        } catch (Exception e) {
            LogManagerLite.getInstance().info(TAG,"init exception error:" + e.getMessage());
        }finally {
            //启动一个5秒后初始化花椒通道的定时任务
            sendInitMessage(5000,isYk);
        }
    }

    /**
     * These chatroom calls go to the static bralefenAgent, where -1 or null means its helper has
     * not been created yet.
     */
    public long quitChatroom(String roomid) {
        return bralefenAgent.quitChatroom(roomid);
    }

    public void quitChatroomWithIds(String channelid, String roomid, String extras, long timestamp) {
        bralefenAgent.quitChatroomWithIds(channelid, roomid, extras, timestamp);
    }

    public void forwardToHuawei(String token) {
        huaweiAgent.setCurrentToken2(token);
    }

    public void forwardToXiaomi(String token) {
        if (xiaomiAgent!=null){
            xiaomiAgent.setCurrentToken(token);
        }
    }

    /**
     * 获取Channel
     */
    public void registerChannel() {
        // Reports only when a callback is set and an id is stored. The label comes from re-running
        // the agent checks, here with vivo tested before oppo, and it stays "" when none matches.
        if (registerCallBack != null && !TextUtils.isEmpty(registerId)) {
            LogManagerLite.getInstance().info(TAG, "--registerChannel==>: ");
            String channel = "";
            if (vivoAgent.isPushSupported()) {
                channel = "vivo";
            } else if (oppoAgent.isPushEnabled()) {
                channel = "oppo";
            } else if (huaweiAgent.isSystemPush2()) {
                channel = "huawei";
            } else if (xiaomiAgent.isSystemPush()) {
                channel = "xiaomi";
            }
            registerCallBack.onChannelRegistered(channel, registerId);
        } else {
            LogManagerLite.getInstance().info(TAG, "registerChannel don't work ==>");
        }
    }

    /**
     * 注销厂商推送通道
     */
    public void unregisterChannel() {
        // Picks the label the same way as registerChannel, then clears registerId even without a
        // callback, so later isSystemPush calls return false.
        if (registerCallBack != null) {
            LogManagerLite.getInstance().info(TAG, "unRegsigerChannel==>");
            String channel = "";
            if (vivoAgent.isPushSupported()) {
                channel = "vivo";
            } else if (oppoAgent.isPushEnabled()) {
                channel = "oppo";
            } else if (huaweiAgent.isSystemPush2()) {
                channel = "huawei";
            } else if (xiaomiAgent.isSystemPush()) {
                channel = "xiaomi";
            }
            registerCallBack.onChannelUnregistered(channel);
        }
        registerId = null;
    }

    private static boolean hasOppoSystemFlag(int sysChannel) {
        return hasFlag(sysChannel, 1);
    }

    private static boolean hasVivoSystemFlag(int sysChannel) {
        return hasFlag(sysChannel, 2);
    }

    private static boolean hasXiaomiSystemFlag(int sysChannel) {
        return hasFlag(sysChannel, 4);
    }

    /**
     * True only when every bit of theFlag is set; e.g. sysChannel 5 (binary 101) has the oppo bit
     * 1 and the xiaomi bit 4 but not the vivo bit 2.
     */
    private static boolean hasFlag(int sysChannel, int theFlag) {
        return (sysChannel & theFlag) == theFlag;
    }

    /**
     * Requires a stored registerId first. Oppo, vivo and xiaomi must each be available and flagged
     * in pushChannel, while huaweiAgent.isSystemPush2() alone is enough. E.g. pushChannel 2 with
     * only vivo supported gives true, but 1 gives false.
     */
    public synchronized boolean isSystemPush(int pushChannel) {
        LogManagerLite.getInstance().info(TAG,"--isSystemPush--pushChannel: " + pushChannel);
        LivingLog.debug(TAG, "oppoInitPushAgent.isSystemPushNew:" + oppoAgent.isPushEnabled() + "----vivoInitPushAgent.isSystemPush:" + vivoAgent.isPushSupported()
                + ",isOtherPushInitSuccess:" + otherChannelInitSuccess + ",mRegisgerId:" + registerId + ",pushChannel:" + pushChannel);

        if (TextUtils.isEmpty(registerId)) {
            return false;
        }
        return (oppoAgent.isPushEnabled() && hasOppoSystemFlag(pushChannel)) ||
                (vivoAgent.isPushSupported() && hasVivoSystemFlag(pushChannel))
                || huaweiAgent.isSystemPush2()
                || (xiaomiAgent.isSystemPush() && hasXiaomiSystemFlag(pushChannel))
                ;
    }

    public void setForegroundService(boolean enabled) {
        if (bralefenAgent != null) {
            bralefenAgent.setForegroundService(enabled);
        }
    }

    public boolean isBralefenServiceForeground() {
        if (bralefenAgent != null) {
            return bralefenAgent.isForegroundService();
        }
        return false;
    }

    /**
     * Returns -1 from the agent when no chatroom helper exists.
     */
    public long joinChatroom(String roomid, TreeMap<String, String> requestParams) {
        return bralefenAgent.joinChatroom(roomid, requestParams);
    }

    public List<Result> sendChatroomPacket(Packet packet) {
        return bralefenAgent.sendChatroomPacket(packet);
    }


    /**
     * The observer is set before initPush, so a callback fired during initPush already reaches it.
     * A repeat of the stored id is saved silently; only a new or different id is reported as
     * "huawei".
     */
    private void initHuaweiChannel(final boolean isYk) {
        huaweiAgent.setPushInitObserver2(new PushInitObserver<String>() {
            @Override
            public void onPushInitSuccess(String registerId) {
                LogManagerLite.getInstance().info(TAG, "huaweiInitPushAgent onPushInitSuccess registerId " + registerId);
                otherChannelInitSuccess = true;
                if (TextUtils.isEmpty(PushInitManager.this.registerId) || !TextUtils.equals(PushInitManager.this.registerId, registerId)) {
                    LogManagerLite.getInstance().info("huaweiInitPushAgent", "onPushInitSuccess");
                    if (registerCallBack != null) {
                        registerCallBack.onChannelRegistered("huawei", registerId);
                    }
                }
                // Stored after the comparison, so the check above compares against the previous
                // id.
                PushInitManager.this.registerId = registerId;
                // removeMessages drops every pending fallback, including ones queued by earlier
                // initPushChannel calls, before bralefen starts at once.
                if(handler != null && !bralefenInitSuccess) {
                    handler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBralefenChannel(isYk);
                }
            }

            @Override
            public void onPushInitFailed(String error) {
                LogManagerLite.getInstance().info(TAG, "huaweiInitPushAgent onPushInitFailed error:" + error);
                otherChannelInitSuccess = false;
                if(handler != null && !bralefenInitSuccess) {
                    handler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBralefenChannel(isYk);
                }
            }
        });
        huaweiAgent.initPush(isYk);
    }

    /**
     * Same flow as initHuaweiChannel, reporting the label "vivo".
     */
    private void initVivoChannel(final boolean isYk) {
        LogManagerLite.getInstance().info(TAG, "--vivoInitPushAgent --");
        vivoAgent.setPushInitObserver(new PushInitObserver<String>() {
            @Override
            public void onPushInitSuccess(String registerId) {
                LogManagerLite.getInstance().info(TAG, "vivoInitPushAgent onPushInitSuccess");
                otherChannelInitSuccess = true;
                if (TextUtils.isEmpty(PushInitManager.this.registerId) || !TextUtils.equals(PushInitManager.this.registerId, registerId)) {
                    LogManagerLite.getInstance().info("vivoInitPushAgent", "onPushInitSuccess");
                    if (registerCallBack != null) {
                        registerCallBack.onChannelRegistered("vivo", registerId);
                    }
                }
                PushInitManager.this.registerId = registerId;
                if (handler != null && !bralefenInitSuccess) {
                    handler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBralefenChannel(isYk);
                }
            }

            @Override
            public void onPushInitFailed(String s) {
                LogManagerLite.getInstance().info(TAG, "vivoInitPushAgent onPushInitFailed error:" + s);
                otherChannelInitSuccess = false;
                if(handler != null && !bralefenInitSuccess) {
                    handler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBralefenChannel(isYk);
                }
            }

        });
        vivoAgent.initPush(isYk);
    }

    /**
     * Same flow as initHuaweiChannel, reporting the label "oppo".
     */
    private void initOppoChannel(final boolean isYk) {
        oppoAgent.setObserver(new PushInitObserver<String>() {
            @Override
            public void onPushInitSuccess(String registerId) {
                LogManagerLite.getInstance().info(TAG, "oppoInitPushAgent onPushInitSuccess");
                otherChannelInitSuccess = true;
                if (TextUtils.isEmpty(PushInitManager.this.registerId) || !TextUtils.equals(PushInitManager.this.registerId, registerId)) {
                    LogManagerLite.getInstance().info("OppoInitPushAgent", "onPushInitSuccess");
                    if (registerCallBack != null) {
                        registerCallBack.onChannelRegistered("oppo", registerId);
                    }
                }
                PushInitManager.this.registerId = registerId;
                if (handler != null && !bralefenInitSuccess) {
                    handler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBralefenChannel(isYk);
                }
            }

            @Override
            public void onPushInitFailed(String s) {
                LogManagerLite.getInstance().info(TAG, "oppoInitPushAgent onPushInitFailed error:" + s);
                otherChannelInitSuccess = false;
                if(handler != null && !bralefenInitSuccess) {
                    handler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBralefenChannel(isYk);
                }
            }
        });
        // The observer is set just above, so registerPush's null-observer check passes; a failure
        // raised inside registerPush starts bralefen before this method returns.
        oppoAgent.registerPush(isYk);
    }

    /**
     * Replaces the previous observer on every call. Only its callbacks change bralefenInitSuccess.
     */
    private void initBralefenChannel(boolean isYk) {
        bralefenAgent.setObserver(new PushInitObserver<BraleFenPushConfig>() {
            @Override
            public void onPushInitSuccess(BraleFenPushConfig config) {
                LogManagerLite.getInstance().info(TAG, "braleFenInitPushAgent onPushInitSuccess");
                // Once true, the fallback and the vendor callbacks skip further starts until
                // initPushChannel resets it.
                bralefenInitSuccess = true;
            }

            @Override
            public void onPushInitFailed(BraleFenPushConfig config) {
                LogManagerLite.getInstance().info(TAG, "braleFenInitPushAgent onPushInitFailed");
                bralefenInitSuccess = false;

            }
        });
        // startPush calls the observer set above synchronously, before it returns.
        bralefenAgent.startPush(isYk);
    }



    /**
     * Same flow as initHuaweiChannel, reporting the label "xiaomi".
     */
    private void initXiaomiChannel(final boolean isYk){
        xiaomiAgent.setPushInitObserver(new PushInitObserver<String>() {
            @Override
            public void onPushInitSuccess(String registerId) {
                LogManagerLite.getInstance().info(TAG, "xiaomiInitPushAgent onPushInitSuccess registerId " + registerId);
                otherChannelInitSuccess = true;
                if(TextUtils.isEmpty(PushInitManager.this.registerId) || !TextUtils.equals(PushInitManager.this.registerId,registerId)){
                    LogManagerLite.getInstance().info("xiaomiInitPushAgent","onPushInitSuccess");
                    if(registerCallBack != null){
                        registerCallBack.onChannelRegistered("xiaomi",registerId);
                    }
                }
                PushInitManager.this.registerId = registerId;
                if(handler != null && !bralefenInitSuccess) {
                    handler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBralefenChannel(isYk);
                }
            }

            @Override
            public void onPushInitFailed(String error) {
                LogManagerLite.getInstance().info(TAG, "xiaomiInitPushAgent onPushInitFailed error:" + error);
                otherChannelInitSuccess = false;
                if(handler != null && !bralefenInitSuccess) {
                    handler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBralefenChannel(isYk);
                }
            }
        });
        xiaomiAgent.initPush(isYk);
    }


    /**
     * 注册id与Channel回调
     */
    public interface RegisterUserCallBack {
        /**
         * Vendor callbacks pass "oppo", "vivo", "huawei" or "xiaomi"; registerChannel may pass ""
         * when no agent check matches.
         */
        void onChannelRegistered(String channelType, String registerId);

        void onChannelUnregistered(String channelType);
    }
}
