package com.bralefen.detail;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import androidx.core.view.ViewCompat;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.immerse.PaddingWindowInsets;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.minisizewatch.MinisizeWatchManager;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.wallet.WalletManager;
import com.kailin.yohoo.R;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, NobleIdGlobalState.NobleIdStateListener,LiveLayoutManager.LayoutChangeListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    public static boolean sActive = false;

    public volatile boolean isRunning = false;
    private PlayView playView;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.instance.getSharedWatchData());
    private AuchorBean author = new AuchorBean();
    private LiveLoadingView loadingView;
    private boolean isStopped = false;
    public String exitFrom;
    public String exitExtra1;
    public String exitExtra2;
    public String exitSource;
    private AtomicBoolean resetPending = new AtomicBoolean(false);
    private boolean isPlayerPaused = false;

    private boolean isFirstLoad = false;
    private WeakHandler handler = new WeakHandler(this);
    private boolean isInBackground = false;
    private RelativeLayout rootLayout;

    private InviteHelper inviteHelper;
    private boolean isBlocked = false;

    private boolean hasVideoSize = false;//是否有视屏尺寸
    private ActivityRotateHelper rotateHelper;
    private boolean fullScreen;
    ModeDispatch modeDispatch = new ModeDispatch();
    private LiveFeed previousFeed = new LiveFeed();

    private boolean isFaceuEnabled = false;
    private RenderSurfaceView surfaceView;

    int loopCount = 0;
    private boolean audioLiveMode;

    private String finderTag;
    public String channelTag;
    public int tagPosition;
    private String linkId;
    private Set<String> channelSet = new HashSet<>();
    private WatchesListLoadMore loadMore;

    private long lastCheckTime = 0;

    String relateId;
    private String channel;
    private String relayUsign;
    private long startTime;
    private int finishTarget = 0;
    public String chatBeanJson;

    /**
     * Returns false rather than throwing when no feed is loaded. isGameFeed does the same.
     */
    public boolean isPRoomFeed() {
        if (liveFeed == null) {
            return false;
        }
        return liveFeed.isPRoom;
    }

    public boolean isGameFeed() {
        if (liveFeed == null) {
            return false;
        }
        return liveFeed.isGame();
    }

    @Override
    public void showTaskGiftDialog(String action) {
        // The fans-group dialog is dismissed first so the task gift dialog is not stacked over it.
        FansGroupDialogFragment.dismissIfShowing(this);
        if (modeDispatch != null) {
            modeDispatch.showTaskGiftDialog(action);
        }
    }
    @Override
    public void onGiftExtraTitle(GiftExtraTitleBean boardBean) {
        //给礼物的标题函数
        if (boardBean == null) {
            return;
        }
        if (playView != null) {
            playView.showGiftExtraTitle(boardBean);
        }
    }

    public int getMinisizeMode() {
        return loopCount;
    }

    /**
     * loopCount mirrors the mode so getMinisizeMode() matches what MinisizeWatchManager was given.
     */
    public void setMinisizeMode(int minisizeMode) {
        loopCount = minisizeMode;
        MinisizeWatchManager.companion.getInstance().setMinisizeMode(minisizeMode);
    }

    public String getRoomIdCache() {
        return finderTag;
    }

    private AtomicBoolean audioTransition = new AtomicBoolean(false);
    private int currentRetryIndex = 0;
    private Ogre3DController ogreController = new Ogre3DController();

    private SeiManager seiManager;
    private SeiBean seiBean;
    private EditInputView inputView;

    public String getProomId() {
        LiveStateBean bean = getLiveStateBean();
        if (bean == null) {
            return null;
        }
        return bean.getProomId();
    }

    @Override
    public void onWarning() {
        handleWarning();
    }

    @Override
    public void onLayoutChanged() {
        refreshOnRestart();
    }

    public boolean checkFinishing() {
        getFragmentActivity();
        getFragmentActivity();
        return isFinishing();
    }

    public boolean hasCaptionFragment() {
        return getSupportFragmentManager().findFragmentByTag("CaptionFragment") != null;
    }

    /**
     * When rotateHelper is not yet set, orientation comes from Utils.isLandscape instead.
     */
    public boolean isLandscapeScreen() {
        if (rotateHelper != null) {
            return rotateHelper.isLandscape();
        }
        return Utils.isLandscape(this);
    }

    /**
     * Checks run in this order, and the first failure returns false. The device must be on API 21
     * or later, the user logged in, playView present, not blocked and not loading. The user must
     * also have played, unless this is a public-room feed or audio mode. An automatic request also
     * needs the auto-minisize preference.
     */
    boolean canMinisize(boolean auto) {
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            return false;
        }

        if (!UserUtilsLite.isLogin()) {
            return false;
        }
        if (playView == null) {
            LogManagerLite.getInstance().info("WatchesActivity", "canMinisize false, watchesView == null");
            return false;
        }
        if (isBlocked) {
            LogManagerLite.getInstance().info("WatchesActivity", "canMinisize false, liveFinish");
            return false;
        }
        if (isLoadingShown()) {
            LogManagerLite.getInstance().info("WatchesActivity", "canMinisize false,  isLoading" + isLoadingShown());
            return false;
        }
        if (!hasPlayed && !isPRoomFeed() && !audioLiveMode) {
            LogManagerLite.getInstance().info("WatchesActivity", "canMinisize false, hasPlayed=" + hasPlayed + "  isProom=" + isPRoomFeed() + "  isAudioMode=" + audioLiveMode);
            return false;
        }
        if (auto && !PreferenceManager.isMinisizeAutoEnabled()) {
            LogManagerLite.getInstance().info("WatchesActivity", "canMinisize false, PreferenceManager");
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        // These flags are cleared first so nothing called during teardown sees the watch as still
        // active.
        sActive = false;
        AppEnvLite.setWatching(false);
        // isFaceuEnabled takes precedence over finishTarget. It opens the main screen on tab "0",
        // while finishTarget 1 opens it without a bundle. Either launch happens before
        // super.finish().
        if (isFaceuEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("tab_index", String.valueOf(0));
            getFragmentActivity();
            MainActivity.launch(this, bundle);
        } else if (finishTarget == 1) {
            getFragmentActivity();
            MainActivity.launch(this, null);
        }
        super.finish();
        LogManager.getInstance().info("WatchesActivity", "finish stopFragment");
        stopPlaying();
        if (secretLiveView != null) {
            secretLiveView.release();
        }
        // playView, chat push and multi-sync are released only when isLandscapeOrientation() is
        // false. In the other case they stay alive after finish.
        if (!isLandscapeOrientation()) {
            if (playView != null) {
                playView.release();
            }
            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                watchWrapper.chatPushSupport.destroy();
            }
            MultiSyncPull.companion.getInstance().stopSync();
        }
        // The listener is detached before the reference is dropped, so the manager no longer calls
        // back into this finished activity.
        if (seiManager != null) {
            seiManager.setListener(null);
            seiManager = null;
        }
        LashouSubscriptManager.getInstance().clear();
        QRCodeUtil.getInstance().clear();
    }

    public void showLoading(int time, int virtualTime) {
        // lastCheckTime is stamped before the needsLoading() check, so it updates even when no
        // loading is shown.
        lastCheckTime = SystemClock.elapsedRealtime();
        // channelSet stops updateInvite from running twice for the same relateid. removeInvite
        // below still runs on every call.
        if (liveFeed != null && !channelSet.contains(liveFeed.relateid)) {
            channelSet.add(liveFeed.relateid);
            if (liveFeed.isFromInvite()) {
                if (inviteHelper != null) {
                    inviteHelper.updateInvite(liveFeed.relateid, liveFeed.getInviteType());
                }
            }
        }
        if (inviteHelper != null && liveFeed != null) {
            inviteHelper.removeInvite(liveFeed.relateid);
        }
        if (!needsLoading()) {
            return;
        }
        resetPlayState();
        isBlocked = false;
        System.currentTimeMillis();
        if (loadingView != null) {
            // A virtualTime of exactly 300 selects the long loading style. Any other value uses
            // the normal one.
            if (virtualTime == 300) {
                loadingView.showLongLoading(StringUtils.getString(R.string.azz));
            } else {
                loadingView.showLoading(StringUtils.getString(R.string.azz));
            }
        }
        // Removing before sending keeps at most one pending 1031 and one pending 1010. Their
        // delays are virtualTime and time in milliseconds, so showLoading(0, 0) posts both at
        // once.
        handler.removeMessages(1031);
        handler.sendEmptyMessageDelayed(1031, virtualTime);
        handler.removeMessages(1010);
        handler.sendEmptyMessageDelayed(1010, time);
    }

    public void setFloatWindowVisible(boolean visible) {
        WatchesLiveFloatWindowHelper.instance.setFloatEnabled(visible);
    }

    /**
     * Only one secret-live view exists at a time. If rootLayout is null, the view is created but
     * never attached, and later calls still return early.
     */
    public void showSecretLive(LiveFeed feed) {
        if (secretLiveView != null) {
            return;
        }

        secretLiveView = new SecretLiveView(this);
        secretLiveView.setPrivacyLiveCallBack(this.privacyLiveCallback);
        secretLiveView.setWatchMode(true);
        secretLiveView.setBackgroundResource(R.color.gm);
        ViewCompat.setOnApplyWindowInsetsListener(secretLiveView,
                new PaddingWindowInsets());
        secretLiveView.bindFeed(feed);
        if (rootLayout != null) {
            rootLayout.addView(secretLiveView);
            ViewCompat.requestApplyInsets(secretLiveView);
            if (loadingView != null) {
                loadingView.hide(false);
            }
        }
    }

    public SecretLiveView secretLiveView;
    private WatchTaskManager watchTaskManager;
    LiveFeed liveFeed;

    public void removeSecretLiveView() {
        // The reference is cleared only when rootLayout exists, so without it showSecretLive keeps
        // returning early.
        if (secretLiveView != null) {
            if (rootLayout != null) {
                rootLayout.removeView(secretLiveView);
                secretLiveView = null;
            }
        }
    }

    private boolean hasPlayed;
    private List<LiveFeed> feedList = new ArrayList<>();

    public void stopWatch() {
        recordLivingWatchTime();
        retryCount2 = 0;
        isPlayerPaused = false;
        isFirstLoad = false;
        resetPending.set(true);
        isStopped = false;
        reportLiveRoomLeave();

        // Data, chat push and multi-sync are stopped only when isLandscapeOrientation() is false.
        // The same guard applies to stopLive and modeDispatch below.
        if (!isLandscapeOrientation()) {
            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                watchWrapper.dataSupport.stop();
            }
            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                watchWrapper.chatPushSupport.stopReceive();
                watchWrapper.chatPushSupport.clear();
            }
           MultiSyncPull.companion.getInstance().stopSync();
        }
        if (ogreController != null) {
            ogreController.reset();
        }
        setStatus(0);
        relateId = "";
        relayUsign = "";
        channel = "";
        ActivityUtils.currentLiveId = "";
        ActivityUtils.currentAuthorId = "";
        // chatPaused is reset and then pushed to chatPushSupport, so the next room starts with
        // chat unpaused.
        chatPaused.set(false);

        if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
            watchWrapper.chatPushSupport.setPaused(chatPaused.get());
        }
        if (handler != null) {
            // Passing null drops every pending message, including 1010, 1031 and 3001, so no timer
            // from the old room fires after the stop.
            handler.removeCallbacksAndMessages(null);
        }
        resetTimeOnTag("");
        if (getLoadingView() != null) {
            if (!isBlocked) {
                getLoadingView().reset();
            }
        }
        if (!isLandscapeOrientation() && playView != null) {
            resetState();
            playView.stopLive(relateId);
        }
        if (watchTaskManager != null) {
            watchTaskManager.reset();
        }
        FansGroupDialogFragment.dismissIfShowing(this);
        RemindDialogFragment.dismissIfShowing(getSupportFragmentManager());
        if (seiManager != null) {
            seiManager.reset();
        }
        if (!isLandscapeOrientation() && modeDispatch != null) {
            modeDispatch.setActive(false);
        }
        if (inputView != null) {
            inputView.clearInput();
        }
        isInBackground = false;
        //统计进入播放页之后的退出事件
        if (tagPosition > 0 && !TextUtils.isEmpty(channelTag) && !TextUtils.isEmpty(exitSource)) {
            EventAgentWrapper.onLiveFromExitEvent(this, String.valueOf(System.currentTimeMillis()), exitFrom, exitExtra1, exitExtra2,
                    String.valueOf(tagPosition), channelTag, "android", exitSource);
            exitSource = "";
        }

        WatchEventHelper.getInstance().clear();
        LivingLog.debug("WatchesActivity", "stopFragment...");
        LogManagerLite.getInstance().info("WatchesActivity", "stopFragment");
        seiBean = null;
        audioTransition.set(false);
        audioLiveMode = false;
        if (liveFeed != null) {
            // Every feedList entry with the same relateid loses its invite flag, not just the
            // first. Entries must have a non-null relateid, or equals() throws.
            for (LiveFeed feed : feedList) {
                if (feed.relateid.equals(liveFeed.relateid) && feed.isFromInvite()) {
                    feed.setFromInvite(false);
                }
            }
            liveFeed.setFromInvite(false);
        }
        GiftManagerCache.getInstance().clearCache();

        if (!isLandscapeOrientation()) {
            WatchesLiveFloatWindowHelper.instance.setProomUsers(null);
        }
    }

    public long getWatchDuration() {
        // Returns 0 while paused or before startTime is set. Otherwise it gives whole seconds:
        // with startTime 10000 and a clock of 75500, it returns 65.
        if (isPlayerPaused || startTime <= 0) {
            return 0;
        }
        long time = SystemClock.elapsedRealtime();
        long dur = (time - startTime) / 1000;
        return dur;
    }

    public void setViewVideoSize(int width, int height, boolean fullscreen) {
        hasVideoSize = true;
        fullScreen = fullscreen;
        // hasVideoSize and fullScreen are recorded before the size check, so a zero or negative
        // width or height still counts as having a size. The early return leaves the previous
        // landscape flag in isInBackground unchanged.
        if (width <= 0 || height <= 0) {
            resetVideoSize();
            return;
        }
        LivingLog.debug("dev-watch", "setViewVideoSize, width:" + width + ", Height:" + height +
                ", isLandspaceVideo:" + isInBackground + ", orientation:" + getResources().getConfiguration().orientation
                + ", screen-width:" + getResources().getDisplayMetrics().widthPixels);
        if (getLayoutManager() != null && getLayoutManager().getCurrentLayout() != null) {
            // isInBackground holds the landscape-video result that isLandscapeVideo() returns; it
            // keeps its old value when no current layout exists.
            isInBackground = getLayoutManager().getCurrentLayout().checkLandscapeVideo(width, height, fullScreen, getResources().getConfiguration().orientation);
        }

        adjustVideoSize(isInBackground, fullscreen);
        // A landscape video shown in portrait posts message 3001 with the room id after 5000 ms;
        // liveFeed must be non-null here. Any other result cancels a pending 3001.
        if (isInBackground && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Message message = Message.obtain(handler);
            message.what = 3001;
            message.obj = liveFeed.relateid;
            handler.sendMessageDelayed(message, 5000);
        } else {
            handler.removeMessages(3001);
        }

        onPlayerPaused();
    }

    public boolean isLoadingShown() {
        return loadingView != null && loadingView.isShown();
    }

    @Override
    public boolean isLandscapeVideo() {
        return isInBackground;
    }

    void setPlayViewMuted(boolean mute) {
        if (playView != null) {
            playView.setMute(mute);
        }
    }

    public void setRotateEnabled(boolean enabled) {
        if (rotateHelper != null) {
            rotateHelper.setRotateEnabled(enabled);
        }
    }

    public void setOpenMainOnFinish(boolean enable) {
        isFaceuEnabled = enable;
    }

    void jumpToPublicRoom(LiveMicLayoutBean bean) {
        // linkId is assigned as a side effect of this check, even when it turns out empty.
        if (!TextUtils.isEmpty(linkId = bean.getLinkidByUserId(author.getUid()))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogManager.getInstance().info("WatchesActivity", "jumpToPRoom stopFragment");
                    stopPlaying();
                    // previousFeed must copy the old room before liveFeed is overwritten with the
                    // public room's liveid, or the old id and relay are lost.
                    previousFeed.relateid = liveFeed.relateid;
                    previousFeed.setSn(liveFeed.getSn());
                    previousFeed.relay = liveFeed.relay;
                    previousFeed.author = liveFeed.author;
                    relateId = bean.getExtra().liveid;
                    liveFeed.relateid = bean.getExtra().liveid;
                    liveFeed.publicroominfo = bean.getExtra();
                    liveFeed.isPRoom = true;
                    liveFeed.fromWhere = "publicroom";
                    // Zero delays make the loading timeout messages fire immediately for the new
                    // room.
                    showLoading(0, 0);
                    EventBusManager.getInstance().getBus().post(new FinishDialogBean(true));
                }
            });
        }
    }

    public void sendMessage(String relateId, String giftId, String text, int luckGift, String flyTick, int value) {
        // playView must be non-null here; it is used before any other check.
        playView.bottomController.setInputShowing(true);
        if (!UserUtilsLite.isLogin()) {
            jumpToLogin();
            return;
        }
        // Null, empty, or text that becomes empty after trimming and filtering all end in the same
        // toast.
        if (text != null && text.length() > 0) {
            final String commentString = GlobalFunctions.filterText(text.trim());
            if (null != commentString && commentString.length() > 0) {
                // luckGift 250 is the fly-screen path. When fly cards cost something and the user
                // has fewer cards than the cost, the coin balance is used instead. This happens
                // directly if the card dialog was opted out of, and otherwise only after the user
                // confirms in the dialog.
                if (luckGift == 250) {
                    if (FlyCommentManager.getInstance().getFlyCardCost() > 0) {// 需要钱购买飞屏
                        if (UserUtils.getFlyCardCount() < FlyCommentManager.getInstance().getFlyCardCost()) {// 飞屏卡数量不足
                            if (FlyCommentManager.isSkipCardDialog()) {// 已经勾选[不再提示飞屏卡的购买]，则直接调用花币购买
                                if (WalletManager.getBalance(UserUtilsLite.getUserId()) < FlyCommentManager.getInstance().getFlyCoinCost()) {// 花币购买触发余额不足
                                    playView.showNoEnoughDialog();
                                    inputView.clearInput();
                                    inputView.hideInput(true);
                                    return;
                                }
                                dispatchChatMessage(relateId, giftId, commentString, luckGift, flyTick, false, value);
                                return;
                            } else {
                                playView.showFlyCardDialog(FlyCommentManager.getInstance().getFlyCoinCost(), new PlayView.NoEnoughFlyScreenCardAmountsUseBalanceCallBack() {
                                    @Override
                                    public void onUseBalance() {
                                        // The balance is checked again when the user confirms, and
                                        // the input is cleared on every outcome of the dialog.
                                        if (WalletManager.getBalance(UserUtilsLite.getUserId()) < FlyCommentManager.getInstance().getFlyCoinCost()) {// 花币购买触发余额不足
                                            playView.showNoEnoughDialog();
                                            inputView.clearInput();
                                            inputView.hideInput(true);
                                            return;
                                        }
                                        dispatchChatMessage(relateId, giftId, commentString, luckGift, flyTick, false, value);
                                        inputView.clearInput();
                                        inputView.hideInput(true);
                                    }

                                    @Override
                                    public void onCancel() {
                                        inputView.clearInput();
                                        inputView.hideInput(true);
                                        // The typed text is restored on cancel only when there is
                                        // no flyTick.
                                        if (TextUtils.isEmpty(flyTick)) {
                                            inputView.restoreText(commentString);
                                        }
                                    }
                                });
                                return;
                            }
                        } else {// 飞屏用飞屏卡购买
                            // Only this path, where enough fly cards are held, passes true for
                            // isCaptionCard.
                            dispatchChatMessage(relateId, giftId, commentString, luckGift, flyTick, true, value);
                            return;
                        }
                    } else {
                        dispatchChatMessage(relateId, giftId, commentString, luckGift, flyTick, false, value);
                        return;

                    }
                } else {
                    dispatchChatMessage(relateId, giftId, commentString, luckGift, flyTick, false, value);
                }
            } else {
                getFragmentActivity();
                ToastUtils.show(this, StringUtils.getString(R.string.ato));
            }
        } else {
            getFragmentActivity();
            ToastUtils.show(this, StringUtils.getString(R.string.ato));
        }
    }

    public void dispatchChatMessage(String mRelateId, String sn, String text, int luckGift, String flyTick, boolean isCaptionCard, int timeout) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Fly-screen text over 40 characters is rejected with a toast. A 40-character text passes
        // and a 41-character one does not.
        if (luckGift == 250 && !TextUtils.isEmpty(text) && text.length() > 40) {//飞屏字数规定
            ToastUtils.show(BaseApplication.getContext(), StringUtils.getString(R.string.atq));
            inputView.hideInput(true);
            return;
        }
        ChatMsg msg = new ChatMsg();
        msg.type = 9;
        msg.mRelateId = mRelateId;
        msg.roomId = mRelateId;
        msg.text = text;
        msg.flyColor = FlyCommentManager.getInstance().getFlyColor();
        msg.flyIcon = FlyCommentManager.getInstance().getFlyIcon();
        msg.screenHead = FlyCommentManager.getInstance().getScreenHead();
        msg.screenBackground = FlyCommentManager.getInstance().getScreenBackground();
        msg.flyType = FlyCommentManager.getInstance().getFlyType();
        msg.isSender = true;
        msg.mAuthorBean = CreateAuthorBeanHelper.createMine(true);
        // A mystery user shows fake_uid in place of uid, and only when fake_uid is non-empty.
        if (UserUtils.isMysteryMan()) {
            if (!TextUtils.isEmpty(msg.mAuthorBean.fake_uid)) {
                msg.mAuthorBean.uid = msg.mAuthorBean.fake_uid;
            }
        }
        msg.mAuthorBean.role_icon = UserUtilsLite.getRoleIcon();
        if (author != null) {
            msg.mAuthorBean.club = FansGroupManager.getInstance().getClub(author.getUid());
        }
        if (luckGift == 250) {
            sendComment(mRelateId, sn, text, luckGift, msg, true, flyTick, isCaptionCard, timeout);
        } else {
            // With a refresh interval, the message is added to the local chat list first. It goes
            // to the server only when isRefreshDue() allows, so a local copy can appear without a
            // server send.
            if (hasRefreshInterval()) {
                if (modeDispatch != null && modeDispatch.getChatHelper() != null) {
                    modeDispatch.getChatHelper().addMessage(msg, luckGift, "");
                }
                boolean can = isRefreshDue();
                Log.d("WatchesActivity", "canSendNormalMessage2Server " + can);
                if (can) {
                    sendComment(mRelateId, sn, text, luckGift, msg, false, flyTick, isCaptionCard, timeout);
                }
            } else {
                sendComment(mRelateId, sn, text, luckGift, msg, true, flyTick, isCaptionCard, timeout);
            }
        }
    }

    private AtomicBoolean chatPaused = new AtomicBoolean(false);
    private int retryCount2 = 0;
}
