/*
 * Static helpers that turn stored preference values into push settings. The enabled checks treat
 * only the stored string "1" as on, and default to "0". The apply methods copy stored numbers into
 * FeatureSwitch, and buildDeviceInfo formats the device string that
 * BraleFenInitPushAgent.startPush hands to ChatroomHelper.
 */
package com.bralefen.push.core;

import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.heytap.msp.push.HeytapPushManager;
import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.common.FeatureSwitch;
import com.bralefen.comm.common.HttpUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;

public class BralefenPushUtils {

    public static boolean isOppoPushEnabled() {
        return "1".equals(PreferenceManagerLite.getString("oppo_push_config_new", "0"));
    }

    /**
     * A separate preference from oppo_push_config_new; it gates only initOppoPush, not whether the
     * channel is chosen.
     */
    private static boolean isOppoInformSwitchOn(){
        return "1".equals(PreferenceManagerLite.getString("oppo_qudao_inform_switch", "0"));
    }

    /**
     * The raw value is logged before the comparison, so a blank or any value other than "1" reads
     * as disabled.
     */
    public static boolean isHuaweiPushEnabled() {
        String enabled = PreferenceManagerLite.getString("huawei_push_config", "0");
        Log.d("HuaweiInitPushAgent", String.format("getHuaweiPushConfig value: %s", enabled));
        return  "1".equals(enabled);
    }

    public static boolean isXiaomiPushEnabled() {
         String enabled = PreferenceManagerLite.getString("xiaomi_push_config", "0");
        Log.d("XiaomiInitPushAgent", String.format("getXiaomiPushConfig value: %s", enabled));
        return  "1".equals(enabled);
    }

    public static boolean isVivoPushEnabled() {
        return "1".equals(PreferenceManagerLite.getString("vivo_push_config_new", "0"));
    }

    /**
     * Does nothing unless the inform switch is "1"; init runs before isSupportPush, and the
     * permission request is posted through ThreadUtils rather than called inline.
     */
    public static void initOppoPush(){
        if(isOppoInformSwitchOn()) {
            HeytapPushManager.init(AppEnvLite.getContext(), false);
            if (HeytapPushManager.isSupportPush(AppEnvLite.getContext())) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        HeytapPushManager.requestNotificationPermission();
                    }
                });
            }
        }
    }

    /**
     * Runs on an IO worker. A stored 0 disables and 1 enables saving chatroom message logs, while
     * -1 (nothing stored) or any other value leaves the current setting unchanged.
     */
    public static void syncChatroomLogSwitch() {
        JobWorker.submit_IO(new JobWorker.Task<Object>() {
            @Override
            public Object doInBackground() {
                int saveMsgLogConfig = PreferenceManagerLite.getInt("allow_save_cr_msg_log", -1);
                switch (saveMsgLogConfig) {
                    case 0:
                        ChatroomHelper.setAllowSaveMsgLog(false);
                        break;
                    case 1:
                        ChatroomHelper.setAllowSaveMsgLog(true);
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
    }

    /**
     * 更新拉取策略
     */
    public static void applyPullMissMaxValue() {
        // Defaults to 0 when nothing is stored and passes the number through unchanged.
        int config = PreferenceManagerLite.getInt("push_pull_miss_max_value_config", 0);
        FeatureSwitch.setPullMissMaxValue(config);
    }

    /**
     * The argument becomes the pull message switch (startPush passes the stored value, default 7),
     * and each call also resets the HTTP protocol to HttpConstant.PROTOCOL.
     */
    public static void applyFeatureSwitch(int pull_miss_max_value_config) {
        FeatureSwitch.setPullMessageSwitch(pull_miss_max_value_config);
        HttpUtils.setProtocol(HttpConstant.PROTOCOL);
    }

    public static void logPushMessage(String message, String tag, boolean connectFlag) {
            LogManagerLite.getInstance().debug(message);
    }

    /**
     * Joins app name, version, channel, OS version and process id with '|', e.g.
     * App|1.0|ch|10|4321; a null field appears as the text null.
     */
    public static String buildDeviceInfo(){
        return String.format("%s|%s|%s|%s|%d",
                AppEnvLite.getAppName(),
                AppEnvLite.getAppVersion(),
                AppEnvLite.getChannel(),
                AppEnvLite.getOsVersion(),
                android.os.Process.myPid()
        );
    }


}
