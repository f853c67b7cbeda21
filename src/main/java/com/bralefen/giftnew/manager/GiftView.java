package com.bralefen.giftnew.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.GiftBaseItemView;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftSendManager;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.giftnew.manager.center.gift.GiftViewPager;
import com.bralefen.giftnew.manager.exp.ExpIndicator;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.view.payBean.PaymentMethod;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.kailin.yohoo.R;
import com.prinono.zego.NobleInvisibleHelper;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The room's gift panel container. Showing and hiding it is published on the gift event subject
 * (GIFT_VIEW_SHOWED / GIFT_VIEW_DISMISSED), which the room overlay follows. While it shows, the
 * room pager does not scroll. It holds the room's gift list in pages (GiftViewPager); the send
 * button sends the picked gift to the room's anchor through GiftSendManager, which the server
 * charges from the wallet. Its exp bar (ExpIndicator) shows the user's progress in their level
 * when it opens, and adds each sent gift's exp. A refused send for too little balance shows the
 * no-balance dialog, whose confirm opens the payment screen.
 */
public class GiftView extends FrameLayout {
    /** The server's answer to a send the balance does not cover. */
    private static final int ERRNO_NO_BALANCE = 2201;
    private GiftEventSubject giftEventSubject;
    private OnGiftCallBack giftCallBack;
    private BackpackView.BackpackUseListener backpackUseListener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private H5WatchGroup h5WatchGroup;
    private ScrollController scrollController;
    private GiftExtraTitleBean extraTitle;
    private AuchorBean author;
    private AuchorBean proomAuthor;
    private String proomId;
    private String proomName;
    private String tjdot;
    private String selectedGiftId;
    private final HashMap<String, Boolean> followStates = new HashMap<>();
    private final GiftViewPager pager;
    private final ExpIndicator expIndicator;
    private final TextView balanceView;
    private final TextView sendButton;
    private final GiftSendManager sendManager = new GiftSendManager();
    /** Whether the pages hold the room's gift list. */
    private boolean giftsLoaded;
    private int sourceType;
    private int platform;
    private String feedId;
    private boolean support3D;
    private boolean supportVirtual;
    private LiveRoomCommonEventData eventData;
    private int scene;
    private int selectedType;
    private long heart;
    private long watchCount;
    private boolean enable = true;
    private boolean landscape;
    private boolean allMicSelected;
    /** The half-price offer of the gift list shown for the room's platform; none until the list carries one. */
    private GiftHalfBean giftHalfBean;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setBackgroundColor(Color.parseColor("#CC000000"));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        pager = new GiftViewPager(context, null);
        pager.setFlatMode(true);
        column.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(240)));
        expIndicator = new ExpIndicator(context, null);
        column.addView(expIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(2)));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        balanceView = new TextView(context);
        balanceView.setTextColor(Color.WHITE);
        bar.addView(balanceView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setText(R.string.gift_panel_send);
        sendButton.setTextColor(Color.WHITE);
        sendButton.setBackgroundColor(Color.parseColor("#FA3A70"));
        sendButton.setPadding(DisplayUtils.dp2px(16), DisplayUtils.dp2px(8), DisplayUtils.dp2px(16), DisplayUtils.dp2px(8));
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(v -> sendPickedGift());
        pager.setSelectListener(() -> {
            sendButton.setEnabled(pager.getCurrentGiftView() != null);
            previewExp(pager.getCurrentGiftView());
        });
        bar.addView(sendButton);
        column.addView(bar);
        addView(column);
        sendManager.setSendListener(sendListener);
    }

    /** Sends the picked gift once to each receiver: everyone on the mics when chosen, else the party room's picked user, else the anchor. */
    private void sendPickedGift() {
        GiftBaseItemView item = pager.getCurrentGiftView();
        if (item == null || item.getGift() == null) {
            return;
        }
        if (allMicSelected && proomAuthors != null) {
            for (AuchorBean each : proomAuthors.getAuthors()) {
                if (each != null) {
                    sendManager.sendNormalGift(item.getGift(), platform, each, feedId, new JSONObject(), PaymentMethod.getPayType(), tjdot, false);
                }
            }
            return;
        }
        AuchorBean receiver = proomAuthor != null ? proomAuthor : author;
        sendManager.sendNormalGift(item.getGift(), platform, receiver, feedId, new JSONObject(), PaymentMethod.getPayType(), tjdot, false);
    }

    /** The exp bar previews the exp that the picked gift brings when sent. */
    private void previewExp(GiftBaseItemView item) {
        GiftModel gift = item == null ? null : item.getGift();
        String descexp = gift == null || gift.property == null ? null : gift.property.descexp;
        if (!TextUtils.isEmpty(descexp) && TextUtils.isDigitsOnly(descexp)) {
            expIndicator.showProgress(Long.parseLong(descexp));
        }
    }

    private void showBalance(long balance) {
        balanceView.setText(StringUtils.getString(R.string.gift_panel_balance, balance));
    }

    /** The answers of the sends: the room hears of each gift sent, a short balance asks to recharge. */
    private final GiftSendManager.OnSendListener sendListener = new GiftSendManager.OnSendListener() {
        @Override
        public void onSendSuccess(int platform, ChatGift chatGift, GiftModel model, long balance, JSONObject result, int balanceType, JSONObject paramsJson) {
            showBalance(balance);
            expIndicator.onGiftSent(model, paramsJson);
            if (giftCallBack != null) {
                giftCallBack.onGiftSent(chatGift, model);
                GiftBaseItemView item = pager.getCurrentGiftView();
                if (item != null) {
                    giftCallBack.onGiftIconFly(model, item);
                }
            }
        }

        @Override
        public void onBalanceUpdate(long gift, long sunGift, long voucher, long link) {
            showBalance(gift);
        }

        @Override
        public void onVideoGiftSuccess(int platform, GiftModel model, long coin, JSONObject result, String jsonExt, BaseFocusFeed feed) {
            // The panel sends no video gifts.
        }

        @Override
        public void onSendFailure(int platform, GiftModel model, int errno, String errmsg, JSONObject result, int balanceType) {
            if (errno == ERRNO_NO_BALANCE) {
                sendManager.showNoEnoughBalanceDialog(getContext(), R.string.a98);
            } else {
                ToastUtils.showToast(getContext(), GiftConstant.getErrorMessage(errno, errmsg));
            }
        }

        @Override
        public Context getContext() {
            return GiftView.this.getContext();
        }
    };

    public void setGiftEventSubject(GiftEventSubject subject) {
        this.giftEventSubject = subject;
        sendManager.setEventSubject(subject);
    }

    /** The room's side of the panel: told when it shows and goes, asked about the room. */
    public void setGiftCallBack(OnGiftCallBack callBack) {
        this.giftCallBack = callBack;
    }

    public void setBackpackUseListener(BackpackView.BackpackUseListener listener) {
        this.backpackUseListener = listener;
    }

    /** Told when an action here ends the viewer's noble invisibility. */
    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    private void exitInvisible() {
        if (invisibleCallBack != null && NobleInvisibleHelper.isInvisible()) {
            invisibleCallBack.onExitInvisible();
        }
    }


    /** The panel the bottom bar's gift button opens. */
    public View getGiftPanel() {
        return this;
    }

    public void setH5WatchGroup(H5WatchGroup group) {
        this.h5WatchGroup = group;
    }

    public void setScrollController(ScrollController controller) {
        this.scrollController = controller;
    }

    public void setExtraTitle(GiftExtraTitleBean bean) {
        this.extraTitle = bean;
    }

    public void setAuthor(AuchorBean author) {
        this.author = author;
    }

    public void setProomAuthor(AuchorBean author) {
        this.proomAuthor = author;
    }

    /** A party room's users the panel offers as receivers, and who hears the receiver picked. */
    private ProomGiftAuthorData proomAuthors;
    private ProomAuthorSelectListener proomSelectListener;

    /** Opens the panel in a party room with target picked among data's users. */
    public void showProomGift(AuchorBean target, ProomGiftAuthorData data, ProomAuthorSelectListener listener) {
        proomAuthors = data;
        proomSelectListener = listener;
        proomAuthor = target;
        allMicSelected = false;
        if (listener != null) {
            listener.onClearSelect();
            if (target != null) {
                listener.onSelect(target);
            }
        }
        show(true);
    }

    /** The room's users changed (target: the new pick, null keeps it); a picked user who left is unpicked. */
    public void updateProomAuthors(AuchorBean target, ProomGiftAuthorData data) {
        proomAuthors = data;
        if (target != null) {
            proomAuthor = target;
        }
        if (proomAuthor == null || data == null) {
            return;
        }
        for (AuchorBean each : data.getAuthors()) {
            if (each != null && TextUtils.equals(each.getUid(), proomAuthor.getUid())) {
                return;
            }
        }
        if (proomSelectListener != null) {
            proomSelectListener.onUnselect(proomAuthor);
        }
        proomAuthor = null;
    }

    public void setProomInfo(String proomId, String proomName) {
        this.proomId = proomId;
        this.proomName = proomName;
    }

    /** The room the gifts go to: its gift platform, kind ("live") and feed (the room's relateid). */
    public void setLiveInfo(int platform, String type, String feedId) {
        this.platform = platform;
        if (!TextUtils.equals(this.feedId, feedId)) {
            giftsLoaded = false;
        }
        this.feedId = feedId;
    }

    public void setGiftPlatform(int platform) {
        this.platform = platform;
    }

    /** The offer the bottom bar's gift button shows, if it is for the room's platform. */
    public GiftHalfBean getGiftHalfBean() {
        return giftHalfBean != null && giftHalfBean.type == platform ? giftHalfBean : null;
    }

    /** Whether the room can play 3D gifts. */
    public void setSupport3D(boolean support) {
        this.support3D = support;
    }

    /** Whether the room can play virtual (avatar) gifts. */
    public void setSupportVirtual(boolean support) {
        this.supportVirtual = support;
    }

    public void setEventData(LiveRoomCommonEventData data) {
        this.eventData = data;
    }

    public void setTjdot(String tjdot) {
        this.tjdot = tjdot;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setWatchCount(long count) {
        this.watchCount = count;
    }

    public void updateHeart(long heart) {
        this.heart = heart;
    }

    public void updateFollowStates(HashMap<String, Boolean> states) {
        if (states != null) {
            followStates.putAll(states);
        }
    }

    private GiftManagerCache.GetGiftListBeanCallBack giftListCallback;

    /**
     * Told once the room's gift list is ready: from GiftManagerCache when this room's list was
     * loaded before, else from the server (then cached). null stops a pending load's report.
     */
    public void setGiftListCallback(GiftManagerCache.GetGiftListBeanCallBack callback) {
        giftListCallback = callback;
        if (callback != null) {
            loadGiftList();
        }
    }

    /** The room's gift list into the pages, and to the callback waiting for it. */
    private void loadGiftList() {
        final GiftManagerCache.GetGiftListBeanCallBack callback = giftListCallback;
        final String rid = feedId == null ? "" : feedId;
        GiftListBean cached = GiftManagerCache.getInstance().get(rid);
        if (cached != null) {
            showGifts(cached);
            if (callback != null) {
                callback.onGiftList(cached);
            }
            return;
        }
        ModelRequest<GiftListBean> request = new ModelRequest<>(HttpConstant.WALLET.GIFT_LIST, new ModelRequestListener<GiftListBean>() {
            @Override
            public void onAsyncResponse(GiftListBean response) {
            }

            @Override
            public void onResponse(GiftListBean response) {
                GiftManagerCache.getInstance().put(rid, response);
                if (TextUtils.equals(rid, feedId)) {
                    showGifts(response);
                }
                if (callback != null && giftListCallback == callback) {
                    callback.onGiftList(response);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, GiftListBean response) {
                if (callback != null && giftListCallback == callback) {
                    callback.onError();
                }
            }
        });
        request.addGetParameter("roomid", rid);
        HttpClient.addRequest(request);
    }

    /** Whether gifts can be sent now (a disabled panel does not open). */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (!enable) {
            hide(false);
        }
    }

    public void selectType(int type) {
        this.selectedType = type;
    }

    public void selectGift(String giftId, String from, int type, int position, int count) {
        this.selectedGiftId = giftId;
        this.selectedType = type;
    }

    /** In a party room: send to everyone on the mics. */
    public void selectAllMic() {
        allMicSelected = true;
    }

    public void show(boolean animate) {
        if (!enable || getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        if (!giftsLoaded) {
            loadGiftList();
        }
        sendManager.refreshBalances();
        // The bar is as wide as the panel, which is laid out before posted work runs.
        expIndicator.post(expIndicator::refreshProgress);
        if (scrollController != null) {
            scrollController.setScrollEnabled(false);
        }
        exitInvisible();
        if (giftCallBack != null) {
            giftCallBack.show();
        }
        publish(GiftEvent.TYPE.GIFT_VIEW_SHOWED);
    }

    public void hide(boolean animate) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (scrollController != null) {
            scrollController.setScrollEnabled(true);
        }
        if (giftCallBack != null) {
            giftCallBack.dismiss();
        }
        if (backpackUseListener != null) {
            backpackUseListener.dismiss();
        }
        publish(GiftEvent.TYPE.GIFT_VIEW_DISMISSED);
    }

    public void setShow(boolean show) {
        if (show) {
            show(false);
        } else {
            hide(false);
        }
    }

    private void showGifts(GiftListBean list) {
        giftsLoaded = true;
        pager.setCategories(list.categories);
        sendButton.setEnabled(pager.getCurrentGiftView() != null);
    }

    private void publish(GiftEvent.TYPE type) {
        if (giftEventSubject != null) {
            giftEventSubject.notifyEvent(GiftEvent.create(type, "GiftView"));
        }
    }

    public void onOrientationChanged(boolean landscape, boolean isRedpacketWin) {
        this.landscape = landscape;
        relayout();
    }

    public void relayout() {
        requestLayout();
    }

    public void refresh() {
        refresh(true);
    }

    public void refresh(boolean reload) {
        if (reload) {
            reloadGifts();
        }
        invalidate();
    }

    /** The room's gift list changed: it is loaded again, now if the panel shows, else on its next show. */
    public void reloadGifts() {
        selectedGiftId = null;
        giftsLoaded = false;
        GiftManagerCache.getInstance().clearCache();
        if (getVisibility() == VISIBLE) {
            loadGiftList();
        }
    }

    /** Closes the panel's own dialogs (no balance, recharge, no voucher). */
    public void dismissDialogs() {
        sendManager.dismissDialogs();
    }

    public void reset() {
        hide(false);
        selectedGiftId = null;
        selectedType = 0;
        allMicSelected = false;
        followStates.clear();
    }

    public void release() {
        reset();
        author = null;
        proomAuthor = null;
        proomId = null;
        proomName = null;
        extraTitle = null;
    }

    public void destroy() {
        release();
        sendManager.reset();
        giftListCallback = null;
        giftEventSubject = null;
        h5WatchGroup = null;
        scrollController = null;
    }
}
