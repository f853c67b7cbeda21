/*
 * Runs a recharge page. It restores the user's saved pay choice, builds the views, loads the
 * charge packs and the balance, then drives a charge through WeChat or Alipay. onChargeCreated
 * records the charge amount and the balance before paying, then starts the chosen SDK. An SDK
 * success leads to mPaymentHelper.queryOrder, and its onAppPaySuccess callback saves the choice
 * and asks MyWalletCache for the balance again. Wallet answers are sorted by walletLoadedOnce,
 * mPaymentComplete and retryCount into a first load, a finished charge, or another poll two
 * seconds later through WeakHandler message 1501.
 */
package com.bralefen.payment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.rallavel.lib.asocial.constant.Config;
import com.alipay.sdk.app.PayTask;
import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dispatch.H5InnerFragment;
import com.bralefen.finish.LiveFinishManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargeLocalBean;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.payment.bean.PaymentPageFinish;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.wallet.bean.WalletBean;
import com.kailin.yohoo.R;
import com.qihoo.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Listens to the helper, the pack, type and amount views, the wallet cache and page closing, so
 * each callback lands here and shares the fields below.
 */
public abstract class BasePaymentActivity extends BaseFragmentActivity implements WeakHandler.IHandler, PaymentHelper.PaymentListener, ChargePackView.ChargePackOnCheckListener, ChargeTypeView.ChargeTypeOnCheckListener, ChargeView.ValueChangeListener, MyWalletCache.GetMyWalletListener, LiveFinishManager.LiveFinishObserver {
    protected PaymentHelper mPaymentHelper;
    /**
     * Restored from the saved local state in onCreate; only the value 1 makes saveLocalState keep
     * payMoney as well.
     */
    protected int payMode = 0;
    protected String payMoney = "";
    /**
     * Channel code: 73 starts WeChat and 74 starts Alipay in onChargeCreated, and 74 is also the
     * default when no choice was saved.
     */
    protected int payType = 74;
    /**
     * Created only when a WeChat charge starts, and unregistered in onDestroy.
     */
    private IWXAPI api = null;
    private CustomDialog dlgNotify = null;

    private WeakHandler handler = new WeakHandler(this);
    // set once the first wallet query has answered; later answers are payment polling
    protected AtomicBoolean walletLoadedOnce = new AtomicBoolean(false);
    private AtomicBoolean mPaymentComplete = new AtomicBoolean(false);
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Balance read just before a charge starts; a later wallet answer counts as paid only when its
     * balance is higher.
     */
    private long initialBalance;
    /**
     * Shown in the success toast and sent in each ChargeResult; it keeps its last value when a
     * charge comes without charge_info.
     */
    private long chargeAmount;

    /**
     * Order of the latest charge, passed to queryOrder once an SDK reports success.
     */
    private String mOrderId = null;
    /**
     * Last WeChat request; WeChat result events are matched against its prepayId.
     */
    private PayReq request = null;

    protected abstract void showLoading(String s);

    protected abstract void hideLoading();

    protected abstract void updateBalance(long balance);

    /** After the page opens and after a charge changed the balance: the charge options follow. */
    protected abstract void updateChargeOptions();

    protected abstract void resetChargeInput();

    protected abstract void initView();

    /** Before the views are made; pages with state to prepare override it. */
    protected void prepareState() {
    }

    /** Sets the page's layout; initView then finds its views. */
    protected abstract void setContentLayout();

    /** After the first balance answer: checks the user's first-charge deal. */
    protected abstract void checkFirstPayJudge();

    /** After the views are made: loads the page's banners. */
    protected abstract void loadBanners();

    // What the last charge was for (1 a pack, 2 a typed amount) and which pack, so that the
    // reloaded packs keep the choice.
    protected int selectType;
    protected String selectedPackId = "";
    // Cleared to load the page's data again on the next resume.
    protected final AtomicBoolean resumeFlag = new AtomicBoolean(false);

    /**
     * Loads the packs and the balance again (back from another recharge page).
     */
    protected void loadData() {
        resumeFlag.set(true);
        mPaymentHelper.loadChargeData();
        // Clearing the flag makes the next wallet answer count as a first load, so it sets the
        // balance instead of being judged as a payment.
        walletLoadedOnce.set(false);
        refreshWallet();
    }

    /**
     * Runs after the server confirms the order: it rearms the completion check and the retry
     * budget, stores the pay choice and starts the first balance poll.
     */
    private void resetPaymentState() {
        mPaymentComplete.set(false);
        retryCount.set(0);
        saveLocalState();
        refreshWallet();
    }

    /**
     * Read from the local wallet store, so it is the last balance known before this charge.
     */
    private void loadInitialBalance() {
        initialBalance = WalletManager.getBalance(UserUtilsLite.getUserId());
    }

    /**
     * Sorts the Alipay status: "9000" is confirmed through the order query, "8000" and "6001" only
     * show a toast, and any other status is shown and reported as an error.
     */
    private void handleAlipayResult(Map<String, String> resultMap) {
        PayResult pr = new PayResult(resultMap);
        String resultStatus = pr.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.SUCCESS);
            onPaySuccess();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.PROCESSING);
            ToastUtils.showToast(this, StringUtils.getString(R.string.blx, new Object[0]));
        } else if (TextUtils.equals(resultStatus, "6001")) {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.CANCEL);
            ToastUtils.showToast(this, StringUtils.getString(R.string.bm5, new Object[0]));
        } else {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.FAIL);
            ToastUtils.showToast(this, StringUtils.getString(R.string.bdv, new Object[0]));
            // A status that is not a number, an empty one for example, is reported as -1.
            int code = -1;
            try {
                code = Integer.parseInt(resultStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            WarningReportService.INSTANCE.reportPayError("alipay", code, pr.getResultMessage());
        }
    }

    /**
     * The SDK's word is not final: the order is checked with the server, and the answer comes back
     * through onAppPaySuccess or onPayFailed.
     */
    private void onPaySuccess() {
        showLoading(StringUtils.getString(R.string.bkx, new Object[0]));
        mPaymentHelper.queryOrder(mOrderId);
    }

    /**
     * Picks the toast text: 2104 gets its own message, -1 and -2 get the generic one, and any
     * other code shows the server message, falling back to the generic one when that is null or
     * empty.
     */
    @Override
    public void onPayFailed(int errno, String msg) {

        hideLoading();
        if (errno == 2104) {
            msg = StringUtils.getString(R.string.blo, new Object[0]);
        } else if (errno == -1 || errno == -2) {
            msg = StringUtils.getString(R.string.bkv, new Object[0]);
        } else {
            if (msg == null || msg.length() <= 0) {
                msg = StringUtils.getString(R.string.bkv, new Object[0]);
            }
        }
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onAppPaySuccess() {
        LivingLog.debug("http", "onAppPaySuccess---------");
        resetPaymentState();
    }

    @Override
    public void onWalletQueryFailed(int errno, String msg) {
        // The listener is removed on every answer because each refreshWallet adds it again.
        MyWalletCache.getInstance().removeListener(this);
        hideLoading();
        // A failed first load is only marked done. Later failures, while the page is active, use
        // the same retry budget as a balance that has not moved.
        if (!walletLoadedOnce.get()) {
            walletLoadedOnce.set(true);
        } else if (!isInactive) {
            // addAndGet returns the new count, so counts 1 to 6 schedule a poll in two seconds and
            // the seventh shows the result dialog: six polls, about twelve seconds.
            if (retryCount.addAndGet(1) < 7) {
                handler.sendEmptyMessageDelayed(1501, 2000L);
            } else {
                hideLoading();
                showResultDialog();
            }
        }
    }


    @Override
    public void onWalletLoaded(WalletBean bean) {
        MyWalletCache.getInstance().removeListener(this);
        long balance = bean.account.balance;
        // First answer after opening or loadData: shows the balance, checks the first-charge deal
        // and posts a successful ChargeResult carrying chargeAmount.
        if (!walletLoadedOnce.get()) {
            updateBalance(balance);
            walletLoadedOnce.set(true);
            checkFirstPayJudge();
            ChargeResult o = new ChargeResult();
            o.success = true;
            o.amount = chargeAmount;
            EventBusManager.getInstance().getEventBus().post(o);
        } else if (!isInactive) {
            if (!mPaymentComplete.get()) {
                // For example, an initialBalance of 100 and a new balance of 160 counts as paid.
                // The toast shows chargeAmount, the balance and inputs refresh, and
                // mPaymentComplete stops further judging.
                if (initialBalance < balance) {
                    hideLoading();
                    mPaymentComplete.set(true);
                    ToastUtils.showToast(this, StringUtils.getString(R.string.bkm, Long.valueOf(chargeAmount)));
                    ChargeResult o = new ChargeResult();
                    o.success = true;
                    o.amount = chargeAmount;
                    updateBalance(balance);
                    EventBusManager.getInstance().getEventBus().post(o);
                    resetChargeInput();
                    updateChargeOptions();
                } else {
                    // A balance that has not risen above initialBalance closes the page.
                    this.finish();
                }
            } else if (retryCount.addAndGet(1) < 7) {
                handler.sendEmptyMessageDelayed(1501, 2000L);
            } else {
                hideLoading();
                showResultDialog();
            }

        } else {
            hideLoading();
        }
    }


    public int getLastPaymentType() {
        // Keyed per user, so each account keeps its own last channel.
        return PreferenceManagerLite.getInt("last_payment_type" + UserUtilsLite.getUserId(), 74);
    }

    public void refreshWallet() {
        // Skipped while the page is inactive, which also ends a polling chain because no new
        // answer arrives.
        if (!isInactive) {
            MyWalletCache.getInstance().addListener(this);
            MyWalletCache.getInstance().refresh();
        }
    }

    public void saveLastPaymentType(int theType) {
        PreferenceManagerLite.setInt("last_payment_type" + UserUtilsLite.getUserId(), theType);
    }


    /**
     * Every close posts a PaymentPageFinish with success set, whatever the charge result was.
     */
    @Override
    public void finish() {
        super.finish();
        PaymentPageFinish bean = new PaymentPageFinish();
        bean.success = true;
        EventBusManager.getInstance().getEventBus().post(bean);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1001 carries the Alipay result map from startAlipay, and 1501 is a delayed
        // balance poll.
        switch (msg.what) {
            case 1001: {
                @SuppressWarnings("unchecked")
                HashMap<String, String> payResult = (HashMap<String, String>) msg.obj;
                handleAlipayResult(payResult);
                break;
            }
            case 1501:
                refreshWallet();
                break;
        }
    }

    public void showResultDialog() {
        // Built once and reused; a call while it is already showing does nothing.
        if (dlgNotify == null) {
            dlgNotify = new CustomDialog(this, R.style.f8, R.layout.mz);
            // Touches outside cannot dismiss it, so the user leaves through confirm, which also
            // closes the page.
            dlgNotify.setCanceledOnTouchOutside(false);
            dlgNotify.setDismissListener(new CustomDialog.DismissListener() {

                @Override
                public void onConfirm() {
                    dlgNotify.dismiss();
                    finish();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onResult(Object obj) {

                }
            });
            dlgNotify.show();
        } else if (!dlgNotify.isShowing()) {
            dlgNotify.show();
        }
    }

    /**
     * Order matters: saved state is read before setContentLayout and initView, and mPaymentHelper
     * must exist before charge data is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveFinishManager.getInstance().addObserver(this);
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        prepareState();
        // A missing or malformed saved value leaves payMode and payMoney at their defaults.
        String str = PreferenceManagerLite.getString("pay_local" + UserUtilsLite.getUserId());
        try {
            if (!TextUtils.isEmpty(str)) {
                ChargeLocalBean bean = JSONUtils.fromJson(ChargeLocalBean.class, str);
                if (bean != null) {
                    payMode = bean.pay_mode;
                    payMoney = bean.pay_money;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        payType = getLastPaymentType();
        setContentLayout();
        initView();
        loadBanners();
        mPaymentHelper = new PaymentHelper(this);
        // Without a network only a toast is shown and the packs are not loaded, but the wallet
        // refresh below still runs.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(BasePaymentActivity.this, StringUtils.getString(com.kailin.yohoo.R.string.csq, new Object[0]));
        } else {
            showLoading("");
            mPaymentHelper.loadChargeData();
        }
        setResult(RESULT_OK);
        // The first wallet answer after opening is treated as the initial load.
        walletLoadedOnce.set(false);
        refreshWallet();
        updateChargeOptions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveFinishManager.getInstance().removeObserver(this);
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        // Posts a BackRefreshEvent so the H5 page underneath can refresh when this page goes away.
        H5InnerFragment.BackRefreshEvent bean = new H5InnerFragment.BackRefreshEvent();
        EventBusManager.getInstance().getEventBus().post(bean);
        MyWalletCache.getInstance().removeListener(this);
        if (api != null) {
            api.unregisterApp();
            api.detach();
        }
    }


    /**
     * Ignores events while the page is finishing, events with another prepayId, and event types
     * other than 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean payResultEventBean) {
        if (BasePaymentActivity.this.isFinishing()) {
            return;
        }
        if (payResultEventBean != null && request != null) {
            if (TextUtils.equals(payResultEventBean.prepayId, request.prepayId)) {
                if (payResultEventBean.type == 0) {
                    // errno 0 is confirmed through the order query, -2 only shows a toast, and any
                    // other code shows errmsg or a fallback and is reported.
                    if (payResultEventBean.errno == 0) {
                        onPaySuccess();
                    } else if (payResultEventBean.errno == -2) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bm5, new Object[0]));
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(payResultEventBean.errmsg) ? StringUtils.getString(R.string.blt, new Object[0]) : payResultEventBean.errmsg);
                        WarningReportService.INSTANCE.reportPayError("weixin", payResultEventBean.errno, payResultEventBean.errmsg);
                    }

                }
            }
        }
    }

    @Override
    public void onChargeCreated(ChargeBean bean, int payMode) {
        hideLoading();
        if (bean != null && bean.charge_info != null) {
            chargeAmount = bean.charge_info.getAmountValue();
        }

        // Read here so the later polls have a baseline to compare against.
        loadInitialBalance();

        // Nothing starts unless the order carries a non-empty cdo, the payload handed to the SDK.
        if (bean != null && bean.hbxt_info != null && bean.hbxt_info.res != null && !TextUtils.isEmpty(bean.hbxt_info.res.cdo)) {
            String cdo = bean.hbxt_info.res.cdo;
            mOrderId = bean.hbxt_info.res.order_id;
            String channel = bean.hbxt_info.res.pay_channel;
            if (payMode == 73) {
                try {
                    // For WeChat the cdo is JSON whose fields fill the PayReq; a parse error goes
                    // to the catch below and is reported with code -1.
                    JSONObject json = new JSONObject(cdo);
                    request = new PayReq();
                    request.appId = json.optString("appid");
                    request.partnerId = json.optString("partnerid");
                    request.prepayId = json.optString("prepayid");
                    request.packageValue = json.optString("package");
                    request.nonceStr = json.optString("noncestr");
                    request.timeStamp = json.optString("timestamp");
                    request.sign = json.optString("sign");

                    // 将应用注册到微信
                    api = WXAPIFactory.createWXAPI(this, Config.wxAppId, false);
                    api.registerApp(Config.wxAppId);
                    boolean isInstalled = api.isWXAppInstalled();
                    // When WeChat is missing only a toast is shown and no request is sent, so no
                    // result event follows.
                    if (isInstalled == false) {
                        ToastUtils.showToast(BaseApplication.getContext(), getString(R.string.c8n));
                    } else {
                        api.sendReq(request); // 发送支付请求
                    }

                } catch (Exception e) {
                    LivingLog.debug("jdoe", "weixin pay error:" + e.getMessage());
                    WarningReportService.INSTANCE.reportPayError("weixin", -1, e.getMessage());
                }
            } else if (payMode == 74) {

                // For Alipay the cdo is passed unchanged as the order string.
                startAlipay(cdo);
            }
        }
    }

    /**
     * payV2 blocks until the user finishes in Alipay, so it runs on its own thread and hands the
     * result map back through the handler.
     */
    private void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BasePaymentActivity.this);
                // 调用支付接口，获取支付结果
                LivingLog.debug("jdoe", "payinfo=====" + payInfo);
                // The false argument turns off the SDK's own loading indicator.
                Map<String, String> result = alipay.payV2(payInfo, false);
                LivingLog.debug("jdoe", "alipay-result:" + result);
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new ShadowThread(payRunnable, "PaymentActivity", "\u200bcom.bralefen.payment.BasePaymentActivity");
        ShadowThread.setThreadName(payThread, "\u200bcom.bralefen.payment.BasePaymentActivity");
        payThread.start();
    }

    /**
     * Records the mode and channel under a per-user key for the next onCreate; payMoney is kept
     * only for mode 1.
     */
    private void saveLocalState() {
        if (payMode == 1) {
            ChargeLocalBean bean = new ChargeLocalBean();
            bean.pay_mode = payMode;
            bean.pay_type_pref = payType;
            bean.pay_money = payMoney;
            String str = JSONUtils.toJson(bean);
            PreferenceManagerLite.setString("pay_local" + UserUtilsLite.getUserId(), str);
        } else {
            ChargeLocalBean bean = new ChargeLocalBean();
            bean.pay_mode = payMode;
            bean.pay_type_pref = payType;
            String str = JSONUtils.toJson(bean);
            PreferenceManagerLite.setString("pay_local" + UserUtilsLite.getUserId(), str);
        }


        // The channel is also saved under its own key, which getLastPaymentType reads back.
        saveLastPaymentType(payType);
    }
}
