/*
 * Sends an ad activation request that carries device identifiers and, when the server answers,
 * stores the ad channel it returns. reportAdActive puts the identifiers into a query map and
 * builds the URL from it. It then queues a POST with the user agent and model as body fields, and
 * sets the static reported flag from the identifiers so that later calls return early.
 * isReportAllowed gates each call on the privacy policy state.
 */
package com.bralefen.cover;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.lidroid.xutils.BaseBean;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class AdActive {
    /**
     * Process-wide latch: once true, each later reportAdActive call returns at once. It is set
     * from the identifiers' content after the request is queued, never from the server's reply.
     */
    private static boolean reported = false;

    public static void reportAdActive(Context context, String oaid) {
        LivingLog.log("AdActive", "active oaid " + oaid);
        // 隐私政策未同意时，由隐私配置决定是否允许上报
        if (reported|| !isReportAllowed()) {
            return;
        }
        LivingLog.log("AdActive", "start report");
        // Init must run first, because AppEnvLite.getContext is used below for the permission
        // check and the user agent.
        AppEnvLite.ensureInit();
        HashMap<String, String> map = new HashMap<String, String>();
        // 以下信息用于广告激活
        String muid = Utils.getMuid(); // 行为监测标识符
        map.put("muid", muid);
        String qdasM2 = QHStatAgent.getM2(context.getApplicationContext());
        map.put("qdasM2", qdasM2);
        String ssaid = Utils.getSsaid();
        map.put("ssaid", ssaid);
        map.put("ssoaid", oaid);
        String imei2 = Utils.getImei2();
        map.put("imei2", imei2);

        // Below API 29 the request also carries authority "1" or "0" from the permission check;
        // from API 29 on, the key is left out.
        if (Build.VERSION.SDK_INT < 29) {
            boolean result = new PermissionManager().hasPermission(AppEnvLite.getContext());
            map.put("authority", result ? "1" : "0");
        }
        // The identifiers travel as URL parameters, while the user agent and model added later go
        // as POST fields.
        String url = JumpUtils.H5Inner.buildUrl(HttpConstant.Other.AD_ACTIVE_URL, map);
        final ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean arg0) {
                try {
                    // A null response or empty data clears the ad channel by passing null. Data
                    // that is not JSON throws, is caught, and leaves the channel as it was.
                    if (arg0 != null && !TextUtils.isEmpty(arg0.data)) {
                        // optString gives "" when the key is absent, so the channel is then set to
                        // an empty string rather than null.
                        String dd = new JSONObject(arg0.data).optString("adChannel");
                        AppEnvLite.setAdChannel(dd);
                    } else {
                        AppEnvLite.setAdChannel(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpError param0, int param1,
                    String param2, BaseBean param3) {
            }
        };
        // 1: POST
        final ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(1, url, listener);
        String ua = "";
        String model = "";
        try {
            // API 17 and up reads the default user agent without a view; older versions build a
            // WebView to ask it. If either step throws, the request is still queued below, missing
            // one or both fields.
            if (Build.VERSION.SDK_INT >= 17) {
                ua = WebSettings.getDefaultUserAgent(AppEnvLite.getContext());
            } else {
                WebView webView = new WebView(AppEnvLite.getContext());
                ua = webView.getSettings().getUserAgentString();
            }
            model = Build.MODEL;
            request.addPostParameter("toutiaoUa", ua);
            request.addPostParameter("toutitoModel", model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LivingLog.log("AdActive", "muid:" + muid + ",qdasM2:" + qdasM2 + ",ssaid:" + ssaid + ",ssoaid:" + oaid + ",imei2:" + Utils.getImei2());
        // The request is queued before the latch is decided, so it goes out even when reported
        // stays false, and a later call sends another.
        HttpClient.addRequest(request);

        // Below API 29, reported becomes true only when all four identifiers are non-empty and
        // muid is neither of two fixed values. For example, an empty oaid keeps it false, so the
        // next call retries.
        if (!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(muid) && !TextUtils.isEmpty(qdasM2)
                && !TextUtils.isEmpty(ssaid)) {
            if (!TextUtils.equals("d41d8cd98f00b204e9800998ecf8427e", muid)
                    && !TextUtils.equals("5284047f4ffb4e04824a2fd1d1f0cd62", muid)) {
                reported = true;
            }
        }
        // From API 29 this overrides the check above. A non-empty oaid sets the latch even if muid
        // matched a fixed value, and an empty oaid forces it back to false.
        if (Build.VERSION.SDK_INT > 28) {
            // Android Q 及以后，直接以 oaid 作为结束条件
            reported = !TextUtils.isEmpty(oaid);
        }
    }

    /**
     * Returns true once the policy is no longer pending; while it is pending, the privacy config
     * decides.
     */
    public static boolean isReportAllowed() {
        PrivatePolicyManager privacy = PrivatePolicyManager.getInstance();
        if (privacy.isPolicyPending()) {
            return PrivacyConfig.config.allowReportBeforeAgree();
        }
        return true;
    }

}
