/*
 * Sends the recharge server's requests for a pay page and passes each answer to the one
 * PaymentListener given at construction. payPack, payAmount and requestCharge differ only in the
 * key they post through charge. The charge's answer reaches onChargeCreated together with the pay
 * type, so the listener knows which channel to use. queryOrder turns the order's status into
 * onAppPaySuccess or onPayFailed. getPaymentConfigs and reportPayResult stand apart: they read a
 * stored setting and send a statistics event.
 */
package com.bralefen.payment;

import android.view.View;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Talks to the recharge server for a pay page: the packs (loadChargeData), a charge for a pack,
 * an amount or a one-click product (its order for WeChat, pay type 73, or Alipay, 74), and the
 * order's state (queryOrder: only an order the server reports paid counts as paid).
 */
public class PaymentHelper {
    /**
     * Pay type codes, posted as pay_type and compared by MallPayManager and the pay-type views.
     */
    public static final int PAY_TYPE_WECHAT = 73;
    public static final int PAY_TYPE_ALIPAY = 74;

    /**
     * What a pay page hears back.
     */
    public interface PaymentListener {
        void onPayFailed(int errno, String msg);

        /** The server confirmed the order paid. */
        void onAppPaySuccess();

        void onChargeCreated(ChargeBean bean, int payMode);

        /**
         * These defaults let a listener such as MallPayManager implement only the three required
         * callbacks.
         */
        default void onPaymentStarted() {
        }

        default void onChargePackLoaded(ChargePackBean packBean) {
        }

        default void updateButtonsForBalance(float balance) {
        }
    }

    /**
     * Settings of one other way to recharge (tmall, official, large, huajiaodou): its hint.
     */
    public static class PaymentConfig {
        public String hint;
    }

    private final PaymentListener listener;

    public PaymentHelper(PaymentListener listener) {
        this.listener = listener;
    }

    /**
     * The other recharge ways' settings, from the cloud setting "payment_configs" ({"tmall":
     * {"hint": ...}, ...}); null when there is none.
     */
    public static HashMap<String, PaymentConfig> getPaymentConfigs() {
        // An unset setting reads as empty, and then null is returned rather than an empty map.
        String json = PreferenceManagerLite.getString("payment_configs", "");
        if (json.isEmpty()) {
            return null;
        }
        try {
            JSONObject all = new JSONObject(json);
            HashMap<String, PaymentConfig> configs = new HashMap<>();
            // Each top-level key becomes one entry; a key whose value is not an object still gets
            // an entry, with a null hint.
            for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
                String key = keys.next();
                PaymentConfig config = new PaymentConfig();
                JSONObject one = all.optJSONObject(key);
                // The null default leaves hint null when the object has no "hint".
                config.hint = one == null ? null : one.optString("hint", null);
                configs.put(key, config);
            }
            return configs;
        } catch (Exception e) {
            return null;
        }
    }

    public void loadChargeData() {
        ModelRequest<ChargePackBean> request = new ModelRequest<>(HttpConstant.PAY.PACKS, new ModelRequestListener<ChargePackBean>() {
            @Override
            public void onAsyncResponse(ChargePackBean response) {
            }

            @Override
            public void onResponse(ChargePackBean response) {
                // The response goes to the listener unchecked.
                listener.onChargePackLoaded(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, ChargePackBean response) {
                listener.onPayFailed(errno, errmsg);
            }
        });
        HttpClient.addRequest(request);
    }

    /**
     * firstCharge is not posted; a pack with pack_id "p6" posts pack_id=p6.
     */
    public void payPack(ChargePackItem item, int payType, boolean firstCharge) {
        charge("pack_id", item.pack_id, payType);
    }

    public void payAmount(float amount, int payType, boolean firstCharge) {
        // The float is posted as Java prints it, so 6f becomes "6.0".
        charge("amount", String.valueOf(amount), payType);
    }

    /**
     * A one-click product (ts_id).
     */
    public void requestCharge(String tsId, int payType) {
        charge("ts_id", tsId, payType);
    }

    private void charge(String key, String value, final int payType) {
        // Called synchronously, before the request is queued.
        listener.onPaymentStarted();
        ModelRequest<ChargeBean> request = new ModelRequest<>(ModelRequest.POST, HttpConstant.PAY.CHARGE, new ModelRequestListener<ChargeBean>() {
            @Override
            public void onAsyncResponse(ChargeBean response) {
            }

            @Override
            public void onResponse(ChargeBean response) {
                // payType is passed through so the listener picks the channel; the response is not
                // checked here, and MallPayManager checks it itself.
                listener.onChargeCreated(response, payType);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, ChargeBean response) {
                listener.onPayFailed(errno, errmsg);
            }
        });
        // The post carries uid, the one key and value, and pay_type, for example uid, amount=6.0,
        // pay_type=73.
        request.addPostParameter("uid", UserUtilsLite.getUserId());
        request.addPostParameter(key, value);
        request.addPostParameter("pay_type", String.valueOf(payType));
        HttpClient.addRequest(request);
    }

    /**
     * Asks the server whether the order was paid: paid → onAppPaySuccess, else onPayFailed.
     */
    public void queryOrder(String orderId) {
        ModelRequest<OrderState> request = new ModelRequest<>(ModelRequest.POST, HttpConstant.PAY.ORDER_QUERY, new ModelRequestListener<OrderState>() {
            @Override
            public void onAsyncResponse(OrderState response) {
            }

            @Override
            public void onResponse(OrderState response) {
                // Only a status of exactly "paid" succeeds; a null answer or any other status
                // fails with -1 and no message.
                if (response != null && "paid".equals(response.status)) {
                    listener.onAppPaySuccess();
                } else {
                    listener.onPayFailed(-1, null);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, OrderState response) {
                listener.onPayFailed(errno, errmsg);
            }
        });
        // Posted as given; MallPayManager passes the id from the created charge.
        request.addPostParameter("order_id", orderId);
        HttpClient.addRequest(request);
    }

    /**
     * Reports a one-click payment's outcome to the statistics.
     */
    public void reportPayResult(boolean success, String orderId, String tsId, int coins, int errno, String msg) {
        // All fields join into one comma-separated value under "result", such as
        // "fail,order=...,errno=-1,msg=..."; null fields print as "null".
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "fast_pay_result", "result",
                (success ? "success" : "fail") + ",order=" + orderId + ",ts_id=" + tsId + ",coins=" + coins
                        + ",errno=" + errno + ",msg=" + msg);
    }

    /**
     * The order state answer.
     */
    public static class OrderState {
        /**
         * Compared with "paid" in queryOrder.
         */
        public String status;
    }
}
