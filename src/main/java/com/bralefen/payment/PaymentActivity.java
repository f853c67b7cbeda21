/*
 * Drives a recharge screen. initView binds six pack tiles, a custom amount field, a pay-type
 * container, four channel tiles, a banner and a confirm button, and sends their clicks and
 * selection callbacks back into this activity. The chosen pack lives in selectedPackView and the
 * typed amount lives in customChargeView. submitCharge reads that choice, checks the per-method
 * caps from PreferenceManager and passes the order to the inherited payment helper while a reused
 * progress dialog is shown. Agreement toggles, updateChargeOptions and amount edits all go through
 * setChargeEnabled or updateChargeTypes. Network callbacks check destroyed before touching views,
 * and onChargePackLoaded restores the earlier pack choice after a reload.
 */
package com.bralefen.payment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.BlackProgressDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.firstcharge.FirstChargeManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.main.message.kefu.KefuUtils;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.BannerBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.bean.FirstPayJudgeBean;
import com.bralefen.payment.view.BannerView;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeContainer;
import com.bralefen.payment.view.ChargeTypeOtherViewTwo;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.keyboard.KeyBoardManger;
import com.bralefen.wallet.WalletManager;
import com.kailin.yohoo.R;
import com.qihoo.utils.NetworkUtils;

import java.util.HashMap;

/**
 * initView makes this activity the click listener for the top bar button, the agreement views,
 * help, the channel tiles and confirm, and also the pack, amount and pay-type listener.
 */
public class PaymentActivity extends BasePaymentActivity implements View.OnClickListener, ChargeTypeContainer.ChargeTypeListener {
    @Override
    public void onAmountChanged(float amount) {
        // Every edit of the typed amount re-checks the caps, so an amount of 600 with a wx cap of
        // 500 and an ali cap of 1000 turns off only wx.
        updateChargeTypes(amount);
    }

    private TextView balanceView;
    /**
     * Sized for the six tile ids bound in initView, and onChargePackLoaded relies on that length
     * when it fills or hides tiles.
     */
    private ChargePackView[] packViews = new ChargePackView[6];
    /**
     * The checked pack tile, or null when none is checked. While it is non-null and holds an item,
     * submitCharge pays for that pack and ignores the typed amount.
     */
    private ChargePackView selectedPackView;
    private ChargeView customChargeView;
    private ChargeTypeContainer chargeTypeContainer;
    private BannerView bannerView;
    private BlackProgressDialog progressDialog;

    /**
     * Starts true, so the agree view is selected and the charge controls are enabled on first
     * display. onClick flips it.
     */
    private boolean agreed = true;
    private TextView confirmButton;
    private TextView agreeView;

    /**
     * Filled on first use by getFirstChargeManager and reused after that.
     */
    private FirstChargeManager firstChargeManager;
    @Override
    protected void checkFirstPayJudge() {
        ModelRequestListener listener = new ModelRequestListener<FirstPayJudgeBean>() {
            @Override
            public void onAsyncResponse(FirstPayJudgeBean response) {
                LivingLog.log("hj-payment", "onGetWalletSuccess:onAsyncResponse:response:", response);
            }

            @Override
            public void onResponse(FirstPayJudgeBean response) {
                LivingLog.log("hj-payment", "onGetWalletSuccess:onResponse:response:", response);
                // A response that arrives after destroy is dropped, so no dialog is opened for a
                // finished screen.
                if (destroyed) {
                    return;
                }
                if (response == null) {
                    return;
                }

                if (!TextUtils.isEmpty(response.url)) {
                    JumpUtils.H5RoundDialog dialog = JumpUtils.H5RoundDialog.create(response.url);
                    dialog.setWidth(280);
                    dialog.setHeight(297);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FirstPayJudgeBean response) {
                LivingLog.log("hj-payment", "onGetWalletSuccess:onFailure:errno:", errno, "msg:", msg, "response:", response);
            }
        };
        getFirstChargeManager().requestFirstCharge(listener);
    }

    /**
     * Double-checked lazy init under the class lock. The field caches whatever getInstance
     * returns, so later calls skip the lock.
     */
    private FirstChargeManager getFirstChargeManager() {
        if (firstChargeManager == null) {
            synchronized (PaymentActivity.class) {
                if (firstChargeManager == null) {
                    firstChargeManager = FirstChargeManager.getInstance();
                }
            }
        }
        return firstChargeManager;
    }

    private void openKefu() {
        KefuUtils.openKefu();
    }

    private ChargeTypeOtherViewTwo tmallView;
    private ChargeTypeOtherViewTwo officialView;
    private ChargeTypeOtherViewTwo huajiaodouView;
    private ChargeTypeOtherViewTwo largeView;

    /**
     * Tells onResume to reload the data once after the user comes back from the exchange page.
     */
    private boolean returnFromExchange = false;

    private void openExchangePage() {
        // With no network the method only shows a toast and leaves returnFromExchange false, so no
        // reload follows.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.csq));
            return;
        }
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create("https://web.app.example/static/html/economic/income/exchange.html");
        inner.setShowShare(false);
        inner.setRightText(StringUtils.getString(R.string.bko));
        inner.setRightUrl("https://web.app.example/static/html/economic/income/exchangeRecord.html");
        inner.start();
        // Set after start(), so the next onResume calls loadData.
        returnFromExchange = true;
    }

    /**
     * Opens the page in the inner H5 view with sharing turned off. This and the three help openers
     * below skip the network check that the exchange page makes.
     */
    private void openTmallPage() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create("https://shop.example/");
        inner.setShowShare(false);
        inner.start();
    }

    private void openServiceHelp() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create("https://web.app.example/jimu/762/index.html");
        inner.setShowShare(false);
        inner.start();
    }

    private void openOfficialHelp() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create("https://web.app.example/static/recharge/official_help.html");
        inner.setShowShare(false);
        inner.start();
    }

    private void openRechargeHelp() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.jimuPage753Url);
        inner.setShowShare(false);
        inner.start();
    }

    /**
     * A checked pack with an item takes priority over the typed amount. For a custom amount the
     * caps are checked against the current pay type. Example with pay type 73, wx cap 500 and ali
     * cap 1000: typing 800 fits only ali, so R.string.blz is shown and nothing is paid. Typing
     * 1200 fits neither cap, so R.string.bly is shown.
     */
    private void submitCharge() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.csq));
            return;
        }
        if (selectedPackView != null && selectedPackView.getPackItem() != null) {
            // Without a payment helper the tap does nothing at all, not even the loading dialog.
            if (mPaymentHelper != null) {
                showLoading(StringUtils.getString(R.string.cb7));
                mPaymentHelper.payPack(selectedPackView.getPackItem(), payType, true);

                selectType = 1;//点击的是窗格
                // selectType and selectedPackId let onChargePackLoaded check the same pack again
                // after the pack list is reloaded.
                selectedPackId = selectedPackView.getPackItem().pack_id;
            }
        } else {
            // A price of zero or below counts as no input and ends in the R.string.bl7 toast.
            if (customChargeView.getPrice() > 0) {
                float custom_price = customChargeView.getPrice();
                int wxMaxOnceValue = PreferenceManager.getWxMaxOnceValue();
                int aliMaxOnceValue = PreferenceManager.getAliMaxOnceValue();
                // Pay types other than 73 and 74 skip both cap checks and go straight to
                // payAmount.
                if (payType == 73) {
                    if (custom_price > wxMaxOnceValue) {
                        if (aliMaxOnceValue > wxMaxOnceValue && custom_price <= aliMaxOnceValue) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.blz));
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bly));
                        }
                        return;
                    }
                } else if (payType == 74) {
                    if (custom_price > aliMaxOnceValue) {
                        if (wxMaxOnceValue > aliMaxOnceValue && custom_price <= wxMaxOnceValue) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bm0));
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bly));
                        }
                        return;
                    }
                }
                if (mPaymentHelper != null) {
                    showLoading(StringUtils.getString(R.string.cb7));
                    mPaymentHelper.payAmount(customChargeView.getPrice(), payType, true);

                    selectType = 2;//不是点击的套餐, 是用户自己写的
                    // An empty id matches no pack on reload. Because selectType is 2,
                    // onChargePackLoaded then checks tile 0.
                    selectedPackId = "";
                }
            } else {
                ToastUtils.showToast(this, StringUtils.getString(R.string.bl7));
            }
        }
    }

    /**
     * True when a checked tile holds a pack item or the typed price is above zero.
     * updateConfirmButton uses it to keep confirm off when neither holds.
     */
    private boolean hasChargeSelection() {
        return (selectedPackView != null && selectedPackView.getPackItem() != null) || customChargeView.getPrice() > 0;
    }

    /**
     * A method stays enabled while the amount does not exceed its cap, so an amount equal to the
     * cap is allowed. With a cap of 500, an amount of 500 keeps the method on and 500.5 turns it
     * off.
     */
    private void updateChargeTypes(float amount) {
        if (amount > PreferenceManager.getWxMaxOnceValue()) {
            chargeTypeContainer.setWxEnabled(false);
        } else {
            chargeTypeContainer.setWxEnabled(true);
        }
        if (amount > PreferenceManager.getAliMaxOnceValue()) {
            chargeTypeContainer.setAliEnabled(false);
        } else {
            chargeTypeContainer.setAliEnabled(true);
        }
    }

    /**
     * The charge options follow the agreement: enabled (a typed amount within each method's cap)
     * while it is agreed to, all off otherwise.
     */
    @Override
    protected void updateChargeOptions() {
        setChargeEnabled(agreed);
    }

    /**
     * Must run after initView, because every view field here is used without a null check.
     * Enabling restores the cap-based state for a typed amount, or turns both methods on when
     * nothing is typed. Disabling forces both off. The four channel tiles, all six pack tiles and
     * the amount field then follow the same flag.
     */
    private void setChargeEnabled(boolean enabled) {
        if (enabled) {
            if (customChargeView.getPrice() > 0) {
                updateChargeTypes(customChargeView.getPrice());
            } else {
                chargeTypeContainer.setAliEnabled(true);
                chargeTypeContainer.setWxEnabled(true);
            }
        } else {
            chargeTypeContainer.setAliEnabled(false);
            chargeTypeContainer.setWxEnabled(false);
        }
        huajiaodouView.setEnabled(enabled);
        tmallView.setEnabled(enabled);
        officialView.setEnabled(enabled);
        largeView.setEnabled(enabled);
        for (int i = 0; i < packViews.length; i++) {
            packViews[i].setEnabled(enabled);
        }
        customChargeView.setEnabled(enabled);
    }


    @Override
    protected void loadBanners() {
        ModelRequestListener listener = new ModelRequestListener<BannerBean>() {
            @Override
            public void onAsyncResponse(BannerBean response) {}

            @Override
            public void onResponse(BannerBean response) {
                LivingLog.log("hj-payment", "getBanners:onResponse:", response);

                if (destroyed) {
                    return;
                }
                // size() <= 0 treats an empty list the same as a missing one.
                if (response == null || response.cards == null || response.cards.size() <= 0) {
                    if (bannerView != null) {
                        bannerView.setVisibility(View.GONE);
                    }
                    return;
                }

                if (bannerView != null) {
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.setBanners(response.cards);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BannerBean response) {
                LivingLog.log("hj-payment", "getBanners:onFailure:errno:", errno, "msg:", msg, "response:", response);

            }
        };

        HttpRequest request = new ModelRequest(HttpConstant.ACTIVITY.BANNER, listener);
        request.addGetParameter("type", "outer");

        HttpClient.addRequest(request);
    }

    @Override
    public void finish() {
        // Closes the soft keyboard before finishing. The step is skipped if the amount view or its
        // edit text was never bound.
        if (customChargeView != null && customChargeView.editText != null) {
            Utils.hideSoftInput(this, customChargeView.editText.getWindowToken());
        }
        super.finish();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dw);
    }

    @Override
    protected void updateBalance(long balance) {
        if (destroyed) {
            return;
        }
        if (balanceView != null) {
            balanceView.setText(String.valueOf(balance));
        }
    }

    @Override
    protected void initView() {
        ScrollView scrollView = findViewById(R.id.cu5);
        KeyBoardManger.Builder builder = new KeyBoardManger.Builder();
        builder.setOffset(50);
        // Attaches a KeyBoardManger with an offset of 50 to the scroll view. No second argument is
        // passed.
        builder.build().attach(scrollView, null);

        TopBarView topBarView = findViewById(R.id.c9d);
        topBarView.titleView.setText("我的账户");
        topBarView.rightButton.setText(StringUtils.getString(R.string.bls));
        topBarView.rightButton.setTextColor(Color.parseColor("#FF709F"));
        topBarView.rightButton.setOnClickListener(this);
        balanceView = findViewById(R.id.c9e);
        balanceView.setTypeface(GlobalFunctionsLite.getTypeface());
        // The first balance shown is WalletManager's value for the current user, and later values
        // arrive through updateBalance.
        updateBalance(WalletManager.getBalance(UserUtilsLite.getUserId()));
        agreeView = findViewById(R.id.c9a);
        // Starts in step with the agreed flag, and onClick keeps the two matched.
        agreeView.setSelected(agreed);
        TextView helpView = findViewById(R.id.c99);
        // Both c9_ and c9a toggle the agreement in onClick.
        findViewById(R.id.c9_).setOnClickListener(this);
        agreeView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        packViews[0] = findViewById(R.id.t4);
        packViews[1] = findViewById(R.id.t5);
        packViews[2] = findViewById(R.id.t6);
        packViews[3] = findViewById(R.id.t7);
        packViews[4] = findViewById(R.id.t8);
        packViews[5] = findViewById(R.id.t9);
        for (int i = 0; i < packViews.length; i++) {
            // Each tile reports check changes through onChargePackChecked, which keeps at most one
            // tile checked.
            packViews[i].setOnPackSelectListener(this);
        }
        customChargeView = findViewById(R.id.a60);
        customChargeView.setChargeListener(this);

        chargeTypeContainer = findViewById(R.id.th);
        // The container gets the current payType before its listener is set.
        chargeTypeContainer.selectPayType(payType);
        chargeTypeContainer.setChargeTypeListener(this);
        findViewById(R.id.a3f).setOnClickListener(this);
        huajiaodouView = findViewById(R.id.bdt);
        tmallView = findViewById(R.id.bdw);
        officialView = findViewById(R.id.bdv);
        largeView = findViewById(R.id.bdu);
        huajiaodouView.setOnClickListener(this);
        tmallView.setOnClickListener(this);
        officialView.setOnClickListener(this);
        largeView.setOnClickListener(this);

        bannerView = findViewById(R.id.c9b);

        // The banner width is the shorter screen side minus the padding on both sides, and the
        // height keeps an 82:343 ratio. For a 1080 by 2340 screen with 48 px padding, the width is
        // 984 and the height is 984*82/343 = 235 after integer division.
        int w = DisplayUtils.getScreenWidth();
        int h = DisplayUtils.getScreenHeight();
        int pw = w > h ? h : w;
        int padding = getResources().getDimensionPixelOffset(R.dimen.zl);
        pw = pw - (2 * padding);
        int ph = pw * 82 / 343;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        // New params also get side and bottom margins equal to the padding. Existing params keep
        // their margins and take only the new size.
        if (params == null) {
            params = new LinearLayout.LayoutParams(pw, ph);
            params.setMargins(padding, 0, padding, padding);
        } else {
            params.width = pw;
            params.height = ph;
        }
        bannerView.setLayoutParams(params);

        confirmButton = findViewById(R.id.c9c);
        confirmButton.setOnClickListener(this);

        // Each channel tile takes a non-empty hint from its config entry. A null map, a missing
        // entry or an empty hint leaves that tile's hint untouched.
        HashMap<String, PaymentHelper.PaymentConfig> configs = PaymentHelper.getPaymentConfigs();
        if (configs != null) {
            PaymentHelper.PaymentConfig config = configs.get("huajiaodou");
            if (config != null) {
                String hint = config.hint;
                if (!TextUtils.isEmpty(hint)) {
                    huajiaodouView.setHint(hint);
                }
            }

            config = configs.get("tmall");
            if (config != null) {
                String hint = config.hint;
                if (!TextUtils.isEmpty(hint)) {
                    tmallView.setHint(hint);
                }
            }

            config = configs.get("official");
            if (config != null) {
                String hint = config.hint;
                if (!TextUtils.isEmpty(hint)) {
                    officialView.setHint(hint);
                }
            }

            config = configs.get("large");
            if (config != null) {
                String hint = config.hint;
                if (!TextUtils.isEmpty(hint)) {
                    largeView.setHint(hint);
                }
            }
        }
    }

    @Override
    protected void showLoading(String msg) {
        if (destroyed) {
            return;
        }
        // One dialog is created lazily and reused for every message. Both showLoading and
        // hideLoading do nothing after destroy.
        if (progressDialog == null) {
            progressDialog = new BlackProgressDialog(this);
        }
        progressDialog.showMessage(msg);
    }

    @Override
    protected void hideLoading() {
        if (destroyed) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.hideDialog();
        }
    }

    @Override
    public void onChargePackCleared() {
        if (selectedPackView != null) {
            selectedPackView.setChecked(false);
            selectedPackView = null;
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void resetChargeInput() {
        if (selectedPackView != null) {
            selectedPackView.setChecked(false);
            selectedPackView = null;
        }
        hideLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the DialogDisturbWatcher flag for key 7 while the screen exists. onResume sets it
        // again and onDestroy clears it.
        DialogDisturbWatcher.getInstance().setDialogShowing(7, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner view, then clears the key 7 flag set in onCreate and onResume.
        if (bannerView != null) {
            bannerView.release();
        }
        DialogDisturbWatcher.getInstance().setDialogShowing(7, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only once after the exchange page. The flag is cleared first so later resumes
        // skip the reload, and resumeFlag is reset to false before loadData runs.
        if (returnFromExchange) {
            returnFromExchange = false;
            resumeFlag.set(false);
            loadData();
        }
        DialogDisturbWatcher.getInstance().setDialogShowing(7, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dez) {
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.showToast(this, StringUtils.getString(R.string.csq));
            } else {
                // Builds the record page URL for the current user with the argument "4", opens it
                // with sharing off and logs recharge_record.
                String url = StringUtils.getRechargeRecordUrl(UserUtilsLite.getUserId(), "4");
                JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(url);
                inner.setShowShare(false);
                inner.start();
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "recharge_record");
            }
        } else if (v.getId() == R.id.c99) {
            openRechargeHelp();
        } else if (v.getId() == R.id.c9_ || v.getId() == R.id.c9a) {
            // One toggle applies the new agreement state to every charge control through
            // setChargeEnabled.
            agreed = !agreed;
            agreeView.setSelected(agreed);
            setChargeEnabled(agreed);
        } else if (v.getId() == R.id.bdt) {
            openExchangePage();
        } else if (v.getId() == R.id.bdw) {
            openTmallPage();
            EventAgentWrapper.onReChargeClick(this, "tmall", UserUtilsLite.getUserId());
        } else if (v.getId() == R.id.bdv) {
            openOfficialHelp();
            EventAgentWrapper.onReChargeClick(this, "official", UserUtilsLite.getUserId());
        } else if (v.getId() == R.id.bdu) {
            openKefu();
            EventAgentWrapper.onReChargeClick(this, "kefu", UserUtilsLite.getUserId());
        } else if (v.getId() == R.id.c9c) {
            //我的账户->充值
            submitCharge();
            // The events are logged even when submitCharge returned early. Any payType other than
            // 73 is reported as ali.
            EventAgentWrapper.onReChargeClick(this, payType == 73 ? "wx" : "ali", UserUtilsLite.getUserId());
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "recharge_confirm");
        } else if (v.getId() == R.id.a3f) {
            EventAgentWrapper.onEvent(PaymentActivity.this, "payment_click_kefu");
            openServiceHelp();
        }
    }

    @Override
    public void updateConfirmButton(boolean enabled) {
        // Confirm turns on only when the caller allows it and a pack or a positive amount is
        // present.
        confirmButton.setEnabled(enabled && hasChargeSelection());
    }

    @Override
    public void onChargePackChecked(boolean select, View view, int position, ChargePackItem item) {
        if (select) {
            if (selectedPackView != null) {
                selectedPackView.setChecked(false);
            }
            selectedPackView = (ChargePackView) view;
            if (customChargeView != null) {
                customChargeView.setInputSelected(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(customChargeView.getWindowToken(), 0);
            }
        } else {
            selectedPackView = null;
        }
        chargeTypeContainer.setWxEnabled(true);
        chargeTypeContainer.setAliEnabled(true);
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onPayTypeSelected(View view, int payType) {
        this.payType = payType;
        switch (payType) {
            case 73:
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "recharge_wechat");
                break;
            case 74:
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "recharge_alipay");
                break;
        }

    }

    @Override
    public void setPayType(int payType) {
        this.payType = payType;
        switch (payType) {
            case 73:
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "recharge_wechat");
                break;
            case 74:
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "recharge_alipay");
                break;
        }
    }

    @Override
    public void onChargePackLoaded(ChargePackBean response) {
        if (response != null && response.pack_list != null) {
            int packSize = response.pack_list.size();
            if (packSize > 5) {
                for (int i = 0; i < packViews.length; i++) {
                    packViews[i].setPackItem(response.pack_list.get(i));
                    if (selectType == 1) {
                        if (TextUtils.equals(response.pack_list.get(i).pack_id, selectedPackId)) {
                            selectedPackView = packViews[i];
                            packViews[i].setChecked(true);
                        }
                    }
                }
            } else if (packSize < 6) {
                for (int i = 0; i < packSize; i++) {
                    packViews[i].setPackItem(response.pack_list.get(i));
                    if (selectType == 1) {
                        if (TextUtils.equals(response.pack_list.get(i).pack_id, selectedPackId)) {
                            selectedPackView = packViews[i];
                            packViews[i].setChecked(true);
                        }
                    }
                }
                for (int i = packSize; i < 6; i++) {
                    // INVISIBLE is used rather than GONE, so the hidden tiles keep their space in
                    // the layout.
                    packViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        if (selectType == 2) {
            packViews[0].setChecked(true);
            selectedPackView = packViews[0];
        } else {
            if (selectedPackView == null) {
                packViews[0].setChecked(true);
                selectedPackView = packViews[0];
            }
        }
        // Closes any loading dialog left open by submitCharge once the tiles are refreshed.
        hideLoading();
    }
}
