/*
 * Turns the vivo push client on or off depending on device support and a feature switch, and
 * reports the outcome to one PushInitObserver. initPush checks isPushSupported first. When push is
 * supported, it calls turnOnPush and, in the state callback, reads back the registration id and
 * forwards it or the failure code. Otherwise it calls turnOffPush and reports failure at once.
 * Failures and exceptions also go to WarningReportService under the "vivo" tag, so
 * setPushInitObserver must be called before initPush.
 */
package com.bralefen.push.core;

import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoInitPushAgent {
    /**
     * Set inside the turnOnPush callback to whatever getRegId returns, which may be null.
     */
    private String registerId;
    private PushInitObserver<String> pushInitObserver;

    /**
     * Package-private, so only code in com.bralefen.push.core can create an agent.
     */
    VivoInitPushAgent() {
    }
    /**
     * Each branch assigns a new config, so this never returns null.
     */
    public VivoPushConfig getPushConfig(boolean host) {
        VivoPushConfig config = null;
        if (host) {
            config = new VivoPushConfig("", "VIVO_PUSH_SECRET_PLACEHOLDER", "VIVO_PUSH_KEY_PLACEHOLDER");
        } else {
            config = new VivoPushConfig("", "VIVO_PUSH_SECRET_PLACEHOLDER", "VIVO_PUSH_KEY_PLACEHOLDER");
        }
        return config;
    }

    public void initPush(final boolean host) {
        LogManagerLite.getInstance().info("PushInitManagerV", String.format("init isYouke:%b", host));
        try {
            // When push is ruled out, the else branch turns push off and fails immediately instead
            // of waiting for a callback.
            if (isPushSupported()) {
                getPushConfig(host);
                LogManagerLite.getInstance().info("PushInitManagerV", "初始化注册 调用register接口");
                // The outcome arrives through onStateChanged of this listener rather than as a
                // return value, so success or failure is known only inside the callback.
                PushClient.getInstance(AppEnvLite.getContext()).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // 0代表请求成功，其他表示处理失败
                        if (state != 0) {
                            LogManagerLite.getInstance().info("PushInitManagerV", "注册失败 code=" + state);
                            if (pushInitObserver != null) {
                                pushInitObserver.onPushInitFailed(String.valueOf(state));
                            }
                            // The raw state is passed as the warning code; for example, state 1
                            // gives report("vivo", 1, "turnOnPush code=1").
                            WarningReportService.INSTANCE.report("vivo", state, "turnOnPush code=" + state);
                        } else {
                            // The id is read back from the client after success. A null id is
                            // reported to the observer as a failure.
                            registerId = PushClient.getInstance(AppEnvLite.getContext()).getRegId();
                            LogManagerLite.getInstance().info("PushInitManagerV", "注册成功 registerId:" + registerId);
                            if (pushInitObserver != null) {
                                if (registerId == null) {
                                    pushInitObserver.onPushInitFailed("turnOnPush succeeded but registerId is null");
                                } else {
                                    pushInitObserver.onPushInitSuccess(registerId);
                                }
                            }
                        }
                    }
                });
            } else {
                // This callback only logs; the observer is told of the failure right after the
                // call, without waiting for it.
                PushClient.getInstance(AppEnvLite.getContext()).turnOffPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        LogManagerLite.getInstance().info("PushInitManagerV", "VivoInitPushAgent Init is turnOffPush!!!");
                    }
                });
                LogManagerLite.getInstance().info("PushInitManagerV", "VivoInitPushAgent Init is not isSupportPush!!!");
                pushInitObserver.onPushInitFailed("this device can't use this Vivo Push sdk");
            }
        } catch (Exception e) {
            // Any exception from the support check or the client calls becomes an observer failure
            // plus a warning with code -1 and the exception text.
            pushInitObserver.onPushInitFailed("this device can't use this Vivo Push sdk");
            WarningReportService.INSTANCE.report("vivo", -1, e.toString());
            LogManagerLite.getInstance().info("PushInitManagerV", String.format("VivoInitPushAgent init=> register failed exception:%s ", e.getMessage()));

        } finally {
            // Enforces that an observer was set: with none, this throws a RuntimeException after
            // either path, in place of any exception raised earlier in the method.
            if (pushInitObserver == null) {
                throw new RuntimeException("VivoInitPushAgent mPushInitObserver == null!!!");
            }
        }
    }


    /**
     * True only when the SDK reports support and BralefenPushUtils.isVivoPushEnabled() is on. An exception from
     * isSupport counts as unsupported.
     */
    public synchronized boolean isPushSupported() {
        boolean isOpenPush = false;
        boolean isSupportPush = false;
        try {
            isSupportPush = PushClient.getInstance(AppEnvLite.getContext()).isSupport();
        } catch (Exception e) {
            LogManagerLite.getInstance().info("PushInitManagerV", "isSystemPush err:" + e.getLocalizedMessage());
        }
        // The switch is read even when isSupport threw, so the log line below always shows both
        // values.
        isOpenPush = BralefenPushUtils.isVivoPushEnabled();
        LogManagerLite.getInstance().info("PushInitManagerV", "isSupport: " + isSupportPush + ", isConfigEnable:" + isOpenPush);
        // Both must hold; for example, isSupport true with the switch off gives false.
        boolean isSystemPush = isSupportPush && isOpenPush;
        return isSystemPush;

    }

    /**
     * The raw PushInitObserver is stored into the String-typed field; the finally block of
     * initPush requires this call to come first.
     */
    public void setPushInitObserver(PushInitObserver pushInitObserver) {
        this.pushInitObserver = pushInitObserver;
    }


}
