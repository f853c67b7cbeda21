/*
 * Runs a payment for a web page's call and answers through the page's JS callback. pay chooses the
 * charge request from the data, and PaymentHelper calls back onChargeCreated. That hands the order
 * string to the WeChat SDK, or to Alipay's PayTask on a worker thread. WeChat's answer arrives as
 * a PayResultEventBean on the event bus, and Alipay's is posted back to the main thread. A
 * reported success leads to queryOrder, whose outcome arrives as onAppPaySuccess or onPayFailed.
 * callback, orderId and prepayId carry the payment in progress between these steps.
 */
package com.bralefen.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bralefen.manager.EventBusManager;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.webview.bridge.IJSCallback;
import com.rallavel.lib.asocial.constant.Config;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Pays for a page's "mallPay" call: the server creates the charge (a product "ts_id" or an
 * "amount"), WeChat (pay_type 73) or Alipay (74) takes the payment, and the server's order state
 * decides. The page's callback gets {"errno": 0} only for an order the server reports paid;
 * otherwise the errno and errmsg of what stopped it.
 */
public class MallPayManager implements PaymentHelper.PaymentListener {
    private static final String TAG = "MallPayManager";

    /** Where the payment was asked for. */
    public enum FROM {
        H5
    }

    private Activity activity;
    private final FROM from;
    private IJSCallback webView;
    private final PaymentHelper helper = new PaymentHelper(this);
    /**
     * Main-looper handler that brings the Alipay result from the worker thread back to the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Name of the page's JS function that answer calls; a later pay call replaces it.
     */
    private String callback;
    /**
     * Server order id of the created charge; it is queried after the channel reports payment and
     * is returned as order_id in each answer.
     */
    private String orderId;
    /**
     * Prepay id of the WeChat request sent, used to match the WeChat result event to this payment.
     */
    private String prepayId;

    public MallPayManager(Activity activity, FROM from, IJSCallback webView) {
        this.activity = activity;
        this.from = from;
        this.webView = webView;
    }

    public void pay(JSONObject data, String callback) {
        if (data == null || activity == null) {
            return;
        }
        this.callback = callback;
        // A missing pay_type means WeChat (73); any value other than 73 or 74 is refused in
        // onChargeCreated.
        int payType = data.optInt("pay_type", PaymentHelper.PAY_TYPE_WECHAT);
        String tsId = data.optString("ts_id");
        // A ts_id wins over amount: {"ts_id":"x","amount":6} charges the product. With no ts_id
        // and an amount of 0 or none, the page gets -1.
        if (!TextUtils.isEmpty(tsId)) {
            helper.requestCharge(tsId, payType);
        } else if (data.optDouble("amount", 0) > 0) {
            helper.payAmount((float) data.optDouble("amount"), payType, false);
        } else {
            answer(-1, "nothing to pay for");
        }
    }

    @Override
    public void onChargeCreated(ChargeBean bean, int payMode) {
        // A charge without a non-empty cdo cannot be handed to either channel, so it ends here
        // with -1.
        if (bean == null || bean.hbxt_info == null || bean.hbxt_info.res == null || TextUtils.isEmpty(bean.hbxt_info.res.cdo)) {
            answer(-1, "no charge created");
            return;
        }
        orderId = bean.hbxt_info.res.order_id;
        String cdo = bean.hbxt_info.res.cdo;
        if (payMode == PaymentHelper.PAY_TYPE_WECHAT) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, Config.wxAppId, false);
            // Checked before registering on the event bus, so no listener is left registered when
            // WeChat is absent.
            if (!api.isWXAppInstalled()) {
                answer(-2, "WeChat is not installed");
                return;
            }
            try {
                JSONObject json = new JSONObject(cdo);
                PayReq request = new PayReq();
                request.appId = json.optString("appid");
                request.partnerId = json.optString("partnerid");
                request.prepayId = json.optString("prepayid");
                request.packageValue = json.optString("package");
                request.nonceStr = json.optString("noncestr");
                request.timeStamp = json.optString("timestamp");
                request.sign = json.optString("sign");
                prepayId = request.prepayId;
                // Registered before the request is sent so the result event cannot arrive unheard;
                // onEventMainThread or destroy unregisters.
                EventBusManager.getInstance().register(this);
                api.registerApp(Config.wxAppId);
                api.sendReq(request);
            } catch (JSONException e) {
                answer(-1, "bad charge");
            }
        } else if (payMode == PaymentHelper.PAY_TYPE_ALIPAY) {
            // Captured so the worker keeps the activity even if destroy clears the field
            // meanwhile.
            final Activity payActivity = activity;
            new Thread(() -> {
                // payV2 blocks until the Alipay flow ends.
                Map<String, String> result = new PayTask(payActivity).payV2(cdo, false);
                handler.post(() -> onAlipayResult(new PayResult(result)));
            }, TAG).start();
        } else {
            answer(-1, "unsupported pay type " + payMode);
        }
    }

    private void onAlipayResult(PayResult result) {
        // Only "9000" goes on to the server check; any other status, processing included, answers
        // -1 with the status in errmsg.
        if ("9000".equals(result.getResultStatus())) {
            helper.queryOrder(orderId);
        } else {
            answer(-1, "alipay " + result.getResultStatus());
        }
    }

    /**
     * WeChat's answer; a payment WeChat reports done still needs the server's word.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean event) {
        // An event for another prepay id is ignored, and this manager stays registered for its
        // own.
        if (event == null || !TextUtils.equals(event.prepayId, prepayId)) {
            return;
        }
        EventBusManager.getInstance().unregister(this);
        if (event.errno == 0) {
            helper.queryOrder(orderId);
        } else {
            answer(event.errno, event.errmsg);
        }
    }

    @Override
    public void onAppPaySuccess() {
        ChargeResult result = new ChargeResult();
        result.success = true;
        EventBusManager.getInstance().getBus().post(result);
        answer(0, "");
    }

    @Override
    public void onPayFailed(int errno, String msg) {
        // A failure carrying errno 0 is sent as -1, so the page never reads a failure as the
        // success code 0.
        answer(errno == 0 ? -1 : errno, msg);
    }

    /**
     * Logs every answer; once destroy has cleared the page nothing is sent. Nulls in errmsg and
     * order_id go out as empty strings.
     */
    private void answer(int errno, String errmsg) {
        LivingLog.i(TAG, from + " pay answer " + errno + " " + errmsg);
        if (webView == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errno", errno);
            result.put("errmsg", errmsg == null ? "" : errmsg);
            result.put("order_id", orderId == null ? "" : orderId);
        } catch (JSONException ignored) {
        }
        webView.callbackJS(callback, result);
    }

    /**
     * Stops waiting for a WeChat event and drops the page and activity, so later answers are only
     * logged.
     */
    public void destroy() {
        EventBusManager.getInstance().unregister(this);
        activity = null;
        webView = null;
    }
}
