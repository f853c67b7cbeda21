/*
 * Sends gifts to live, public-room, PK, multi-PK, private-message and video receivers by posting
 * signed JSON requests through HttpClient, and reports results to an OnSendListener. On success,
 * most send paths lower the cached wallet balance and then call onSendSuccess; on failure they
 * call onSendFailure. Sends that share a repeatId are tracked together. The send methods count the
 * expected requests, MyJsonRequestListener counts each success and failure, and
 * handleRepeatSendRequestResult with checkRepeatCallback emits one REPEAT_END_REPORT_EVENT once
 * every request has answered and repeatCallbackReady is set. The class also owns reusable
 * insufficient-funds, recharge and price-changed dialogs, and subscribes to MyWalletCache so
 * balance refreshes reach the listener.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.imchathelper.ImGiftHelper;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.priorityqueue.task.MsgUnCallbackTask;
import com.bralefen.priorityqueue.use.PriorityQueueSource;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.view.payBean.PaymentMethod;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.wallet.bean.WalletBean;
import com.kailin.yohoo.R;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with MyWalletCache as a wallet listener by refreshBalances and removed by reset or
 * removeWalletListener. All repeat-send bookkeeping lives in the maps below and is keyed by the
 * repeatId string taken from the gift JSON. The maps are concurrent because response callbacks
 * update them.
 */
public class GiftSendManager implements MyWalletCache.GetMyWalletListener {
    /**
     * Per repeatId, set to false on every counted response and to true once successes plus
     * failures equal the expected total. checkRepeatCallback needs true before it reports.
     */
    public ConcurrentHashMap<String, Boolean> repeatEnded = new ConcurrentHashMap<>();
    /**
     * This class only reads this map. checkRepeatCallback reports a repeatId only when this holds
     * true for it, together with repeatEnded.
     */
    public ConcurrentHashMap<String, Boolean> repeatCallbackReady = new ConcurrentHashMap<>();
    /**
     * Number of successful responses per repeatId, incremented by
     * MyJsonRequestListener.countSuccess.
     */
    public ConcurrentHashMap<String, Integer> successCounts =new ConcurrentHashMap<>();
    //failed requests per repeat id
    public ConcurrentHashMap<String, Integer> requestCounts = new ConcurrentHashMap<>();
    /**
     * Expected number of requests per repeatId. Each send call that carries a repeatId and no
     * customRepeat key adds one before its request is queued.
     */
    public ConcurrentHashMap<String, Integer> totalRepeatCounts = new ConcurrentHashMap<>();
    /**
     * Running sum of keepRepeat.number over successful requests per repeatId. It is reported as
     * "count" in the end-of-repeat event.
     */
    public ConcurrentHashMap<String, Integer> successKeepNums = new ConcurrentHashMap<>();
    /**
     * Running sum of the listener's price over successful requests per repeatId. It is reported as
     * "amount" in the end-of-repeat event.
     */
    public ConcurrentHashMap<String, Integer> repeatAmounts =new ConcurrentHashMap<>();
    /**
     * Report payload per repeatId, captured on the first counted send of that id and removed once
     * the end-of-repeat event is sent.
     */
    private ConcurrentHashMap<String, HashMap<String, Object>> repeatParams = new ConcurrentHashMap<>();
    /**
     * Marks repeatIds that have already been reported. Entries are never removed here, so a
     * repeatId reports at most once for the life of this manager.
     */
    private ConcurrentHashMap<String, Boolean> callbackSent = new ConcurrentHashMap<>();
    public GiftEventSubject eventSubject;
    public OnBalanceListener balanceListener;
    /**
     * May be null. Every callback checks it before use, so responses that arrive after reset
     * update balances and counters but reach no UI.
     */
    OnSendListener sendListener;
    /**
     * The dialogs are created lazily on first use and then reused, so the first Context passed to
     * each show method is the one they keep.
     */
    private CustomDialogNew noEnoughBalanceDialog;
    private CustomDialogNew rechargeDialog;
    private CustomDialogNew noEnoughVoucherDialog;
    private CustomDialogNew priceChangedDialog;

    /**
     * Drops the send listener and stops wallet updates. refreshBalances must be called again to
     * resubscribe.
     */
    public void reset() {
        sendListener = null;
        removeWalletListener();
    }

    /**
     * Called when the wallet balances change.
     */
    @Override
    public void onWalletLoaded(final WalletBean mWalletBean) {
        // Ignores the passed WalletBean and reads the static cache instead. The values go to
        // onBalanceUpdate in the order gift, sun gift, voucher and link.
        if (sendListener != null) {
            sendListener.onBalanceUpdate(MyWalletCache.getGiftBalance(), MyWalletCache.getSunGiftBalance(), MyWalletCache.getVoucherBalance(),MyWalletCache.getLinkBalance());
        }
    }

    /**
     * A failed wallet query is ignored, so the listener keeps the last balances it was given.
     */
    @Override
    public void onWalletQueryFailed(int errno, String errmsg) {
    }

    public void removeWalletListener() {
        MyWalletCache.getInstance().removeListener(this);
    }

    public void refreshBalances() {
        // Balances are read in the background and negatives are clamped to 0. The cached values
        // are posted first. After that the manager subscribes and asks for a refresh, so fresh
        // values arrive later through onWalletLoaded.
        JobWorker.submit(new JobWorker.Task<List<Long>>() {
            @Override
            public List<Long> doInBackground() {
                long gift = MyWalletCache.getGiftBalance();
                long sunGift = MyWalletCache.getSunGiftBalance();
                long voucher = MyWalletCache.getVoucherBalance();
                long linkCoin = MyWalletCache.getLinkBalance();

                // Each balance is clamped to zero separately. For example, a cached gift balance
                // of -5 is posted as 0, while a voucher balance of 20 is posted unchanged.
                gift = gift < 0 ? 0 : gift;
                sunGift = sunGift < 0 ? 0 : sunGift;
                voucher = voucher < 0 ? 0 : voucher;
                linkCoin = linkCoin < 0 ? 0 : linkCoin;

                // The list order (gift, sun gift, voucher, link) must match the indexes read in
                // onComplete and the argument order of onBalanceUpdate.
                List<Long> list = Arrays.asList(gift, sunGift, voucher, linkCoin);
                return list;
            }

            @Override
            public void onComplete(List<Long> result) {
                super.onComplete(result);
                if (sendListener != null) {
                    sendListener.onBalanceUpdate(result.get(0), result.get(1), result.get(2), result.get(3));
                }

                // Subscribing only after the cached values have been posted means the refreshed
                // values from refresh() arrive later through onWalletLoaded and replace them.
                MyWalletCache mWalletCache = MyWalletCache.getInstance();
                mWalletCache.addListener(GiftSendManager.this);
                mWalletCache.refresh();
            }
        });
    }

    public void setBalanceListener(OnBalanceListener balanceListener) {
        this.balanceListener = balanceListener;
    }

    public void setSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Opens the payment screen. Both the insufficient-balance dialog and callers of this class use
     * it.
     */
    public void openPayment(Context context) {
        PaymentDialogActivity.start(context);
    }

    public void setEventSubject(GiftEventSubject eventSubject) {
        this.eventSubject = eventSubject;
    }

    /**
     * The dialog is built only on the first call, so msgId and context are applied once. Later
     * calls just show the existing dialog again if it is hidden.
     */
    public void showNoEnoughBalanceDialog(final Context context, int msgId) {
        if (noEnoughBalanceDialog == null) {
            // This analytics event fires only when the dialog is first created, not each time it
            // is shown again.
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            noEnoughBalanceDialog = new CustomDialogNew(context);
            noEnoughBalanceDialog.setCanceledOnTouchOutside(false);
            noEnoughBalanceDialog.setTitleText(StringUtils.getString(R.string.a93));
            noEnoughBalanceDialog.setContentText(StringUtils.getString(msgId));
            noEnoughBalanceDialog.setConfirmText(StringUtils.getString(R.string.a9o));
            noEnoughBalanceDialog.setDismissListener(new CustomDialogNew.DismissListener() {

                @Override
                public void onCLickOk() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
                    // Confirming opens payment and also tells gift-event observers, so the gift UI
                    // can react to the recharge path.
                    openPayment(context);
                    if (eventSubject != null) {
                        eventSubject.notifyEvent(GiftEvent.create(GiftEvent.TYPE.NO_ENOUGH_BALANCE_ClICKOK_LANDSCAPE, "GiftSendManager---showNoEnoughBalanceDialog---onCLickOk"));
                    }
                }

                @Override
                public void onClickCancel() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
                }

                @Override
                public void Trigger(Object obj) {

                }
            });
            noEnoughBalanceDialog.show();
        } else {
            // Showing again only when hidden avoids calling show on a dialog that is already
            // visible.
            if (!noEnoughBalanceDialog.isShowing()) {
                noEnoughBalanceDialog.show();
            }
        }
    }

    /**
     * Like showNoEnoughBalanceDialog, the dialog is built once. Its confirm button is handed to
     * balanceListener.onRecharge instead of opening payment directly.
     */
    public void showRechargeDialog(final Context context) {
        if (rechargeDialog == null) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            rechargeDialog = new CustomDialogNew(context);
            rechargeDialog.setCanceledOnTouchOutside(false);
            rechargeDialog.setTitleText(StringUtils.getString(R.string.a93));
            rechargeDialog.setContentText(StringUtils.getString(R.string.a98));
            rechargeDialog.setConfirmText(StringUtils.getString(R.string.a8f));
            rechargeDialog.setDismissListener(new CustomDialogNew.DismissListener() {

                @Override
                public void onCLickOk() {
                    // If no balance listener is set, confirming only dismisses the dialog.
                    if (balanceListener != null) {
                        balanceListener.onRecharge();
                    }
                }

                @Override
                public void onClickCancel() {
                }

                @Override
                public void Trigger(Object obj) {

                }
            });
            rechargeDialog.show();
        } else {
            if (!rechargeDialog.isShowing()) {
                rechargeDialog.show();
            }
        }
    }

    /**
     * This dialog is built once with fixed texts. Confirming asks observers to change the pay
     * type, but only when PaymentMethod allows switching and an event subject is set.
     */
    public void showNoEnoughVoucherDialog(final Context context) {
        if (noEnoughVoucherDialog == null) {
            noEnoughVoucherDialog = new CustomDialogNew(context);
            noEnoughVoucherDialog.setCanceledOnTouchOutside(false);
            noEnoughVoucherDialog.setTitleText(StringUtils.getString(R.string.a97));
            noEnoughVoucherDialog.setContentText(StringUtils.getString(R.string.a96));
            noEnoughVoucherDialog.setConfirmText(StringUtils.getString(R.string.a8g));
            noEnoughVoucherDialog.setDismissListener(new CustomDialogNew.DismissListener() {

                @Override
                public void onCLickOk() {
                    if (PaymentMethod.canSwitchPayType() && eventSubject != null) {
                        eventSubject.notifyEvent(GiftEvent.create(GiftEvent.TYPE.CHANGE_PAY_TYPE, "GiftSendManager---showNoEnoughVoucherDialog---onCLickOk"));
                    }
                }

                @Override
                public void onClickCancel() {
                }

                @Override
                public void Trigger(Object obj) {

                }
            });
            noEnoughVoucherDialog.show();
        } else {
            if (!noEnoughVoucherDialog.isShowing()) {
                noEnoughVoucherDialog.show();
            }
        }
    }

    /**
     * Dismisses only the insufficient-balance, recharge and voucher dialogs that are currently
     * showing. Each instance is kept for reuse.
     */
    public void dismissDialogs() {
        if ((noEnoughBalanceDialog != null) && (noEnoughBalanceDialog.isShowing())) {
            noEnoughBalanceDialog.dismiss();
        }
        if ((rechargeDialog != null) && (rechargeDialog.isShowing())) {
            rechargeDialog.dismiss();
        }
        if ((noEnoughVoucherDialog != null) && (noEnoughVoucherDialog.isShowing())) {
            noEnoughVoucherDialog.dismiss();
        }
    }

    /**
     * Builds the chat-gift record for a sent gift, with the current user as sender. Callers in
     * this class pass type 30 and put the sender's remaining balance from deductBalance into
     * receiverBalance.
     */
    public ChatGift buildChatGift(int type, AuchorBean mReceiver, long receiverBalance, String mRelateId) {
        ChatGift mChatGift = new ChatGift();
        mChatGift.type = type;
        // Each ChatGift gets a freshly built author bean for the current user.
        mChatGift.mAuthorBean = CreateAuthorBeanHelper.createCurrentUser(true);
        mChatGift.mReceiver = mReceiver;
        mChatGift.receiverBalance = receiverBalance;
        mChatGift.mRelateId = mRelateId;
        return mChatGift;
    }

    /**
     * Subtracts amount from the cached balance chosen by payType, then persists it for the current
     * user and returns it. For example, with payType 909, a link balance of 1000 and amount 300,
     * the cache and the saved value become 700, and 700 is returned. There is no lower bound, so
     * the result can be negative.
     */
    final long deductBalance(final int payType, final long amount) {
        long gift;
        // Any payType other than 909 or 804 falls through to the gift balance.
        if (payType == 909) {// link balance
            MyWalletCache.setLinkBalance(MyWalletCache.getLinkBalance() - amount);
            gift = MyWalletCache.getLinkBalance();
            WalletManager.saveLinkBalance(UserUtilsLite.getUserId(), gift);
        } else if (payType == 804) {// voucher balance
            MyWalletCache.setVoucherBalance(MyWalletCache.getVoucherBalance() - amount);
            gift = MyWalletCache.getVoucherBalance();
            WalletManager.saveVoucherBalance(UserUtilsLite.getUserId(), gift);
        } else {// gift balance
            MyWalletCache.setGiftBalance(MyWalletCache.getGiftBalance() - amount);
            gift = MyWalletCache.getGiftBalance();
            WalletManager.saveGiftBalance(UserUtilsLite.getUserId(), gift);
        }
        // The returned value is read back from the cache after it is set, so it is the same number
        // that was persisted.
        return gift;
    }

    /**
     * The dialog instance is reused, but its listener and message are replaced on every call, so
     * confirming always resends the params from the latest price-change failure.
     */
    final void showPriceChangedDialog(Context context, String msg, final GiftSendHelper.SendGiftParamsBean params, OnDialogListener dialogListener) {
        if (priceChangedDialog == null) {
            priceChangedDialog = new CustomDialogNew(context);
            priceChangedDialog.setCanceledOnTouchOutside(false);
            priceChangedDialog.setTitleText(StringUtils.getString(R.string.a9m));
            priceChangedDialog.setConfirmText(StringUtils.getString(R.string.a9l));
        }
        // A new listener is set each time, so the closure holds this call's params instead of
        // those of an earlier failure.
        priceChangedDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onClickCancel() {
            }

            @Override
            public void onCLickOk() {
                if (dialogListener != null) {
                    // onConfirm receives the original send params unchanged, and the resend path
                    // marks them as a confirmed payment.
                    dialogListener.onConfirm(params);
                }
            }

            @Override
            public void Trigger(Object obj) {

            }

        });
        priceChangedDialog.setContentText(msg);
        priceChangedDialog.show();
    }

    /**
     * Plain live send, routed through sendOtherGift with multi-PK off and an empty pkid.
     */
    public void sendGift(GiftModel giftModel, int platform, AuchorBean receiver, String feedId, String relative, int balanceType, String tjdot, int payType) {
        sendOtherGift(giftModel, platform, receiver, feedId, relative, balanceType, tjdot, payType, false, "");
    }

    /**
     * Generic send with no repeat tracking. On success it always deducts model.tempPay from the
     * balance chosen by balanceType, and on any failure it forwards straight to onSendFailure.
     */
    public void sendOtherGift(final GiftModel model, final int platform, final AuchorBean bean, final String feedId, final String giftJson, final int balanceType, String tjdot, int payType, boolean isMultiPk, String pkid) {
        LogManager.getInstance().info("giftsend", "otherSendGift balanceType:" + balanceType);
        JsonRequestListener callBack = new JsonRequestListener() {

            @Override
            public void onResponse(JSONObject result) {
                // The deduction uses the locally known price and does not read the response body.
                long gift = deductBalance(balanceType, model.tempPay);
                ChatGift mChatGift = buildChatGift(30, bean, gift, feedId);
                if (sendListener != null) {
                    // If giftJson is not valid JSON, the listener receives null for the parsed
                    // gift JSON while still getting the success result.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(giftJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendListener.onSendSuccess(platform, mChatGift, model, gift, result, balanceType, jsonObject);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject rawData) {
                if (sendListener != null) {
                    sendListener.onSendFailure(platform, model, errno, errmsg, rawData, balanceType);
                }
            }
        };
        // The "f" query parameter is added to every endpoint this class calls.
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("f", "android_new");
        String url;
        // The URL is picked in two steps: voucher or live by balanceType, then replaced by the PK
        // endpoint when isMultiPk is true, whatever the balance type.
        if (balanceType == 804) {
            url = HttpConstant.WALLET.VOUCHER_SEND_GIFT;
        } else {
            url = HttpConstant.WALLET.LIVE_SEND_GIFT;
        }
        if (isMultiPk) {
            url = HttpConstant.WALLET.PK_SEND_GIFT;
        }
        url = HttpUtils.buildUrl(url, paramMaps);
        HttpRequest request = new SecurityPostJsonRequest(url, callBack);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUserId());
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("receiver", bean.uid);
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", model.giftid);
        // dcsn joins sender id, receiver uid and current milliseconds, so two sends of the same
        // gift get different values.
        request.addSecurityPostParameter("dcsn", UserUtilsLite.getUserId() + bean.uid + System.currentTimeMillis());
        // When tjdot is empty, or giftJson cannot be parsed, the original giftJson string is sent
        // unchanged. Otherwise a re-serialized copy with tjdot added is sent.
        String temp = giftJson;
        if (!TextUtils.isEmpty(tjdot)) {
            try {
                JSONObject json = new JSONObject(giftJson);
                json.put("tjdot", tjdot);
                temp = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // pay_type is sent only for a non-zero payType.
        if (payType != 0) {
            request.addSecurityPostParameter("pay_type", String.valueOf(payType));
        }
        request.addSecurityPostParameter("giftjson", temp);
        if (!TextUtils.isEmpty(tjdot)) {
            request.addSecurityPostParameter("tjdot", tjdot);
        }
        if (balanceType == 804) {
            request.addSecurityPostParameter("reward_method", "VoucherSendGift");
        }
        // buff_type=price is sent only when the model has a property, a "price" buff is active,
        // and BuffGiftManager does not exclude this model for the model's own platform value.
        if (model.property != null) {
            BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
            if (buffGiftManager.hasBuff("price")) {
                if (!BuffGiftManager.isBuffExcluded(Integer.valueOf(model.platform), model)) {
                    request.addSecurityPostParameter("buff_type", "price");
                }
            }
        }
        // check_version is always sent on this path, even when it is empty.
        request.addSecurityPostParameter("check_version", model.check_version);
        request.addSecurityPostParameter("pkid", pkid);
        request.addSecurityPostParameter("player", bean.uid);
        HttpClient.addRequest(request);
    }

    /**
     * Sends a gift inside a private chat. The pay type comes from PaymentMethod.getPayType()
     * rather than a parameter, so the same value picks the URL, the deduction and the failure
     * report.
     */
    private void sendImGift(final GiftModel model, String uid, MessageBean messageBean, JSONObject relative, long costTotal) {
        LogManager.getInstance().info("giftviewSendclick", "beginSendGift");
        // A null message means nothing was created to update, so nothing is sent and no listener
        // is called.
        if (messageBean == null) {
            return;
        }
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("f", "android_new");
        int relPayType = PaymentMethod.getPayType();
        String url;
        if (relPayType == 804) {
            url = HttpConstant.WALLET.VOUCHER_SEND_GIFT;
        } else {
            url = HttpConstant.WALLET.SEND_GIFT;
        }
        url = HttpUtils.buildUrl(url, paramMaps);
        final MessageBean message = messageBean;
        // Unlike the other paths, success here is decided by the errno in the response body, and
        // every failure path shows a toast.
        JsonRequestListener callBack = new JsonRequestListener() {

            @Override
            public void onResponse(JSONObject result) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "audience_gift_send_success");
                // The optional data.message_data.text from the response later becomes the
                // message's url2. It stays empty when those objects are missing.
                String text = "";
                if (result != null) {
                    try {
                        // getInt and getString throw if errno or errmsg is missing. The catch
                        // below then logs the error, and neither onSendSuccess nor onSendFailure
                        // is called.
                        int errno = result.getInt("errno");
                        String errmsg = result.getString("errmsg");
                        JSONObject dataObject = result.optJSONObject("data");
                        if (dataObject != null) {
                            JSONObject message_dataObject = dataObject.optJSONObject("message_data");
                            if (message_dataObject != null) {
                                text = message_dataObject.getString("text");
                            }
                        }
                        if (errno == 0) {
                            long balance;
                            // Gifts flagged custom=1 in the relative JSON deduct costTotal. All
                            // others deduct model.tempPay. For example, with tempPay 10 and
                            // costTotal 250, a custom gift lowers the balance by 250.
                            if (relative != null && relative.optInt("custom", 0) == 1) {
                                balance = deductBalance(relPayType, costTotal);
                            } else {
                                balance = deductBalance(relPayType, model.tempPay);
                            }
                            if (sendListener != null) {
                                // Private gifts report platform 4 and no ChatGift.
                                sendListener.onSendSuccess(4, null, model, balance, result, relPayType, relative);
                            }
                            final String newText = text;
                            // The message update runs on the priority queue: it stores the server
                            // text as url2, sets status 1, persists those fields, and posts a
                            // clone on the IM bus.
                            PriorityQueueSource.add(new MsgUnCallbackTask() {
                                @Override
                                public void asyncInvoke() {
                                    message.setUrl2(newText);
                                    message.setStatus(1);
                                    ImApi.getInstance().updateMessage(message, "status", "desc", "messageid", "url2");
                                    EventBusManager.getInstance().getImBus().post(message.clone());
                                    LivingLog.debug("sendimgift", "礼物发送返回isrepeatGift====" + message.isrepeatGift());
                                }
                            });
                        } else {
                            // A non-zero errno is treated as a failure, with the full response as
                            // raw data, so the user sees the same toast and listener callback as
                            // for a network error.
                            onFailure(null, errno, errmsg, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null response is reported as errno -1 with an empty message.
                    onFailure(null, -1, "", result);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject rawData) {
                // errno 2202 gets a fixed string. Any other errno is turned into a message by
                // GiftConstant.getErrorMessage from the errno and server errmsg.
                if (errno == 2202) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.aid));
                } else {
                    String toast = GiftConstant.getErrorMessage(errno, errmsg);
                    ToastUtils.showToast(AppEnvLite.getContext(), toast);
                }
                if (sendListener != null) {
                    sendListener.onSendFailure(4, model, errno, errmsg, rawData, relPayType);
                }
            }
        };
        HttpRequest request = new SecurityPostJsonRequest(url, callBack);
        request.addSecurityPostParameter("receiver", uid);
        request.addSecurityPostParameter("giftid", model.giftid);
        request.addSecurityPostParameter("dcsn", UserUtilsLite.getUserId() + uid + System.currentTimeMillis());
        if (relPayType == 804) {
            request.addSecurityPostParameter("reward_method", "MessageVoucherSendGift");
        }

        // The tjdot value is "imchat" plus the current milliseconds. It is written into the
        // caller's relative JSONObject, so the caller's object is changed.
        String tjdotStr = "imchat" + System.currentTimeMillis();
        if (relative != null && !TextUtils.isEmpty(tjdotStr)) {
            try {
                relative.put("tjdot", tjdotStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Without a relative JSON, the request carries no giftjson.
        if (relative != null) {
            String giftjson = relative.toString();
            request.addSecurityPostParameter("giftjson", giftjson);
        }
        // Unlike the other paths, the platform is sent as the string "4".
        request.addSecurityPostParameter("platform", "4");
        HttpClient.addRequest(request);
    }

    /**
     * The network check comes before anything else. When offline, only a toast is shown and the
     * listener is not called.
     */
    public void sendPrivateGift(GiftModel gift, String uid, JSONObject relative, long costTotal) {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), ImConst.NO_NETWORK_TIP);
            return;
        }

        // A null gift returns silently, with no toast or callback.
        if (gift == null) {
            return;
        }

        ImGiftHelper.getInstance();
        String giftJsonStr = ImGiftHelper.toGiftJson(gift.toGiftBean());
        LivingLog.debug("gift_dev_b", "发私信礼物giftjson==" + giftJsonStr);
        // Creates the outgoing chat message whose content is the gift JSON, which sendImGift
        // updates once the server answers.
        MessageBean sendmessage = ImApi.getInstance().createSendMessage(uid, giftJsonStr, 6, "", "");
        sendImGift(gift, uid, sendmessage, relative, costTotal);
    }

    /**
     * Live or public-room send with repeat tracking and price-change recovery. topay is sent as
     * confirm_amount and is true only when this method is called again from the price-changed
     * dialog.
     */
    public void sendNormalGift(final GiftModel model, final int platform, final AuchorBean bean, String feedId, final JSONObject paramsJson, final int balanceType, String tjdot, boolean topay) {
        LogManager.getInstance().info("giftsend", "sendNormalGift balanceType:" + balanceType);
        LogManager.getInstance().info("giftviewSendclick", "sendNormalGift");
        // A missing receiver or receiver uid shows a toast and returns without calling the send
        // listener.
        if (bean == null || TextUtils.isEmpty(bean.uid)) {
            ToastUtils.showToast(BaseApplication.getContext(), "请选择主播");
            return;
        }
        String gift_repeatId = null;
        int successKeepNum = 0;

        // The repeat block runs only for gifts that support repeat sending and have a params JSON.
        // Any other send keeps a null repeatId, so the listener's counters skip it.
        if (model.isSupportRepeatSendGift() && paramsJson != null) {
            // optString returns "" when repeatId is missing. The counters treat "" the same as
            // null, so such a send is not tracked.
            gift_repeatId = paramsJson.optString("repeatId");
            JSONObject keepRepeat = paramsJson.optJSONObject("keepRepeat");
            if (keepRepeat != null) {
                successKeepNum = keepRepeat.optInt("number", 0);
            }
            // With customRepeat present, the send is not added to totalRepeatCounts but its
            // responses are still counted. The total can then stay at zero, and
            // handleRepeatSendRequestResult never reports, because it needs a positive total.
            boolean isCustomPrice = paramsJson.has("customRepeat");
            if (!TextUtils.isEmpty(gift_repeatId) && !isCustomPrice) {
                // Each tap adds one to the expected total. For example, three taps with the same
                // repeatId set the total to 3, and the report waits for three responses.
                int currentKey = totalRepeatCounts.get(gift_repeatId) == null ? 0 : totalRepeatCounts.get(gift_repeatId);
                totalRepeatCounts.put(gift_repeatId, ++currentKey);

                // Only the first send of a repeatId stores the report payload. Later sends with
                // the same id keep the first receiver and settings.
                if (repeatParams.get(gift_repeatId) == null) {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("giftid", model.giftid);
                    paramsMap.put("scene", GiftBaseCache.isProomPlatform(platform) ? "public_room" : "live");
                    paramsMap.put("platform", platform);
                    paramsMap.put("feedid", feedId);
                    paramsMap.put("receivers", bean.uid);
                    paramsMap.put("payType", balanceType);
                    repeatParams.put(gift_repeatId, paramsMap);
                }
            }
        }
        // The params are captured before sending so that a price-change failure can resend exactly
        // the same gift, receiver, JSON and tjdot.
        GiftSendHelper.SendGiftParamsBean params  = GiftSendHelper.SendGiftParamsBean.create()
                .gift(model)
                .platform(platform)
                .receiver(bean)
                .feedId(feedId)
                .relative(paramsJson)
                .balanceType(balanceType)
                .tjdot(tjdot);
        String finalFeedId = feedId;
        String finalGift_repeatId = gift_repeatId;
        final GiftModel finalModel = model;
        final JSONObject finalParamsJson = paramsJson;
        int finalSuccessKeepNum = successKeepNum;
        // Each request gets its own listener holding the repeatId and keepRepeat number, so it
        // knows which repeat round its result counts toward.
        JsonRequestListener callBack = new MyJsonRequestListener(finalGift_repeatId, finalSuccessKeepNum) {
            @Override
            public void onResponse(JSONObject result) {
                // The deduction uses the local tempPay for one receiver, whether the endpoint is
                // the public-room or the live one.
                long balance = deductBalance(balanceType, finalModel.tempPay);
                // price must be set before countSuccess, because countSuccess adds it to
                // repeatAmounts. The long is cast to int.
                price = (int) finalModel.tempPay;
                countSuccess();
                ChatGift mChatGift = buildChatGift(30, bean, balance, finalFeedId);
                if (sendListener != null) {
                    sendListener.onSendSuccess(platform, mChatGift, finalModel, balance, result, balanceType,finalParamsJson);
                }

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject rawData) {
                // Every failure is counted first, including a price change, so the repeat round
                // can still close.
                countRequest();
                // For errno 2706, the user gets the price-changed dialog instead of onSendFailure.
                // The gift view is hidden and observers are asked to check the gift version.
                if (errno == 2706) {
                    Context context = null;
                    if (sendListener != null) {
                        context = sendListener.getContext();
                    }
                    // Without a listener or context, the dialog is skipped but both events are
                    // still sent.
                    if (context != null) {
                        showPriceChangedDialog(context, errmsg, params, (resendParams) -> resendWithNewPrice(resendParams));
                    }
                    if (eventSubject != null) {
                        eventSubject.notifyEvent(GiftEvent.create(GiftEvent.TYPE.HIDE_GIFT_VIEW, "GiftSendManager---GIFT_PRICE_CHANGED"));
                    }
                    if (eventSubject != null) {
                        eventSubject.notifyEvent(GiftEvent.create(GiftEvent.TYPE.CHECK_GIFT_VERSION, "GiftSendManager---GIFT_PRICE_CHANGED"));
                    }
                } else {
                    // Errors other than 2706 are handed to the listener unchanged.
                    if (sendListener != null) {
                        sendListener.onSendFailure(platform, finalModel, errno, errmsg, rawData, balanceType);
                    }
                }
            }

            // The resend goes through sendNormalGift again with topay true. If the JSON still has
            // its repeatId, the expected total rises by one to balance the failure already counted
            // for the first attempt.
            private void resendWithNewPrice(GiftSendHelper.SendGiftParamsBean params) {
                sendNormalGift(params.mGiftBean, params.mPlatform, params.mReceiver, params.mFeedId, params.mRelative, params.mBalanceType, params.mTjdot, true);
            }
        };
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("f", "android_new");
        String url = null;
        // Public-room platforms always use the public-room endpoint, whatever the balance type.
        // Other platforms choose voucher or live by balanceType.
        if (GiftBaseCache.isProomPlatform(platform)) {
            //公屏送礼
            url = HttpUtils.buildUrl(HttpConstant.Proom.SEND_GIFT, paramMaps);
        } else {
            if (balanceType == 804) {
                url = HttpUtils.buildUrl(HttpConstant.WALLET.VOUCHER_SEND_GIFT, paramMaps);
            } else {
                url = HttpUtils.buildUrl(HttpConstant.WALLET.LIVE_SEND_GIFT, paramMaps);
            }

        }

        HttpRequest request = new SecurityPostJsonRequest(url, callBack);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUserId());
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("receiver", bean.uid);
        // public_feature_levels is sent only when the receiver has a value.
        if (!TextUtils.isEmpty(bean.public_feature_levels)) {
            request.addSecurityPostParameter("public_feature_levels", bean.public_feature_levels);
        }
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", model.giftid);
        request.addSecurityPostParameter("dcsn", UserUtilsLite.getUserId() + bean.uid + System.currentTimeMillis());
        // tjdot is written into the caller's params JSON, so it also stays in the params captured
        // for a resend.
        if (!TextUtils.isEmpty(tjdot)) {
            try {
                paramsJson.put("tjdot", tjdot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // gift_amount comes from getRealAmount(), while the local deduction on success uses
        // tempPay.
        request.addSecurityPostParameter("gift_amount", model.getRealAmount());
        request.addSecurityPostParameter("confirm_amount", topay); //true为二次确认，false为第一次
        String giftjson = paramsJson.toString();
        request.addSecurityPostParameter("giftjson", giftjson);
        if (balanceType == 804) {
            request.addSecurityPostParameter("reward_method", "VoucherSendGift");
        }
        if (!TextUtils.isEmpty(tjdot)) {
            request.addSecurityPostParameter("tjdot", tjdot);
        }

        // Same buff check as sendOtherGift: a model property, an active price buff, and no
        // exclusion for the model's platform.
        if (model.property != null) {
            BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
            if (buffGiftManager.hasBuff("price")) {
                if (!BuffGiftManager.isBuffExcluded(Integer.valueOf(model.platform), model)) {
                    request.addSecurityPostParameter("buff_type", "price");
                }
            }
        }

        // Public-room sends map balance type 804 to pay_type 2 and every other type to pay_type 1,
        // and add their own reward method.
        if (GiftBaseCache.isProomPlatform(platform)) {
            request.addSecurityPostParameter("pay_type", (balanceType == 804) ? 2 : 1);
            request.addSecurityPostParameter("reward_method", "PRSendGift");
        }
        // Balance type 909 sends pay_type 64 on every platform.
        if (balanceType == 909) {
            request.addSecurityPostParameter("pay_type", 64);
        }
        // The public-room and party-room ids are added separately, each based on the current room
        // state, and both use the same getRoomId value.
        if (ProomStateGetter.getInstance().isPublicRoom()) {
            request.addSecurityPostParameter("public_room_id", ProomStateGetter.getInstance().getRoomId());
        }
        if (ProomStateGetter.getInstance().isPartyRoom()) {
            request.addSecurityPostParameter("party_room_id", ProomStateGetter.getInstance().getRoomId());
        }
        // check_version is sent only when it is not empty.
        if (!TextUtils.isEmpty(model.check_version)) {
            request.addSecurityPostParameter("check_version", model.check_version);
        }
        HttpClient.addRequest(request);
    }

    /**
     * PK send to one or all hosts in a multi-host link room. A null selection is reported to the
     * listener at once as errno -1 with no raw data.
     */
    public void sendMultiPkGift(final GiftModel model, final int platform, String feedId, final JSONObject paramsJson, MultipkGiftAuthorSelectData multipkGiftAuthorSelectData, int balanceType, String tjdot) {
        LogManager.getInstance().info("giftviewSendclick", "beginSendMultiPKNew");
        if (multipkGiftAuthorSelectData == null) {
            if (sendListener != null) {
                sendListener.onSendFailure(platform, model, -1, "", null, balanceType);
            }
            return;
        }
        // The feature levels are read once here to decide whether they are sent. The parameter
        // value itself is read again from the selection data.
        String fEATURE_LEVELS = multipkGiftAuthorSelectData.getPublicFeatureLevels();

        String gift_repeatId = null;
        int successKeepNum = 0;

        // Repeat tracking follows the same rules as sendNormalGift, with scene multi_pk and the
        // author array stored for the report when present.
        if (model.isSupportRepeatSendGift() && paramsJson != null) {
            gift_repeatId = paramsJson.optString("repeatId");
            JSONObject keepRepeat = paramsJson.optJSONObject("keepRepeat");
            if (keepRepeat != null) {
                successKeepNum = keepRepeat.optInt("number", 0);
            }
            boolean isCustomPrice = paramsJson.has("customRepeat");
            if (!TextUtils.isEmpty(gift_repeatId) && !isCustomPrice) {
                int currentKey = totalRepeatCounts.get(gift_repeatId) == null ? 0 : totalRepeatCounts.get(gift_repeatId);
                totalRepeatCounts.put(gift_repeatId, ++currentKey);

                if (repeatParams.get(gift_repeatId) == null) {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("giftid", model.giftid);
                    paramsMap.put("scene", "multi_pk");
                    paramsMap.put("platform", platform);
                    paramsMap.put("feedid", feedId);
                    // For send-all, the report lists every receiver uid. Otherwise it lists only
                    // the selected host's uid.
                    paramsMap.put("receivers", multipkGiftAuthorSelectData.isSendAll() ? multipkGiftAuthorSelectData.getReceiverUids() : multipkGiftAuthorSelectData.getSelectedPkInfo().getUid());
                    paramsMap.put("payType", balanceType);
                    if (multipkGiftAuthorSelectData.getAuthorArray() != null) {
                        paramsMap.put("author_array", multipkGiftAuthorSelectData.getAuthorArray());
                    }
                    repeatParams.put(gift_repeatId, paramsMap);
                }
            }
        }

        String finalFeedId = feedId;
        String finalGift_repeatId = gift_repeatId;
        int finalSuccessKeepNum = successKeepNum;
        // No price-change handling here. Every failure is counted and forwarded to the listener.
        JsonRequestListener callBack = new MyJsonRequestListener(finalGift_repeatId, finalSuccessKeepNum) {
            @Override
            public void onResponse(JSONObject result) {
                long balance = 0;
                // Only real gifts deduct a balance. For others, balance stays 0 and price stays 0,
                // so nothing is added to the repeat amount.
                if (model.isGift()) {
                    long price = model.tempPay;
                    // Send-all charges once per receiver. For example, tempPay 100 with 4
                    // receivers deducts 400.
                    if (multipkGiftAuthorSelectData.isSendAll()) {
                        price = model.tempPay * multipkGiftAuthorSelectData.getReceiverCount();
                    }
                    balance = deductBalance(balanceType, price);
                    // this.price is the listener field that countSuccess adds to repeatAmounts,
                    // not the local price of the same name.
                    this.price = (int) price;
                }
                // The ChatGift names the selected author as receiver, even for send-all.
                countSuccess();
                ChatGift mChatGift = buildChatGift(30, multipkGiftAuthorSelectData.getSelectedAuthor(), balance, finalFeedId);
                if (sendListener != null) {
                    sendListener.onSendSuccess(platform, mChatGift, model, balance, result, balanceType,paramsJson);
                }

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject rawData) {
                countRequest();
                if (sendListener != null) {
                    sendListener.onSendFailure(platform, model, errno, errmsg, rawData, balanceType);
                }
            }
        };

        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("f", "android_new");
        String url = null;
        // Send-all uses the batch endpoint with receiver_ids. Otherwise the single endpoint gets
        // one receiver.
        if (multipkGiftAuthorSelectData.isSendAll()) {
            //mutiPk批量礼物接口
            url = HttpUtils.buildUrl(HttpConstant.MultiPk.BATCH_SEND_GIFT, paramMaps);
        } else {
            //mutiPk普通礼物接口
            url = HttpUtils.buildUrl(HttpConstant.MultiPk.SEND_GIFT, paramMaps);
        }

        HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, callBack);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUserId());
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("link_room_id", multipkGiftAuthorSelectData.getLinkRoomId());

        String dcsn;
        // The send-all dcsn has no receiver part, only sender id and current milliseconds.
        if (multipkGiftAuthorSelectData.isSendAll()) {
            request.addSecurityPostParameter("receiver_ids", multipkGiftAuthorSelectData.getReceiverUids());
            dcsn = UserUtilsLite.getUserId() + System.currentTimeMillis();
        } else {
            String uid = multipkGiftAuthorSelectData.getSelectedPkInfo().getUid();
            request.addSecurityPostParameter("receiver", uid);
            dcsn = UserUtilsLite.getUserId() + uid + System.currentTimeMillis();
        }
        if (!TextUtils.isEmpty(fEATURE_LEVELS)) {
            request.addSecurityPostParameter("public_feature_levels", multipkGiftAuthorSelectData.getPublicFeatureLevels());
        }
        if (multipkGiftAuthorSelectData.getAuthorArray() != null) {
            request.addSecurityPostParameter("author_array", multipkGiftAuthorSelectData.getAuthorArray());
        }
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", model.giftid);
        request.addSecurityPostParameter("dcsn", dcsn);
        if (paramsJson != null && !TextUtils.isEmpty(tjdot)) {
            try {
                paramsJson.put("tjdot", tjdot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (paramsJson != null) {
            String giftjson = paramsJson.toString();
            request.addSecurityPostParameter("giftjson", giftjson);
        }

        // pay_type is always sent here: 64 for 909, 2 for 804 and 1 for every other type.
        if (balanceType == 909) {
            request.addSecurityPostParameter("pay_type", 64);
        } else if (balanceType == 804) {
            request.addSecurityPostParameter("pay_type", 2);
        } else {
            request.addSecurityPostParameter("pay_type", 1);
        }

        if (!TextUtils.isEmpty(tjdot)) {
            request.addSecurityPostParameter("tjdot", tjdot);
        }

        // check_version is sent only when it is not empty.
        if (!TextUtils.isEmpty(model.check_version)) {
            request.addSecurityPostParameter("check_version", model.check_version);
        }
        HttpClient.addRequest(request);
    }

    /**
     * Sends a gift in a two-side PK. The receiver can be the given author or a custom receiver
     * string. dcsn and player always use the author's uid.
     */
    public void sendPkGift(final GiftModel model, final int platform, String feedId, final JSONObject paramsJson, String pkId,
                    final LinkPkGetPkInfoBean.ContextBean.PkinfoBean authorInfo, LinkPkGetPkInfoBean linkPkGetPkInfoBean, boolean isCustomReceiver, String giftReceiverParams, int balanceType, String tjdot) {
        LogManager.getInstance().info("giftviewSendclick", "beginSendPK");
        // Without author info only a toast is shown, and the send listener is not told.
        if (authorInfo == null) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a9y));
            return;
        }
        String gift_repeatId = null;
        int successKeepNum = 0;

        // Repeat tracking follows the same rules as sendNormalGift, with scene double_pk.
        // linkPkGetPkInfoBean must be non-null whenever this branch stores a new payload.
        if (model.isSupportRepeatSendGift() && paramsJson != null) {
            gift_repeatId = paramsJson.optString("repeatId");
            JSONObject keepRepeat = paramsJson.optJSONObject("keepRepeat");
            if (keepRepeat != null) {
                successKeepNum = keepRepeat.optInt("number", 0);
            }
            boolean isCustomPrice = paramsJson.has("customRepeat");
            if (!TextUtils.isEmpty(gift_repeatId) && !isCustomPrice) {
                int currentKey = totalRepeatCounts.get(gift_repeatId) == null ? 0 : totalRepeatCounts.get(gift_repeatId);
                totalRepeatCounts.put(gift_repeatId, ++currentKey);

                if (repeatParams.get(gift_repeatId) == null) {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("giftid", model.giftid);
                    paramsMap.put("scene", "double_pk");
                    paramsMap.put("platform", platform);
                    paramsMap.put("feedid", feedId);
                    paramsMap.put("payType", balanceType);
                    // A custom receiver string replaces the author uid in the report payload, just
                    // as it does in the request.
                    paramsMap.put("receivers", isCustomReceiver ? giftReceiverParams : authorInfo.getUid());
                    // Every PK participant is listed as a uid and live-id pair so the report
                    // covers both sides.
                    List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfo = linkPkGetPkInfoBean.getPkInfoList();
                    if (pkinfo != null && !pkinfo.isEmpty()) {
                        List<MultipkGiftAuthorViewManager.PKMember> pkMembers = new ArrayList<>();
                        for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean d : pkinfo) {
                            String uid = d.getUid();
                            String liveId = d.getLiveid();
                            pkMembers.add(new MultipkGiftAuthorViewManager.PKMember(uid, liveId));
                        }
                        paramsMap.put("author_array", pkMembers);
                    }
                    repeatParams.put(gift_repeatId, paramsMap);
                }
            }
        }

        String finalGift_repeatId = gift_repeatId;
        int finalSuccessKeepNum = successKeepNum;
        JsonRequestListener callBack = new MyJsonRequestListener(finalGift_repeatId, finalSuccessKeepNum) {
            @Override
            public void onResponse(JSONObject result) {
                long balance = 0;
                // Unlike multi-PK, price is set from tempPay even when the model is not a gift.
                // The repeat amount grows although no balance is deducted.
                long price = model.tempPay;
                if (model.isGift()) {
                    balance = deductBalance(balanceType, price);
                }
                this.price = (int) price;
                countSuccess();
                // The ChatGift receiver is always the author bean, even when a custom receiver was
                // sent.
                ChatGift mChatGift = buildChatGift(30, authorInfo.getAuchorBean(), balance, feedId);

                if (sendListener != null) {
                    sendListener.onSendSuccess(platform, mChatGift, model, balance, result, balanceType,paramsJson);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject rawData) {
                countRequest();
                if (sendListener != null) {
                    sendListener.onSendFailure(platform, model, errno, errmsg, rawData, balanceType);
                }
            }
        };

        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("f", "android_new");
        String url;
        // Voucher sends use the voucher endpoint. Every other balance type uses the PK endpoint.
        if (balanceType == 804) {
            url = HttpUtils.buildUrl(HttpConstant.WALLET.VOUCHER_SEND_GIFT, paramMaps);
        } else {
            url = HttpUtils.buildUrl(HttpConstant.WALLET.PK_SEND_GIFT, paramMaps);
        }

        HttpRequest request = new SecurityPostJsonRequest(url, callBack);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUserId());
        request.addSecurityPostParameter("platform", platform);
        // With isCustomReceiver, the receiver parameter is giftReceiverParams as given. Otherwise
        // it is the author uid.
        if (isCustomReceiver) {
            request.addSecurityPostParameter("receiver", giftReceiverParams);
        } else {
            request.addSecurityPostParameter("receiver", authorInfo.getUid());
        }
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", model.giftid);
        // dcsn uses the author uid even when a custom receiver is sent.
        request.addSecurityPostParameter("dcsn", UserUtilsLite.getUserId() + authorInfo.getUid() + System.currentTimeMillis());
        if (paramsJson != null && !TextUtils.isEmpty(tjdot)) {
            try {
                paramsJson.put("tjdot", tjdot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (paramsJson != null) {
            String giftjson = paramsJson.toString();
            request.addSecurityPostParameter("giftjson", giftjson);
        }
        request.addSecurityPostParameter("pkid", pkId);
        request.addSecurityPostParameter("player", authorInfo.getUid());
        // Voucher PK sends add their own reward method. Balance type 909 adds pay_type 64 below,
        // and other types send no pay_type on this path.
        if (balanceType == 804) {
            request.addSecurityPostParameter("reward_method", "PkVoucherSendGift");
        }

        if (!TextUtils.isEmpty(tjdot)) {
            request.addSecurityPostParameter("tjdot", tjdot);
        }
        if (balanceType == 909) {
            request.addSecurityPostParameter("pay_type", 64);
        }
        if (!TextUtils.isEmpty(model.check_version)) {
            request.addSecurityPostParameter("check_version", model.check_version);
        }
        HttpClient.addRequest(request);
    }

    /**
     * Public-room send to the selected hosts, with the same price-change recovery as
     * sendNormalGift. The receiver parameter is bean.receverUids, which must not be empty.
     */
    public void sendProomNormalGift(final GiftModel model, final int platform, final AuchorBean bean, ProomGiftAuthorSelectData proomGiftAuthorSelectData, String feedId, final JSONObject paramsJson, final int balanceType, String tjdot, boolean topay) {
        LogManager.getInstance().info("giftsend", "sendProomNormalGift balanceType:" + balanceType);
        if (bean == null || TextUtils.isEmpty(bean.receverUids)) {
            ToastUtils.showToast(BaseApplication.getContext(), "请选择主播");
            return;
        }
        String gift_repeatId = null;
        int successKeepNum = 0;

        // The params are built before the repeat block so the price-change dialog can resend with
        // the same selection data, JSON and tjdot.
        final GiftSendHelper.SendGiftParamsBean params = GiftSendHelper.SendGiftParamsBean.create()
                .gift(model)
                .platform(platform)
                .receiver(bean)
                .proomGiftAuthorSelectData(proomGiftAuthorSelectData)
                .feedId(feedId)
                .relative(paramsJson)
                .balanceType(balanceType)
                .tjdot(tjdot);
        // Repeat tracking follows the same rules as sendNormalGift, and the report's receivers are
        // the full receverUids string.
        if (model.isSupportRepeatSendGift() && paramsJson != null) {
            gift_repeatId = paramsJson.optString("repeatId");
            JSONObject keepRepeat = paramsJson.optJSONObject("keepRepeat");
            if (keepRepeat != null) {
                successKeepNum = keepRepeat.optInt("number", 0);
            }
            boolean isCustomPrice = paramsJson.has("customRepeat");
            if (!TextUtils.isEmpty(gift_repeatId) && !isCustomPrice) {
                int currentKey = totalRepeatCounts.get(gift_repeatId) == null ? 0 : totalRepeatCounts.get(gift_repeatId);
                totalRepeatCounts.put(gift_repeatId, ++currentKey);

                if (repeatParams.get(gift_repeatId) == null) {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("giftid", model.giftid);
                    paramsMap.put("scene", GiftBaseCache.isProomPlatform(platform) ? "public_room" : "live");
                    paramsMap.put("platform", platform);
                    paramsMap.put("feedid", feedId);
                    paramsMap.put("receivers", bean.receverUids);
                    paramsMap.put("payType", balanceType);
                    repeatParams.put(gift_repeatId, paramsMap);
                }

            }
        }


        String finalFeedId = feedId;
        String finalGift_repeatId = gift_repeatId;
        final GiftModel finalModel = model;
        final ProomGiftAuthorSelectData finalProomGiftAuthorSelectData = proomGiftAuthorSelectData;

        int finalSuccessKeepNum = successKeepNum;
        JsonRequestListener callBack = new MyJsonRequestListener(finalGift_repeatId, finalSuccessKeepNum) {
            @Override
            public void onResponse(JSONObject result) {
                // The charge is one tempPay per selected host. For example, tempPay 50 with 3
                // hosts selected deducts 150 and adds 150 to the repeat amount.
                int count = finalProomGiftAuthorSelectData.getSelectedCount();
                long price = finalModel.tempPay * count;
                long gift = deductBalance(balanceType, price);
                this.price = (int) price;
                countSuccess();
                ChatGift mChatGift = buildChatGift(30, finalProomGiftAuthorSelectData.getSelectedAuthor(), gift, finalFeedId);
                if (sendListener != null) {
                    sendListener.onSendSuccess(platform, mChatGift, finalModel, gift, result, balanceType, paramsJson);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject rawData) {
                countRequest();
                // Same errno 2706 handling as sendNormalGift: the dialog, then the hide and
                // version-check events, and no onSendFailure.
                if (errno == 2706) {
                    Context context = null;
                    if (sendListener != null) {
                        context = sendListener.getContext();
                    }
                    if (context != null) {
                        showPriceChangedDialog(context, errmsg, params, (resendParams) -> resendWithNewPrice(resendParams));
                    }
                    if (eventSubject != null) {
                        eventSubject.notifyEvent(GiftEvent.create(GiftEvent.TYPE.HIDE_GIFT_VIEW, "GiftSendManager---GIFT_PRICE_CHANGED"));
                    }
                    if (eventSubject != null) {
                        eventSubject.notifyEvent(GiftEvent.create(GiftEvent.TYPE.CHECK_GIFT_VERSION, "GiftSendManager---GIFT_PRICE_CHANGED"));
                    }
                } else {
                    if (sendListener != null) {
                        sendListener.onSendFailure(platform, finalModel, errno, errmsg, rawData, balanceType);
                    }
                }
            }

            // The resend passes the stored selection data back in with topay true, so the count of
            // selected hosts is read again on success.
            private void resendWithNewPrice(GiftSendHelper.SendGiftParamsBean params) {
                sendProomNormalGift(params.mGiftBean, params.mPlatform, params.mReceiver, params.mProomGiftAuthorSelectData, params.mFeedId, params.mRelative, params.mBalanceType, params.mTjdot, true);
            }
        };
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("f", "android_new");
        String url;
        // This path always uses the public-room endpoint, whatever the platform or balance type.
        url = HttpUtils.buildUrl(HttpConstant.Proom.SEND_GIFT, paramMaps);

        HttpRequest request = new SecurityPostJsonRequest(url, callBack);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUserId());
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("receiver", bean.receverUids);
        // public_feature_levels is always sent here, even when it is empty.
        request.addSecurityPostParameter("public_feature_levels", bean.public_feature_levels);
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", model.giftid);
        // dcsn uses bean.uid rather than the receverUids list that is sent as the receiver.
        request.addSecurityPostParameter("dcsn", UserUtilsLite.getUserId() + bean.uid + System.currentTimeMillis());

        if (!TextUtils.isEmpty(tjdot)) {
            try {
                paramsJson.put("tjdot", tjdot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // confirm_amount carries topay, which is false for a first attempt and true for a resend
        // after a price change.
        request.addSecurityPostParameter("gift_amount", model.getRealAmount());
        request.addSecurityPostParameter("confirm_amount", topay); //true为二次确认，false为第一次
        String giftjson = paramsJson.toString();
        request.addSecurityPostParameter("giftjson", giftjson);
        if (balanceType == 804) {
            request.addSecurityPostParameter("reward_method", "VoucherSendGift");
        }
        if (!TextUtils.isEmpty(tjdot)) {
            request.addSecurityPostParameter("tjdot", tjdot);
        }
        if (model.property != null) {
            BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
            if (buffGiftManager.hasBuff("price")) {
                if (!BuffGiftManager.isBuffExcluded(Integer.valueOf(model.platform), model)) {
                    request.addSecurityPostParameter("buff_type", "price");
                }
            }
        }
        // Public-room platforms map 804 to pay_type 2 and other types to 1, using their own
        // send-to-all reward method.
        if (GiftBaseCache.isProomPlatform(platform)) {
            request.addSecurityPostParameter("pay_type", (balanceType == 804) ? 2 : 1);
            request.addSecurityPostParameter("reward_method", "PRSendToAllGift");
        }
        if (balanceType == 909) {
            request.addSecurityPostParameter("pay_type", 64);
        }
        if (ProomStateGetter.getInstance().isPublicRoom()) {
            request.addSecurityPostParameter("public_room_id", ProomStateGetter.getInstance().getRoomId());
        }
        if (ProomStateGetter.getInstance().isPartyRoom()) {
            request.addSecurityPostParameter("party_room_id", ProomStateGetter.getInstance().getRoomId());
        }
        if (!TextUtils.isEmpty(model.check_version)) {
            request.addSecurityPostParameter("check_version", model.check_version);
        }
        HttpClient.addRequest(request);
    }

    /**
     * Sends a gift on a video feed item. It always uses the general send endpoint and has no
     * repeat tracking.
     */
    public void sendVideoGift(final GiftModel model, final int platform, final AuchorBean receiver, String feedId, final String giftJson, final String extra, final BaseFocusFeed feed) {
        LogManager.getInstance().info("giftviewSendclick", "sendVideoGift");
        JsonRequestListener callBack = new JsonRequestListener() {

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject rawData) {
                // Failures always report balance type 517, whatever was used to pay.
                if (sendListener != null) {
                    sendListener.onSendFailure(platform, model, errno, errmsg, rawData, 517);
                }
            }

            @Override
            public void onResponse(JSONObject result) {
                // Updates the receiver's user record in IM before the balances change.
                ImApi.getInstance().updateUser(receiver);
                // A gift model deducts tempPay from the gift balance. A sun-gift model deducts it
                // from the sun-gift balance. A model that is both is charged twice and notifies
                // the listener twice.
                if (model.isGift()) {
                    MyWalletCache.setGiftBalance(MyWalletCache.getGiftBalance() - model.tempPay);
                    WalletManager.saveGiftBalance(UserUtilsLite.getUserId(), MyWalletCache.getGiftBalance());
                    if (sendListener != null) {
                        sendListener.onVideoGiftSuccess(platform, model, MyWalletCache.getGiftBalance(), result, extra, feed);
                    }
                }
                if (model.isSunGift()) {
                    MyWalletCache.setSunGiftBalance(MyWalletCache.getSunGiftBalance() - model.tempPay);
                    WalletManager.saveSunGiftBalance(UserUtilsLite.getUserId(), MyWalletCache.getSunGiftBalance());
                    if (sendListener != null) {
                        sendListener.onVideoGiftSuccess(platform, model, MyWalletCache.getSunGiftBalance(), result, extra, feed);
                    }
                }
                // The success toast is shown even when the model is neither kind and no balance
                // changed.
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a__));
            }
        };
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.WALLET.SEND_GIFT, paramMaps);
        HttpRequest request = new SecurityPostJsonRequest(url, callBack);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUserId());
        request.addSecurityPostParameter("receiver", receiver.uid);
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", model.giftid);
        request.addSecurityPostParameter("dcsn", UserUtilsLite.getUserId() + receiver.uid + System.currentTimeMillis());
        // giftJson is already a String, so toString() returns it as is. A null giftJson throws
        // before the request is queued.
        request.addSecurityPostParameter("giftjson", giftJson.toString());
        if (!TextUtils.isEmpty(model.check_version)) {
            request.addSecurityPostParameter("check_version", model.check_version);
        }
        HttpClient.addRequest(request);
    }

    /**
     * Receives the confirm tap from the recharge dialog.
     */
    public interface OnBalanceListener {
        //充值
        void onRecharge();
    }

    /**
     * Listener for send results and balance updates. getContext must return a usable Context for
     * the price-changed dialog to appear.
     */
    public interface OnSendListener {
        //送礼成功
        void onSendSuccess(int platform, ChatGift mChatGift, final GiftModel model, final long balance, final JSONObject result, final int balanceType, JSONObject paramsJson);

        /**
         * The four balances are passed as gift, sun gift, voucher and link.
         */
        void onBalanceUpdate(long balance1, long balance2, long balance3, long balance4);

        /**
         * Called only by sendVideoGift, once for each balance it deducted.
         */
        void onVideoGiftSuccess(int platform, GiftModel model, final long coin, JSONObject result, String jsonExt, BaseFocusFeed feed);

        /**
         * balanceType is the type the caller used. The private-chat path uses PaymentMethod's pay
         * type, and the video path uses 517.
         */
        void onSendFailure(int platform, GiftModel model, int errno, String errmsg, JSONObject result, int balanceType);

        Context getContext();
    }

    /**
     * Called when the user confirms the price-changed dialog, with the params of the send that
     * failed.
     */
    public interface OnDialogListener {
        void onConfirm(GiftSendHelper.SendGiftParamsBean params);
    }

    /**
     * Inner, non-static listener, so it updates this manager's repeat maps. Subclasses must set
     * price before calling countSuccess, and must call countSuccess or countRequest exactly once
     * per response so the round can close.
     */
    public abstract class MyJsonRequestListener implements JsonRequestListener {
        public String repeatId;
        public int keepNumber;
        /**
         * The amount this response adds to repeatAmounts. It stays 0 unless the subclass sets it.
         */
        public int price;

        public MyJsonRequestListener(String repeatId, int keepNumber) {
            this.repeatId = repeatId;
            this.keepNumber = keepNumber;
        }

        /**
         * Counts one failed response for this repeatId and then checks whether the round is
         * complete. It does nothing for an empty or null repeatId.
         */
        protected void countRequest() {
            if (TextUtils.isEmpty(repeatId) || requestCounts == null) {
                return;
            }
            // A missing entry counts as 0, so the first failure stores 1.
            int num = requestCounts.get(repeatId) == null ? 0 : requestCounts.get(repeatId);
            requestCounts.put(repeatId, ++num);
            handleRepeatSendRequestResult(repeatId);
        }

        /**
         * Counts one successful response, then adds this request's keepRepeat number and price to
         * the running sums. For example, two successes with keepNumber 10 and price 100 leave
         * successCounts 2, successKeepNums 20 and repeatAmounts 200.
         */
        protected void countSuccess() {
            if (TextUtils.isEmpty(repeatId) || successCounts == null) {
                return;
            }
            int num = successCounts.get(repeatId) == null ? 0 : successCounts.get(repeatId);
            successCounts.put(repeatId, ++num);

            int successKeepNum = successKeepNums.get(repeatId) == null ? 0 : successKeepNums.get(repeatId);
            successKeepNums.put(repeatId, successKeepNum + keepNumber);

            //累计上报的金额
            int amount = repeatAmounts.get(repeatId) != null ? repeatAmounts.get(repeatId) : 0;
            // The amount is summed as int, matching the int cast of price in the subclasses.
            repeatAmounts.put(repeatId, amount + price);
            handleRepeatSendRequestResult(repeatId);
        }
    }

    //处理一轮重复送礼请求
    private void handleRepeatSendRequestResult(final String repeatId) {
        // Compares the answered requests with the expected total for the repeatId. The round ends
        // only when the total is positive and equals successes plus failures.
        if(requestCounts == null || successCounts== null || totalRepeatCounts==null || repeatEnded==null || callbackSent == null){
            return;
        }
        int failureCount = requestCounts.get(repeatId) == null ? 0 : requestCounts.get(repeatId);
        int successCount = successCounts.get(repeatId) == null ? 0 : successCounts.get(repeatId);
        int totalCount = totalRepeatCounts.get(repeatId) == null ? 0 : totalRepeatCounts.get(repeatId);
        LogManager.getInstance().info("SendRepeatGiftMessage", "handleRepeatSendRequestResult---repeatId:" + repeatId + ",requestCount:" + totalCount
                + ",successCount:" + successCount +
                ",failureCount:" + failureCount);

        // The flag is reset to false on every counted response. A resend that arrives after the
        // end leaves the round open again until its own response comes back.
        repeatEnded.put(repeatId, false);

        // For example, a total of 3 with 2 successes and 1 failure ends the round. With 2
        // successes and no failure it stays open.
        if (totalCount > 0 && totalCount == successCount + failureCount) {
            LogManager.getInstance().info("SendRepeatGiftMessage", "handleRepeatSendRequestResult request end");
            repeatEnded.put(repeatId, true);
            checkRepeatCallback(repeatId);
        }
    }


    //统一上报的地方
    public void checkRepeatCallback(final String repeatId) {

        // Public so it can also be called after repeatCallbackReady is set elsewhere. It reports
        // only when the round has ended, the repeatId is ready, and no report has been sent yet.
        if(requestCounts == null || successCounts== null || totalRepeatCounts==null || repeatEnded==null || callbackSent == null){
            return;
        }

        // A missing entry counts as not ready.
        boolean ready = repeatCallbackReady.containsKey(repeatId) && repeatCallbackReady.get(repeatId);
        if (!callbackSent.containsKey(repeatId) && (repeatEnded.containsKey(repeatId) && repeatEnded.get(repeatId)) && ready)
        {
            // The repeatId is marked as sent before the payload is checked. If no payload was
            // stored, for example because every send had customRepeat, nothing is emitted and the
            // id still counts as reported.
            callbackSent.put(repeatId, true);
            int successKeepNum = successKeepNums.get(repeatId) == null ? 0 : successKeepNums.get(repeatId);
            LivingLog.debug("gift_dev_a", "handleRepeatSendRequestResult callbackServer start repeatId:" + repeatId + ",successKeepNum:" + successKeepNum);
            LogManager.getInstance().info("SendRepeatGiftMessage", "handleRepeatSendRequestResult callbackServer start repeatId:" + repeatId + ",successKeepNum:" + successKeepNum);
            // The stored payload is completed with the summed amount and the summed keep number,
            // then sent to observers through eventSubject.
            HashMap<String, Object> map = repeatParams.get(repeatId);
            if (map != null) {
                map.put("amount", repeatAmounts.get(repeatId) != null ? repeatAmounts.get(repeatId) : 0);
                map.put("count", successKeepNum);
                eventSubject.notifyEvent(GiftEvent.createWithData(GiftEvent.TYPE.REPEAT_END_REPORT_EVENT, "GiftSendManager---REPEAT_END_REPORT", map));
                // The payload is removed after the event, while the counters for this repeatId
                // stay in their maps.
                repeatParams.remove(repeatId);
            }
        }
    }
}
