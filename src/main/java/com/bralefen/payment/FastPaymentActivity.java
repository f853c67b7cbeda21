/*
 * Runs a compact one-tap payment screen for a single item named by the ts id extra. onCreate reads
 * the extras and the user's stored channel preference. Tapping the WeChat or Alipay row calls
 * submitPayment, which checks connectivity, channel limits and the pending flag, then asks
 * PaymentHelper for a charge. onChargeCreated turns the server's prepay data into a WeChat PayReq,
 * or runs Alipay's payV2 on a worker thread whose result comes back through the handler. WeChat
 * outcomes arrive as EventBus events matched by prepay id, and success on either channel ends in a
 * confirm dialog whose dismissal finishes the activity.
 */
package com.bralefen.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.lib.asocial.constant.Config;
import com.alipay.sdk.app.PayTask;
import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.dialog.BlackProgressDialog;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargeLocalBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.wallet.WalletManager;
import com.kailin.yohoo.R;
import com.qihoo.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the PaymentHelper listener for charge creation, failure and balance, while the
 * charge-pack and value-change callbacks are left empty here.
 */
public class FastPaymentActivity extends Activity implements WeakHandler.IHandler, PaymentHelper.PaymentListener, View.OnClickListener, ChargePackView.ChargePackOnCheckListener, ChargeView.ValueChangeListener {

    /**
     * The what value the Alipay worker thread posts; handleMessage routes it to onAlipayResult.
     */
    private static final int MSG_ALIPAY_RESULT = 1001;
    /**
     * Created for each WeChat charge in onChargeCreated and released in onDestroy; it stays null
     * if only Alipay was used.
     */
    private IWXAPI wxApi;

    private Button payButton;
    private LinearLayout wechatButton;
    private LinearLayout alipayButton;

    private View closeView;
    private View dividerView;
    private View dialogView;

    private PaymentHelper paymentHelper;
    /**
     * Compared in submitPayment against each channel's limit; a value above a channel's limit
     * blocks that channel.
     */
    private float balance;

    // 73: WeChat, 74: Alipay
    private int payType = 73;
    /**
     * Delivers messages to handleMessage, which lets the Alipay thread hand its result back to
     * this activity.
     */
    private WeakHandler handler = new WeakHandler(this
    );
    private AtomicBoolean payInProgress = new AtomicBoolean(false);
    private AtomicBoolean uploadLogToQiniu = new AtomicBoolean(false);
    private AtomicInteger errorCodeToUpload = new AtomicInteger(0);
    private boolean waitingForResume = false;
    /**
     * Set from the charge response and passed to every reportPayResult call; it is null until a
     * charge response carries one.
     */
    private String orderId = null;
    /**
     * Raw prepay string from the charge response: parsed as JSON for WeChat, passed unchanged to
     * payV2 for Alipay.
     */
    String prepayInfo = null;
    private int payCoins = -1;
    private String tsId = null;
    private String priceText = "";
    /**
     * Only readIntentExtras sets this, and only to true; it gates whether a FinishDialogBean event
     * may close the screen.
     */
    private boolean finishOnEvent = false;
    private BlackProgressDialog progressDialog;
    /**
     * Last WeChat request sent. Its prepayId matches incoming PayResultEventBean events, so every
     * event is ignored while this is null.
     */
    private PayReq payReq = null;
    /**
     * Set when a charge request goes out and cleared by onChargeCreated or onPayFailed; while
     * true, submitPayment returns early so taps cannot stack requests.
     */
    private boolean requesting = false;

    /**
     * Base sizes read from resources, each paired with a scaled copy; applyLayoutMode picks the
     * scaled set in landscape.
     */
    int dialogWidth = 0;
    int scaledDialogWidth = 0;
    int dialogHeight = 0;
    int scaledDialogHeight = 0;
    int dialogTopMargin = 0;
    int scaledDialogTopMargin = 0;

    int buttonWidth = 0;
    int buttonHeight = 0;
    int scaledButtonWidth = 0;
    int scaledButtonHeight = 0;

    int wechatTopMargin = 0;
    int scaledWechatTopMargin = 0;
    int alipayTopMargin = 0;
    int scaledAlipayTopMargin = 0;
    int payButtonTopMargin = 0;
    int scaledPayButtonTopMargin = 0;

    /**
     * Factor used by loadDimensions, e.g. a 300px dialog width becomes 240px in landscape.
     */
    float layoutScale = 0.8f;

    /**
     * Maps the SDK status to a statistics event, a toast and a server report. 8000 only logs
     * processing and shows a toast, with no report. 6001 is reported as a cancel with code -1. Any
     * other status is reported as a failure and also sent to the warning service.
     */
    private void onAlipayResult(Map<String, String> map) {
        PayResult payResult = new PayResult(map);
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            paymentHelper.reportPayResult(true, orderId, tsId, payCoins, 0, "");
            EventAgentWrapper.onPayment(FastPaymentActivity.this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.SUCCESS);
            onPaySuccess();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            EventAgentWrapper.onPayment(FastPaymentActivity.this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.PROCESSING);
            ToastUtils.showToast(this, StringUtils.getString(R.string.blx));
        } else if (TextUtils.equals(resultStatus, "6001")) {
            paymentHelper.reportPayResult(false, orderId, tsId, payCoins, -1, "cancel");
            EventAgentWrapper.onPayment(FastPaymentActivity.this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.CANCEL);
            ToastUtils.showToast(this, StringUtils.getString(R.string.bm5));
            // The cancel dialog finishes the screen when dismissed, so with HttpConstant.DEBUG set
            // a cancel closes it; otherwise the screen stays open for another try.
            if (HttpConstant.DEBUG) {
                showCancelDialog();
            }
        } else {
            EventAgentWrapper.onPayment(FastPaymentActivity.this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.FAIL);
            ToastUtils.showToast(this, StringUtils.getString(R.string.bdv));
            // A status that fails to parse keeps -1 as the reported code, while e.g. "4000" is
            // reported as 4000.
            int errno = -1;
            try {
                errno = Integer.parseInt(resultStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            paymentHelper.reportPayResult(false, orderId, tsId, payCoins, errno, payResult.getMemo());
            WarningReportService.INSTANCE.reportPayError("alipay", errno, payResult.getMemo());
        }
    }

    /**
     * Called on every charge response, whatever its content, so the wallet is re-read after each
     * attempt.
     */
    private void refreshWalletBalance() {
        WalletManager.refreshBalance(UserUtilsLite.getUserId());
    }

    /**
     * A field changes only when its extra is present, so onNewIntent keeps earlier values for any
     * extra it lacks.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("extra_ts_id")) {
            tsId = intent.getStringExtra("extra_ts_id");
        }
        if (intent.hasExtra("extra_price")) {
            priceText = intent.getStringExtra("extra_price");
        }
        if (intent.hasExtra("extra_from")) {
            String from = intent.getStringExtra("extra_from");
            if (TextUtils.equals("1", from)) {
                finishOnEvent = true;
            }
        }
    }

    /**
     * Skipped while finishing, so the dialog is not touched on a closing activity.
     */
    private void dismissProgress() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.hideDialog();
        }
    }

    /**
     * Must run before initViews, since applyLayoutMode reads these fields. The int casts truncate,
     * e.g. 45px times 0.8 is 36.0 and 46px gives 36 as well.
     */
    private void loadDimensions() {
        Resources res = getResources();
        dialogWidth = res.getDimensionPixelOffset(R.dimen.ju);
        dialogHeight = res.getDimensionPixelOffset(R.dimen.jt);
        dialogTopMargin = res.getDimensionPixelOffset(R.dimen.jz);

        buttonWidth = res.getDimensionPixelOffset(R.dimen.jw);
        buttonHeight = res.getDimensionPixelOffset(R.dimen.jv);

        wechatTopMargin = res.getDimensionPixelOffset(R.dimen.k0);
        alipayTopMargin = res.getDimensionPixelOffset(R.dimen.jr);
        payButtonTopMargin = res.getDimensionPixelOffset(R.dimen.js);

        scaledDialogWidth = (int) (dialogWidth * layoutScale);
        scaledDialogHeight = (int) (dialogHeight * layoutScale);
        scaledDialogTopMargin = (int) (dialogTopMargin * layoutScale);

        scaledButtonWidth = (int) (buttonWidth * layoutScale);
        scaledButtonHeight = (int) (buttonHeight * layoutScale);

        scaledWechatTopMargin = (int) (wechatTopMargin * layoutScale);
        scaledAlipayTopMargin = (int) (alipayTopMargin * layoutScale);
        scaledPayButtonTopMargin = (int) (payButtonTopMargin * layoutScale);
    }

    /**
     * Needs setContentView and loadDimensions first. When the screen starts in landscape the
     * scaled layout is applied here, because onConfigurationChanged only reacts to later changes.
     */
    private void initViews() {

        dialogView = findViewById(R.id.a4f);

        closeView = findViewById(R.id.cs5);
        closeView.setOnClickListener(this);
        closeView.setVisibility(View.VISIBLE);

        dialogView = findViewById(R.id.a4f);
        dialogView.setOnClickListener(this);

        dividerView = findViewById(R.id.e03);

        payButton = findViewById(R.id.a1q);
        payButton.setOnClickListener(this);

        wechatButton = findViewById(R.id.bp7);
        alipayButton = findViewById(R.id.bp6);
        wechatButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(priceText)) {
            TextView priceView = findViewById(R.id.tb);
            priceView.setText(priceText);
        }
        if (Utils.isLandscape(this)) {
            applyLayoutMode(true);
        }
    }

    @Override
    public void onPaymentStarted() {

    }

    @Override
    public void onChargePackLoaded(ChargePackBean packBean) {

    }

    @Override
    public void onChargePackChecked(boolean checked, View view, int payType, ChargePackItem packItem) {

    }

    @Override
    public void onChargePackCleared() {

    }

    /**
     * Clears the pending flag so the user can retry. Code 2104 has its own message; -1 and -2 get
     * the generic one; other codes show the server message, or the generic one when that is empty.
     */
    @Override
    public void onPayFailed(int errorCode, String errorMessage) {

        requesting = false;
        dismissProgress();

        String message;
        if (errorCode == 2104) {
            message = StringUtils.getString(R.string.blo);
        } else if (errorCode == -1 ||
                errorCode == -2) {
            message = StringUtils.getString(R.string.bkv);
        } else {
            if (TextUtils.isEmpty(errorMessage)) {
                message = StringUtils.getString(R.string.bkv);
            } else {
                message = errorMessage;
            }
        }
        toast(message);
    }

    private void toast(String text) {

        ToastUtils.showToast(this, text);

    }

    /**
     * Finishes directly, without the confirm dialog used by the channel results.
     */
    @Override
    public void onAppPaySuccess() {

        LivingLog.debug("http", "onAppPaySuccess---------");
        finish();
    }

    /**
     * Enables both rows up to the WeChat limit, only Alipay up to the Alipay limit, and neither
     * above that. Example: limits 500 and 2000 with balance 800 leave only Alipay enabled.
     */
    @Override
    public void updateButtonsForBalance(float balance) {
        int min1 = PreferenceManager.getWechatPayLimit();
        int min2 = PreferenceManager.getAlipayPayLimit();
        if (balance <= min1) {
            wechatButton.setEnabled(true);
            alipayButton.setEnabled(true);
        } else if (balance <= min2) {

            wechatButton.setEnabled(false);
            alipayButton.setEnabled(true);
        } else {
            wechatButton.setEnabled(false);
            alipayButton.setEnabled(false);
        }
    }

    /**
     * Receives the result map posted by startAlipayPay's worker thread and passes it on; other
     * what values are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ALIPAY_RESULT: {
                @SuppressWarnings("unchecked")

                Map<String, String> result = (Map<String, String>) msg.obj;
                onAlipayResult(result);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The close view and the pay button both just finish the screen; the channel rows set payType
     * before submitting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs5:
            case R.id.a1q: {
                finish();
            }
            break;
            case R.id.bp6: {
                payType = 74;
                submitPayment();
                // payType is 74 here, so this recharge click is always logged as "ali"; the WeChat
                // row logs nothing.
                EventAgentWrapper.onReChargeClick(this, payType == 73 ? "wx" : "ali", UserUtilsLite.getUserId());
            }
            break;
            case R.id.bp7: {
                payType = 73;
                submitPayment();
            }
            break;
            default:
                break;

        }
    }

    /**
     * Checks run in order: network, the chosen channel's limit, then the pending flag.
     */
    private void submitPayment() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.csq));
            return;
        }
        int weChatMin = PreferenceManager.getWechatPayLimit();
        int aliMin = PreferenceManager.getAlipayPayLimit();
        // A blocked channel picks its toast by whether the other channel still accepts the
        // balance. With WeChat 500, Alipay 2000 and balance 800, choosing WeChat shows
        // R.string.blz; above both limits R.string.bly is shown.
        if (payType == 73 && balance > weChatMin) {
            final Context context = BaseApplication.getContext();
            if (aliMin > weChatMin && balance <= aliMin) {
                ToastUtils.showToast(context, StringUtils.getString(R.string.blz));
            } else {
                ToastUtils.showToast(context, StringUtils.getString(R.string.bly));
            }
            return;
        }
        if (payType == 74 && balance > aliMin) {
            final Context context = BaseApplication.getContext();
            if (weChatMin > aliMin && balance <= weChatMin) {
                ToastUtils.showToast(context, StringUtils.getString(R.string.bm0));
            } else {
                ToastUtils.showToast(context, StringUtils.getString(R.string.bly));
            }
            return;
        }
        if (requesting) {
            return;
        }
        // requesting is set only when a helper exists, and it is released by onChargeCreated or
        // onPayFailed.
        if (paymentHelper != null) {
            requesting = true;
            showProgress();
            paymentHelper.requestCharge(tsId, payType);
        }
    }

    /**
     * Success always goes through the confirm dialog, so the screen closes when that dialog is
     * dismissed.
     */
    private void onPaySuccess() {
        showCancelDialog();
    }

    /**
     * Switches between the scaled full-window landscape layout and the unscaled wrap-content
     * portrait layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLayoutMode(true);
        } else {
            applyLayoutMode(false);
        }
    }

    /**
     * Each view's params are cast to LinearLayout.LayoutParams, so every view changed here must
     * sit in a LinearLayout. Landscape fills the window with scaled sizes; portrait wraps content
     * with base sizes.
     */
    private void applyLayoutMode(boolean landscape) {

        Window window = getWindow();
        if (landscape) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The divider's top margin reuses the dialog top-margin value, and the pay button only has
        // its margin changed, not its size.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogView.getLayoutParams();
        params.width = landscape ? scaledDialogWidth : dialogWidth;
        params.height = landscape ? scaledDialogHeight : dialogHeight;
        dialogView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
        params.topMargin = landscape ? scaledDialogTopMargin : dialogTopMargin;
        dividerView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) wechatButton.getLayoutParams();
        params.width = landscape ? scaledButtonWidth : buttonWidth;
        params.height = landscape ? scaledButtonHeight : buttonHeight;
        params.topMargin = landscape ? scaledWechatTopMargin : wechatTopMargin;
        wechatButton.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) alipayButton.getLayoutParams();
        params.width = landscape ? scaledButtonWidth : buttonWidth;
        params.height = landscape ? scaledButtonHeight : buttonHeight;
        params.topMargin = landscape ? scaledAlipayTopMargin : alipayTopMargin;
        alipayButton.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) payButton.getLayoutParams();
        params.topMargin = landscape ? scaledPayButtonTopMargin : payButtonTopMargin;
        payButton.setLayoutParams(params);
    }

    /**
     * The title feature and fullscreen flag are set before setContentView, as requestWindowFeature
     * must precede adding content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        setContentView(R.layout.bg);
        loadDimensions();
        // 读取传来的参数
        readIntentExtras();
        // 检查参数完整性
        if (TextUtils.isEmpty(tsId)) {
            // Returning here skips the remaining setup, so paymentHelper stays null and no charge
            // can be requested.
            toast("\u4e00\u952e\u652f\u4ed8\u5931\u8d25");
            finish();
            return;
        }

        // 读取之前的支付方式的使用记录
        int payTypePref = 73;
        // The stored preference is per user, keyed by "pay_local" plus the user id. A parse error
        // is only printed and leaves the WeChat default.
        String localPayInfo = PreferenceManagerLite.getString("pay_local" + UserUtilsLite.getUserId());
        try {
            if (!TextUtils.isEmpty(localPayInfo)) {
                ChargeLocalBean chargeLocalBean = JSONUtils.fromJson(ChargeLocalBean.class, localPayInfo);
                if (chargeLocalBean != null) {
                    int payMode = chargeLocalBean.pay_mode;
                    String payMoney = chargeLocalBean.pay_money;
                    payTypePref = chargeLocalBean.pay_type_pref;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any stored value other than 74 becomes 73, e.g. 0 or 99 select WeChat.
        if (payTypePref != 74) {
            payTypePref = 73;
        }
        // Only the field is set; no row is highlighted, and a row tap overwrites it anyway.
        payType = payTypePref;

        // 初始化视图
        initViews();
        paymentHelper = new PaymentHelper(this);
        // RESULT_OK is set before any payment, so a caller waiting for a result gets OK whenever
        // the screen closes.
        setResult(RESULT_OK);
        payInProgress.set(false);
    }

    /**
     * Unregisters from EventBus, calls clear on PaymentGlobalStateListener and, if a WeChat charge
     * was made, unregisters and detaches the WeChat API.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        PaymentGlobalStateListener.clear();
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
    }

    /**
     * Used both for success and for the debug cancel path. Hiding the close view leaves the dialog
     * as the only way out, and any dismissal finishes the activity.
     */
    private void showCancelDialog() {
        if (closeView != null) {
            closeView.setVisibility(View.INVISIBLE);
        }
        // The close view is hidden even when finishing, but no dialog is built on a closing
        // activity.
        if (isFinishing()) {
            return;
        }
        CustomDialogConfirm dlg = new CustomDialogConfirm(FastPaymentActivity.this);
        dlg.setContent(StringUtils.getString(R.string.a3m));
        dlg.setSingleButton(true);
        dlg.setContentColor(AppEnvLite.getContext().getResources().getColor(
                com.qihoo.qchat.R.color.color_gray_333333));
        dlg.setConfirmColor(AppEnvLite.getContext().getResources().getColor(
                com.qihoo.qchat.R.color.color_red_FF2398));
        dlg.setConfirmText(StringUtils.getString(R.string.oh));
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dlg.show();
    }

    /**
     * Handles WeChat outcomes: errno 0 is success, -2 a cancel reported with code -1, and anything
     * else a failure reported with the event's own code and message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean event) {
        if (isFinishing()) {
            return;
        }
        // Events from an earlier screen or another flow are dropped: only a type 0 event whose
        // prepayId equals the one last sent counts.
        if (event == null || payReq == null) {
            return;
        }
        if (!TextUtils.equals(event.prepayId, payReq.prepayId)) {
            return;
        }
        if (event.type != 0) {
            return;
        }
        switch (event.errno) {
            case 0: {
                onPaySuccess();
                paymentHelper.reportPayResult(true, orderId, tsId, payCoins, 0, "");
                return;
            }
            case -2: {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bm5));
                if (HttpConstant.DEBUG) {
                    showCancelDialog();
                }
                paymentHelper.reportPayResult(false, orderId, tsId, payCoins, -1, "cancel");
                return;
            }

            default: {
                if (TextUtils.isEmpty(event.errmsg)) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.blt));
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), event.errmsg);
                }
                paymentHelper.reportPayResult(false, orderId, tsId, payCoins, event.errno, event.errmsg);
                WarningReportService.INSTANCE.reportPayError("weixin", event.errno, event.errmsg);
                return;
            }

        }
    }

    /**
     * Creates the dialog once and reuses it for later requests.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new BlackProgressDialog(this);
        }
        progressDialog.showLoading();
    }

    /**
     * The payType parameter shadows the field, so the channel comes from the helper's callback.
     * The pending flag is cleared and the wallet refreshed even when the response is unusable.
     */
    @Override
    public void onChargeCreated(ChargeBean result, int payType) {
        requesting = false;
        dismissProgress();

        if (result != null && result.charge_info != null) {
            result.charge_info.getAmountValue();
        }
        refreshWalletBalance();
        // A payment starts only when the response carries a non-empty cdo; otherwise nothing
        // further happens and the user may tap again.
        if (result != null && result.hbxt_info != null && result.hbxt_info.res != null && !TextUtils.isEmpty(result.hbxt_info.res.cdo)) {
            prepayInfo = result.hbxt_info.res.cdo;
            orderId = result.hbxt_info.res.order_id;
            // Price text times ten, e.g. "6.5" gives 65; if the -1 fallback is used the result is
            // -10.
            payCoins = (int) (NumberUtils.parseFloat(priceText, -1.0F) * 10.0F);
            String pay_channel = result.hbxt_info.res.pay_channel;
            if (payType == 73) {
                try {
                    // optString turns missing keys into empty strings. A JSON parse error is
                    // logged, sent to the warning service with code -1, and no request is sent.
                    JSONObject object = new JSONObject(prepayInfo);
                    payReq = new PayReq();
                    payReq.appId = object.optString("appid");
                    payReq.partnerId = object.optString("partnerid");
                    payReq.prepayId = object.optString("prepayid");
                    payReq.packageValue = object.optString("package");
                    payReq.nonceStr = object.optString("noncestr");
                    payReq.timeStamp = object.optString("timestamp");
                    payReq.sign = object.optString("sign");
                    // A new API object is created for each WeChat charge; onDestroy releases only
                    // the last one.
                    wxApi = WXAPIFactory.createWXAPI(this, Config.wxAppId, false);
                    wxApi.registerApp(Config.wxAppId);
                    // Without the WeChat app installed only a toast is shown, and since the
                    // pending flag is already cleared the user may pick Alipay instead.
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.showToast(BaseApplication.getContext(), getString(R.string.c8n));
                    } else {
                        wxApi.sendReq(payReq);
                    }
                } catch (Exception e) {
                    LivingLog.debug("payment_dev", "weixin pay error:" + e.getMessage());
                    WarningReportService.INSTANCE.reportPayError("weixin", -1, e.getMessage());
                }
            } else if (payType == 74) {
                startAlipayPay(prepayInfo);
            }
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map goes
     * back through the handler as MSG_ALIPAY_RESULT instead of being handled on the worker thread.
     */
    private void startAlipayPay(final String payInfo) {
        Thread payThread = new ShadowThread(new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(FastPaymentActivity.this);
                LivingLog.debug("payment_dev", "payinfo=====" + payInfo);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, false);
                LivingLog.debug("payment_dev", "alipay-result:" + result);
                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }, "FastPaymentActivity", "\u200bcom.bralefen.payment.FastPaymentActivity");
        ShadowThread.setThreadName(payThread, "\u200bcom.bralefen.payment.FastPaymentActivity");
        payThread.start();
    }

    /**
     * Starts the screen with the extras read by readIntentExtras; a from value of "1" lets
     * FinishDialogBean events close it. No new-task flag is added, so context should be an
     * Activity.
     */
    public static void launch(Context context, String tsId, String price, String from) {
        Intent intent = new Intent(context, FastPaymentActivity.class);
        intent.putExtra("extra_ts_id", tsId);
        intent.putExtra("extra_price", price);
        intent.putExtra("extra_from", from);
        context.startActivity(intent);
    }

    /**
     * A reused instance takes the new extras (the product charged and the price shown) and shows
     * the close view again, which showCancelDialog may have hidden.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
        if (!TextUtils.isEmpty(priceText)) {
            TextView priceView = findViewById(R.id.tb);
            priceView.setText(priceText);
        }
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the screen only when it was launched with from "1" and the event's finish flag is
     * true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishDialogBean bean) {
        if (!finishOnEvent || bean == null) {
            return;
        }
        if (bean.finish) {
            finish();
        }
    }

    /**
     * When waitingForResume is set, the first resume clears it and resets payInProgress.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (waitingForResume) {
            waitingForResume = false;
            payInProgress.set(false);
        }
    }
}
