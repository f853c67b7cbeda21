/*
 * Starts the Xiaomi vendor push channel and reports the outcome to a PushInitObserver. initPush
 * first checks isSystemPush, which needs both device support from the Xiaomi SDK and the app's
 * enable switch. Only after that check passes does it register and read the register id, which
 * setCurrentToken turns into success or failure. A device that fails the check, or any exception
 * along the way, is reported as a failure instead. The observer must be set before initPush,
 * because each observer callback is skipped while it is null.
 */
package com.bralefen.push.xiaomi;

import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.push.core.BralefenPushUtils;
import com.bralefen.push.core.PushInitObserver;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi (MIUI) push channel: registers with the Xiaomi SDK and hands the register id to its
 * observer, like the Oppo, Vivo and Huawei agents.
 */
public class XiaomiInitPushAgent {
    private static final String TAG = "XiaomiInitPushAgent";
    private static final String APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";

    private PushInitObserver<String> pushInitObserver;

    public void setPushInitObserver(PushInitObserver pushInitObserver) {
        this.pushInitObserver = pushInitObserver;
    }

    /** Xiaomi counts only on a MIUI device and while the server config enables it. */
    public synchronized boolean isSystemPush() {
        // Stays false when the SDK check throws, so an SDK error reads as an unsupported device
        // instead of failing the caller.
        boolean isSupport = false;
        try {
            isSupport = MiPushClient.shouldUseMIUIPush(AppEnvLite.getContext());
        } catch (Exception e) {
            LogManagerLite.getInstance().info(TAG, "isSystemPush err:" + e.getMessage());
        }
        boolean isConfigEnable = BralefenPushUtils.isXiaomiPushEnabled();
        LogManagerLite.getInstance().info(TAG, "isSupport:" + isSupport + ",isConfigEnable:" + isConfigEnable);
        return isSupport && isConfigEnable;
    }

    public void initPush(boolean isYouke) {
        LogManagerLite.getInstance().info(TAG, String.format("init isYouke:%b", isYouke));
        try {
            if (isSystemPush()) {
                MiPushClient.registerPush(AppEnvLite.getContext(), APP_ID, APP_KEY);
                // Reads the register id right after registering. A null or empty id at this point
                // is reported as a failure by setCurrentToken.
                setCurrentToken(MiPushClient.getRegId(AppEnvLite.getContext()));
            } else if (pushInitObserver != null) {
                pushInitObserver.onPushInitFailed("this device can't use this Xiaomi Push sdk");
            }
        } catch (Exception e) {
            if (pushInitObserver != null) {
                pushInitObserver.onPushInitFailed("this device can't use this Xiaomi Push sdk");
            }
            WarningReportService.INSTANCE.report("xiaomi", -1, e.getMessage());
        }
    }

    /** The register id, from registration or forwarded by PushInitManager.forwardToXiaomi. */
    public void setCurrentToken(String token) {
        LogManagerLite.getInstance().info(TAG, "setCurrentToken token = [" + token + "]");
        // With no observer nothing is reported, not even the warning for a missing token.
        if (pushInitObserver == null) {
            return;
        }
        if (token != null && !token.isEmpty()) {
            pushInitObserver.onPushInitSuccess(token);
        } else {
            pushInitObserver.onPushInitFailed("init xiaomi push failed");
            WarningReportService.INSTANCE.report("xiaomi", -1, "token=null");
        }
    }
}
