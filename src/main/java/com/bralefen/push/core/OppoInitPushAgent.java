/*
 * Registers the device with the HeytapPushManager SDK and relays the outcome to a
 * PushInitObserver. isPushEnabled requires both SDK support and the oppo_push_config_new
 * preference. registerPush repeats that check and then calls HeytapPushManager.register with this
 * object as the callback. The SDK answers through the ICallBackResultService methods: onRegister
 * reports to the observer, and on failure also to WarningReportService, while the other callbacks
 * only log. setObserver must come before registerPush, which throws when no observer is set.
 */
package com.bralefen.push.core;

import com.engine.logfile.LogManagerLite;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.service.warning.WarningReportService;

class OppoInitPushAgent implements ICallBackResultService {
    private static final String TAG = "OppoInitPushAgent";
    private PushInitObserver observer;
    /**
     * Holds the id from the last successful onRegister.
     */
    private String registerId;

    /**
     * Any exception from the support check is swallowed and counts as unsupported; both inputs are
     * logged before they are combined.
     */
    public synchronized boolean isPushEnabled() {
        boolean isSupport =false;
        try {
            isSupport = isPushSupported();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isConfigEnable = BralefenPushUtils.isOppoPushEnabled();

        LogManagerLite.getInstance().info(TAG,
                "isSupport:"+isSupport+",isConfigEnable:"+isConfigEnable);
        return isSupport && isConfigEnable;
    }

    /**
     * Runs HeytapPushManager.init before asking about support, so each caller re-runs init.
     */
    private boolean isPushSupported(){
        HeytapPushManager.init(AppEnvLite.getContext(),false);
        return HeytapPushManager.isSupportPush(AppEnvLite.getContext());
    }


    public void setObserver(PushInitObserver observer) {
        this.observer = observer;
    }

    public OppoPushConfig buildConfig(boolean isYouke) {
        OppoPushConfig config = new OppoPushConfig("", "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");

        return config;
    }

    /**
     * The preference is tested first, so with it off init is not run. Any exception, including one
     * from register, goes to the observer and is reported with code -1.
     */
    public void registerPush(boolean isYouke) {
        LogManagerLite.getInstance().info(TAG,String.format("init isYouke:%b",isYouke));

        try {

            if (BralefenPushUtils.isOppoPushEnabled() && isPushSupported()) {
                OppoPushConfig config = buildConfig(isYouke);
                LogManagerLite.getInstance().info(TAG,"初始化注册 调用register接口");

                HeytapPushManager.register(AppEnvLite.getContext(), config.getAppKey(), config.getAppSecret(), this);
            } else {
                LogManagerLite.getInstance().info(TAG,"OppoInitPushAgent Init is not isSupportPush!!!");

                observer.onPushInitFailed("this device can't use this Oppo Push sdk");
            }
        } catch (Exception e) {
            observer.onPushInitFailed("this device can't use this Oppo Push sdk");
            WarningReportService.INSTANCE.report("oppo", -1, e.getMessage());
            LogManagerLite.getInstance().info(TAG,String.format("OppoInitPushAgent init=> register failed exception:%s ", e.getMessage()));

        }finally {
            // Runs after either branch, so a missing observer always ends in a RuntimeException,
            // even after register has been called.
            if(observer == null){
                throw new RuntimeException("OppoInitPushAgent mPushInitObserver == null!!!");
            }
        }

    }


    /**
     * Treats only code 0 as success and takes result as the register id; any other code goes to
     * the observer and is reported with the same code and message.
     */
    @Override
    public void onRegister(int code, String result) {
        //注册回调
        if (code == 0) {
            LogManagerLite.getInstance().info(TAG, "注册成功 registerId:" + result);
            this.registerId = result;
            if (observer != null) {
                observer.onPushInitSuccess(result);
            }

        } else {
            LogManagerLite.getInstance().info(TAG, "注册失败 code=" + code + ",msg=" + result);
            if (observer != null) {
                observer.onPushInitFailed("注册失败 code=" + code + ",msg=" + result);
            }
            WarningReportService.INSTANCE.report("oppo", code, result);
        }
    }

    @Override
    public void onUnRegister(int code) {
        //注销回调
        if (code == 0) {
            LogManagerLite.getInstance().info(TAG, "注销成功 code=" + code);
        } else {
            LogManagerLite.getInstance().info(TAG, "注销失败 code=" + code);
        }
    }

    @Override
    public void onGetPushStatus(int code, int status) {
        //push开关状态
        if (code == 0 && status == 0) {
            // Logged as normal only when both code and status are 0; no state changes.
            LogManagerLite.getInstance().info(TAG, "Push状态正常 code=" + code + ",status=" + status);
        } else {
            LogManagerLite.getInstance().info(TAG, "Push状态错误 code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onSetPushTime(int code, String result) {
        LogManagerLite.getInstance().info("SetPushTime", "code=" + code + ",result:" + result);
    }

    @Override
    public void onError(int i, String s) {
        // Errors are only logged, and the observer is not told.
        LogManagerLite.getInstance().info(TAG, "onError code=" + i + ",result:" + s);
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        //通知状态
        if (code == 0 && status == 0) {
            LogManagerLite.getInstance().info(TAG, "通知状态正常 code=" + code + ",status=" + status);
        } else {
            LogManagerLite.getInstance().info(TAG, "通知状态错误 code=" + code + ",status=" + status);
        }
    }
}
