/*
 * Prepares a live-cloud host-in session by building or accepting a LiveCloudConfig and passing it
 * to QHLiveCloudHostInPrepare, along with an optional session serial, before calling prepare().
 * The SDK answers asynchronously through scheduleCallback. On success the callback stores the
 * returned sn and posts message 11 to the handler; on failure it posts 12 and reports a warning.
 * The config is kept between calls so that a later prepareSession or stopUserStats can call
 * Stats.userStop with the same sid. getSn returns an empty string until a successful callback has
 * stored a non-empty sn.
 */
package com.bralefen.main.prepare;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.location.Location;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.videoaudio.R;
import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudHostInPrepare;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudPrepareCallBack;
import com.qihoo.livecloud.sdk.QHVCNotify;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.Stats;

import java.util.HashMap;
import java.util.Random;

public class CreateRecorderSession {
    public static final String TAG = "CreateRecorderSession";
    /**
     * May be null; every message send checks it first, so without a handler the result is only
     * logged and reported.
     */
    private Handler handler;
    /**
     * Starts empty and is overwritten only by a successful callback that carries a non-empty sn.
     */
    private String sessionSn = "";
    private QHLiveCloudHostInPrepare liveHostInPrepare;
    /**
     * Config of the latest prepareSession; its sid is what stopUserStats and the empty-sn branch
     * pass to Stats.userStop.
     */
    private LiveCloudConfig liveCloudConfig = null;

    public CreateRecorderSession(Handler handler) {
        this.handler = handler;
    }


    /**
     * Builds a default config from fixed cid and bid values, the current user id and sign, the app
     * version, the device id and a fresh sid; the sn field is left empty.
     */
    private LiveCloudConfig createLiveCloudConfig(final Context context) {
        LiveCloudConfig config = new LiveCloudConfig();
        config.setCid("live_bralefen_v2");
        config.setUid(UserUtilsLite.getUserId());
        config.setVer(AppEnvLite.getAppVersion());
        config.setBid("bralefen");
        config.setSid(generateRecordSessionId());
        config.setMid(Utils.getDeviceId());
        // With no context passed in, the network type is read through the application-wide
        // context.
        if (context == null) {
            config.setNet(HttpUtilsLite.getNetworkType(AppEnvLite.getContext()));
        } else {
            config.setNet(HttpUtilsLite.getNetworkType(context));
        }
        config.setSn("");
        config.setSign(UserUtilsLite.getSign());
        return config;
    }

    /**
     * Concatenates the current millisecond time with a random int and hashes the result, so each
     * call yields a new "record_"-prefixed sid.
     */
    private static String generateRecordSessionId() {
        return "record_" + MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));
    }

    public String getSn() {
        return sessionSn;
    }

    /**
     * A null liveCloudConfig makes a new default config, and a null or empty sn is sent as an
     * empty string.
     */
    public void prepareSession(final Context context, LiveCloudConfig liveCloudConfig, String sn) {
        // A failed GPS notification is only printed, so preparation still goes ahead.
        try {
            QHVCNotify.notifyGpsZoneInfo(Location.getLongitude(), Location.getLatitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The prepare object is created once and reused by later calls.
        if (liveHostInPrepare == null) {
            liveHostInPrepare = new QHLiveCloudHostInPrepare();
        }
        if (HttpConstant.isTest) {
            liveHostInPrepare.setScheduleUrl("http://g2.test.live.360.cn/");
        }
        // Stats for the previous config's sid are stopped before that config is replaced.
        if (this.liveCloudConfig != null) {
            stopUserStats();
        }
        if (liveCloudConfig != null) {
            this.liveCloudConfig = liveCloudConfig;
        } else {
            this.liveCloudConfig = createLiveCloudConfig(context);
        }
        liveHostInPrepare.setLiveCloudConfig(this.liveCloudConfig);
        if (!TextUtils.isEmpty(sn)) {
            liveHostInPrepare.setSsn(sn);
        } else {
            liveHostInPrepare.setSsn("");
        }
        liveHostInPrepare.setCallBack(new QHLiveCloudPrepareCallBack() {
            @Override
            public void scheduleCallback(int errCode, String sn, HashMap<String, Object> hashMap, String reason) {
                LogManagerLite.getInstance().i(TAG, ", initSessionLink errCode = " + errCode + ",sn = " + sn
                        + " reason: " + reason);
                // The callback is detached once a result arrives, so later SDK results run no
                // handler code until the next prepareSession sets a new one.
                liveHostInPrepare.setCallBack(null);
                if (errCode == 0) {
                    // An errCode of 0 with an empty sn is handled as a failure, not as success.
                    if (!TextUtils.isEmpty(sn)) {
                        sessionSn = sn;
                        LivingLog.debug(TAG, "264sn = " + sn);
                        if (handler != null) {
                            handler.sendEmptyMessage(11);
                        }
                    } else {
                        if (CreateRecorderSession.this.liveCloudConfig != null) {
                            // No session was created, so stats for this config's sid are stopped
                            // here.
                            Stats.userStop(CreateRecorderSession.this.liveCloudConfig.getSid());
                        }
                        LivingLog.error(TAG, "sam, schedule failed! sn is NULL!");
                        if (handler != null) {
                            handler.sendEmptyMessage(12);
                        }
                        WarningReportService.INSTANCE.reportScheduleFailed(UserUtilsLite.getUserId(), errCode, "sn is empty");
                    }
                } else if (errCode == 417) {
                    // errCode 417 also shows a toast with the schedule_version_outdated string; it
                    // needs the passed context.
                    ToastUtils.showToast(context, StringUtilsLite.getString(R.string.schedule_version_outdated));
                    if (handler != null) {
                        handler.sendEmptyMessage(12);
                    }
                    WarningReportService.INSTANCE.reportScheduleFailed(UserUtilsLite.getUserId(), errCode, reason);
                    Log.e(TAG, ", schedule failed!  reason: " + reason);
                    LogManagerLite.getInstance().d(TAG + ", 调度失败！" +
                            "您的版本太老旧，请更新到最新版本。 reason: " + reason);
                } else {
                    LivingLog.error(TAG, "sam, schedule failed! reason: " + reason);
                    LogManagerLite.getInstance().d(TAG + ", 调度失败！ reason: " + reason);
                    if (handler != null) {
                        handler.sendEmptyMessage(12);
                    }
                    WarningReportService.INSTANCE.reportScheduleFailed(UserUtilsLite.getUserId(), errCode, reason);
                }
            }
        });
        // Must run after the callback is set, because the result is delivered only through it.
        liveHostInPrepare.prepare();
    }

    /**
     * Does nothing before the first prepareSession. The config is not cleared, so repeated calls
     * repeat userStop with the same sid.
     */
    public void stopUserStats() {
        if (liveCloudConfig != null) {
            Stats.userStop(liveCloudConfig.getSid());
        }
    }
}
