/*
 * Builds the account credentials for the in-app chatroom push channel and owns the single static
 * ChatroomHelper that carries it. startPush applies stored feature switches, builds a
 * BraleFenPushConfig with buildPushConfig, creates the helper, applies the foreground flag and
 * chatroom setting, and then reports success or failure to the observer. Because the helper is
 * static and volatile, every instance and isChatroomInitialized see the latest one. The join, quit
 * and send methods delegate to it, and until startPush has created it they return -1 or null or
 * log an error.
 */
package com.bralefen.push.core;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.comm.chatroom.CRLogger;
import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.youke.YoukeHelper;

import java.util.List;
import java.util.TreeMap;

/**
 * 花椒推送初始化相关操作
 */

public class BraleFenInitPushAgent {
    private final String tag = BraleFenInitPushAgent.class.getSimpleName();
    private PushInitObserver observer;
    /**
     * Replaced by the stored preference at the start of each startPush, then pushed to the helper
     * once it exists.
     */
    private boolean foregroundService = false;
    /**
     * Volatile so unsynchronized readers such as isChatroomInitialized see the assignment made in
     * startPush.
     */
    private static volatile ChatroomHelper chatroomHelper;

    BraleFenInitPushAgent() {

    }

    /**
     * Stores the flag even when no helper exists, but a value set before startPush is overwritten
     * by the preference read there.
     */
    public synchronized void setForegroundService(boolean foregroundService) {
        this.foregroundService = foregroundService;
        if (chatroomHelper != null) {
            chatroomHelper.setForegroundService(foregroundService);
        }
    }

    public boolean isForegroundService() {
        return foregroundService;
    }

    public static boolean isChatroomInitialized() {
        return chatroomHelper != null;
    }

    public void setObserver(PushInitObserver observer) {
        this.observer = observer;
    }

    /**
     * When isYouKe is false, an id that is empty or shorter than 5 characters (e.g. "1234") is
     * replaced by the Youke id, an empty token becomes that id, and an empty signature becomes
     * null. When isYouKe is true, both id and token are the Youke id.
     */
    public BraleFenPushConfig buildPushConfig(boolean isYouKe){
        String userid = null;
        String token = null;
        String tokenSignature = null;
        //非游客状态
        if (!isYouKe) {
            userid = UserUtilsLite.getUserId();
            if (TextUtils.isEmpty(userid) || userid.length() < 5) {
                userid = YoukeHelper.getYoukeId();
            }
            token = UserUtilsLite.getToken();
            if(TextUtils.isEmpty(token)){
                token = userid;
            }
            tokenSignature = UserUtilsLite.getTokenSignature();
            if(TextUtils.isEmpty(tokenSignature)){
                tokenSignature = null;
            }

            LivingLog.debug(tag, "userid = " + userid);
            LivingLog.debug(tag, "token = " + SecurityUtils.hash(token));
            LivingLog.debug(tag,"tokenSignature = "+(tokenSignature == null ? null : "***"));
            LivingLog.debug(tag, "devicesid = " + Utils.getDeviceId());
            LogManagerLite.getInstance().debug("push init : u=" + userid +" t="+ SecurityUtils.hash(token)+" d=" + Utils.getDeviceId());

        } else {
            String youkeId = YoukeHelper.getYoukeId();
            userid = youkeId;
            token = userid;
            tokenSignature = null;
        }

        return new BraleFenPushConfig(userid, token, tokenSignature);
    }

    /**
     * 启动花椒推送通道
     */
    public void startPush(boolean isYouKe) {
        // Only the stored value 1 turns foreground mode on; the default 0 and any other value turn
        // it off.
        foregroundService = PreferenceManagerLite.getInt("service_start_foreground", 0) == 1;

        BralefenPushUtils.applyPullMissMaxValue();
        //消息拉取开关 提前设置一下
        BralefenPushUtils.applyFeatureSwitch(PreferenceManagerLite.getInt("chat_pull_message_switch", 7));

        BraleFenPushConfig config = buildPushConfig(isYouKe);
        try {
            // Assigning the shared static field replaces any helper from an earlier start; the
            // callback writes the library's log lines to the app log under "CR".
            chatroomHelper =   new ChatroomHelper(AppEnvLite.getContext(), config.getAccountInfo(),
                    DefaultClientConfig.CONFIG, BralefenPushUtils.buildDeviceInfo(),new CRLogger.LoggerWriterCallback() {
                @Override
                public void onLog(String tag, String logInfo) {
                    LogManagerLite.getInstance().write("", "", 0,"CR",tag+":"+logInfo);
                }
            });
            //设置是否前台服务
            setForegroundService(foregroundService);
            // Applied after the helper exists, because applyChatroomSetting does nothing while it
            // is null.
            applyChatroomSetting(PreferenceManagerLite.getChatroomSetting());

            if (observer != null) {
                observer.onPushInitSuccess(config);
            }

            LogManagerLite.getInstance().info("push", "YohooInitPushAgent onPushInitSuccess");

        } catch (Exception e) {

            // Exceptions from the constructor or the two setting calls land here; the observer
            // gets the same config, and the field keeps whatever was assigned before the failure.
            if (observer != null) {
                observer.onPushInitFailed(config);
            }
            LogManagerLite.getInstance().info("push", "push init err:"+e.getMessage());

        }
    }

    public synchronized void quitChatroomWithIds(String channelId, String roomId, String extras, long timestamp) {
        if (chatroomHelper != null) {
            chatroomHelper.quitChatroomWithIds(channelId, roomId, extras, timestamp);
        } else {
            LivingLog.error(tag, "BraleFenInitPushAgent quitChatroom but mChatroomHelper is null");
        }
    }

    /**
     * Returns -1 when no helper has been created, so callers cannot tell this apart from a helper
     * result of -1.
     */
    public synchronized long joinChatroom(String channelId, TreeMap<String, String> extras) {
        if (chatroomHelper != null) {
            return chatroomHelper.joinChatroom(channelId, extras);
        } else {
            LivingLog.error(tag, "BraleFenInitPushAgent joinChatroom but mChatroomHelper is null");
        }
        return -1;
    }

    /**
     * Reads the field into a local before the null check, and returns null rather than an empty
     * list when there is no helper.
     */
    public synchronized List<Result> sendChatroomPacket(Packet packet) {
        ChatroomHelper helper =  chatroomHelper;
        if(helper!= null){
            return  helper.sendPacket(packet);
        }
        return null;
    }

    public synchronized long quitChatroom(String channelId) {
        if (chatroomHelper != null) {
            return chatroomHelper.quitChatroom(channelId);
        } else {
            LivingLog.error(tag, "BraleFenInitPushAgent quitChatroom but mChatroomHelper is null");
        }
        return -1;
    }

    private synchronized void applyChatroomSetting(boolean enable) {
        if (chatroomHelper != null) {
            chatroomHelper.setChatroomSetting(enable);
        }
    }



}
