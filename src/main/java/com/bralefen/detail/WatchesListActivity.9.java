package com.bralefen.detail;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.PagerAdapter;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.dialog.AppListPermissionMgr;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.checkin.bean.CheckinEvent;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.gift.GiftThumbnailManager;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.grpc.BehaviorHelper;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.praisedialog.StorePraiseManager;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.sharelink.bean.SharelinkColseLinkBean;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.ChangeUserBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.wallet.MyWalletCache;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchAuthorInfoCache;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen live room that pages vertically through a feed list; currentIndex is the feed
 * position and currentPageIndex the pager position one above it.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    public static boolean sActive;

    private LiveLoadingView loadingView;

    LiveFeed liveFeed;

    String relateId;

    private String sn;

    private String background;

    private SeiManager seiManager;
    private FaceuGameManager faceuGameManager;
    private DispatchChannelInfo dispatchChannelInfo;

    private PlayView playView;

    /**
     * Index into feedList, taken from the "position" extra or 0; the pager shows it at
     * currentIndex + 1.
     */
    private int currentIndex;

    private VerticalViewPager viewPager;
    private WatchesPagerManager pagerManager;
    private WatchesListLoadMore loadMore;

    private int feedCount;

    private int currentPageIndex;

    private String action;
    private String firstTab;
    private String secondTab;

    public SecretLiveView secretLiveView;

    private int gameStatus;

    private String fromSource;

    private WatchTaskManager watchTaskManager;
    private ActivityRotateHelper rotateHelper;
    private String extraInfo;
    private String extraData;

    public String channelTag;

    private RenderSurfaceView renderSurfaceView;

    public int tagPosition;

    private RelativeLayout rootLayout;

    private Button button;

    private EditInputView editInputView;

    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.instance.getWatchWrapper());

    private AuchorBean author = new AuchorBean();

    private boolean isStopped = false;

    private WeakHandler handler = new WeakHandler(this);

    private boolean isPrivacy = false;

    private boolean isMuted = false;
    private boolean isBlocked = false;
    private ProomLinkCompat proomLink = new ProomLinkCompat();
    ModeDispatch modeDispatch = new ModeDispatch();

    private MaixuManager maixuManager = new MaixuManager();
    private boolean isFaceuEnabled = false;

    private MyTaskRedPointManager taskRedPointManager = null;
    private String clickSource = "click";

    private H264Widget h264Widget = null;
    FaceuController faceuController = new FaceuController();
    private Ogre3DController ogreController = new Ogre3DController();

    private String transType = "";
    private String subTag = "";

    private List<LiveFeed> feedList = new ArrayList<>();
    private LinkedList<LiveLoadingView> loadingViews = new LinkedList<>();
    private SparseArray<LiveLoadingView> loadingViews2 = new SparseArray<>();

    /**
     * Checked and cleared once in onResume; if overlay permission is missing then, the auto-float
     * preference is switched off.
     */
    boolean autoFloatPending = false;
    private String clickText = "点击";

    @Override
    public void onDestroy() {
        BehaviorHelper.instance.onPageExit("live_room");
        super.onDestroy();
        LivingLog.info("asyncLayoutInflater", "Activity onDestroy");
        if (faceuGameManager != null) {
            faceuGameManager.release();
        }
        LashouSubscriptManager.getInstance().clear();
        QRCodeUtil.getInstance().release();
        GiftExtraTitleManager.getInstance().clear();
        NobleInvisibleHelper.getInstance().clear();
        // The player, sync pull, layout listener and watchWrapper supports are released only when
        // shouldKeepPlayer() is false; otherwise they outlive this activity.
        if (!shouldKeepPlayer()) {
            MultiSyncPull.Companion companion = MultiSyncPull.Companion;
            companion.getInstance().stop();
            companion.getInstance().removeListener(this);
        }
        stopLiveService();
        cancelRefreshTimer();
        WatchAuthorInfoCache.getInstance().clear();
        NetworkStateManager.getInstance().unregister(this);
        FansGroupManager.getInstance().clear();
        NobleIdGlobalState.removeListener(this);
        // Cleared here only; onNewIntent and the lifecycle callbacks shown never set it.
        sActive = false;
        AppEnvLite.setWatching(false);
        if (rotateHelper != null) {
            rotateHelper.setRotateListener(null);
            rotateHelper.release();
            rotateHelper = null;
        }
        setScreenState(0);
        GiftThumbnailManager.getInstance().clear();
        ChatMessageLossManager.reset();
        if (faceuController != null) {
            faceuController.release();
        }
        if (ogreController != null) {
            ogreController.onDestroy();
        }
        if (!shouldKeepPlayer() && getLiveLayoutManager() != null) {
            getLiveLayoutManager().setLayoutChangeListener(null);
        }
        if (secretLiveView != null) {
            secretLiveView.setPrivacyLiveCallBack(null);
            secretLiveView.release();
            secretLiveView = null;
        }
        if (button != null) {
            button.setOnClickListener(null);
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        if (!shouldKeepPlayer()) {
            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                watchWrapper.dataSupport.release();
            }
            if (playView != null) {
                playView.setOnLiveStateListener(null);
                playView.setCallback(null);
                playView.release();
                playView = null;
            }
        }
        rootLayout = null;
        privacyLiveCallback = null;
        pageChangeListener = null;
        // The live state listener is kept when the player is kept, so the surviving player can
        // still report to it.
        if (!shouldKeepPlayer()) {
            liveStateListener = null;
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        EventBusManager.getInstance().getBus().post(new CheckinEvent(1));
        if (editInputView != null) {
            editInputView.release();
            editInputView.setListener(null);
            editInputView = null;
        }
        LaShouBaseManager.getInstance().release();
        LaShouNoticeManager.getInstance().release();
        if (maixuManager != null) {
            maixuManager.stop();
            maixuManager.release();
        }
        if (!shouldKeepPlayer()) {
            if (modeDispatch != null) {
                modeDispatch.release();
            }
            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                watchWrapper.chatPushSupport.setListener(null);
                watchWrapper.chatPushSupport.release();
                watchWrapper.chatPushSupport = null;
            }
            // The dataSupport and wrapper are dropped only after the chat support is detached and
            // released above.
            watchWrapper.dataSupport = null;
            watchWrapper = null;
        }
        if (renderSurfaceView != null) {
            renderSurfaceView.removeOnLayoutChangeListener(surfaceLayoutChangeListener);
        }
        surfaceLayoutChangeListener = null;
        renderSurfaceView = null;
        WorldRedPackageManager.getInstance().bind("", null);
        ScreenShotListenManager.getInstance().release();
        StorePraiseManager.reset();
        ProomStateGetter.getInstance().setPublicRoom(false);
        PartyRoomOrderManager.Companion.getInstance().setListener(null);
        if (taskRedPointManager != null) {
            taskRedPointManager.release();
        }
        if (h264Widget != null) {
            VideoRenderEngine.instance.removeWidget(h264Widget, true);
            h264Widget = null;
        }
        SnackBarHelper.getInstance().release();
    }

    /**
     * Runs on a background thread, so the unread check and onSwitchAccount happen off the UI
     * thread; the UI refresh is posted separately.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(ChangeUserBean bean) {
        if (isFinishing()) {
            return;
        }
        resetUserState();
        if (UserUtilsLite.isLogin()) {
            // Carries the unread result computed here into the UI runnable below.
            AtomicBoolean hasUnread = new AtomicBoolean(false);
            if (PushDataManager.getInstance().hasUnread()) {
                hasUnread.set(true);
            }
            if (bean != null) {
                onSwitchAccount(bean.isSwitchAccount);
            }
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity can finish between posting and running, so it is checked again
                    // on the UI thread.
                    if (WatchesListActivity.this.isFinishing()) {
                        return;
                    }
                    CommentAreaBlockManager.getInstance().refresh();
                    // With faceu enabled the whole live room is reloaded instead of refreshing
                    // chat, player and red-point state one by one.
                    if (isFaceuEnabled) {
                        reloadLive();
                    } else {
                        if (playView != null && playView.chatController != null) {
                            if (hasUnread.get()) {
                                playView.chatController.setForceRefresh(true);
                            }
                            playView.chatController.onUserChanged();
                        }
                        if (playView != null) {
                            playView.refreshUser();
                        }
                        if (taskRedPointManager != null) {
                            taskRedPointManager.refresh(0);
                        }
                    }
                    // Restarts the watch task for the new user on the same room, tagged "scroll";
                    // tjdot falls back to "" when there is no feed.
                    if (watchTaskManager != null) {
                        watchTaskManager.stop();
                        String tjdot = liveFeed != null ? liveFeed.tjdot : "";
                        watchTaskManager.start(relateId, subTag, tjdot, "scroll");
                    }
                    refreshUserInfo();
                    // Rooms opened from the follow list keep swipe-up disabled after a user
                    // change.
                    if (TextUtils.equals(fromSource, Events.VideoFrom.FOCUSES.name()) && viewPager != null) {
                        viewPager.setSwipeUpEnabled(false);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SharelinkColseLinkBean event) {
        LivingLog.debug("EventBus-CihperParse", "222222---收到暗号跳转关闭连麦通知");
        if (event == null) {
            return;
        }
        // A close-link notice only acts in a public room and only while this user is on the mic.
        if (ProomStateGetter.getInstance().isPublicRoom()) {
            LivingLog.debug("EventBus-CihperParse", "3333---当前为公共房");
            if (playView != null && playView.proomLinkGroup != null && playView.proomLinkGroup.isLinking()) {
                LivingLog.debug("EventBus-CihperParse", "44444---自己是上麦状态---关麦");
                playView.proomLinkGroup.closeLink();
            }
        } else {
            LivingLog.debug("EventBus-CihperParse", "55555---当前为普通直播间");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 1 is the portrait orientation constant; the render engine is told the same so the two
        // stay in sync.
        setRequestedOrientation(1);
        VideoRenderEngine.instance.setLandscape(false);
        // A private room's list and secret view are cleared before the intent is read, so this
        // happens even when the intent has no focusinfo.
        if (isPrivacy) {
            feedList.clear();
            removeSecretLiveView();
        }
        LiveFeed newFocusInfo = intent.getParcelableExtra("focusinfo");
        if (newFocusInfo == null) {
            return;
        }
        clearLastFeed();

        // Logged before the fields are overwritten below, so the event carries the previous room's
        // source, id and author.
        EventAgentWrapper.onLivePlayEvent(this, this.fromSource, this.relateId, (null == author) ? "" : author.uid, UserUtilsLite.getUserId(), currentIndex,
                background, AppEnvLite.getChannel());
        LogManager.getInstance().write("WatchesActivity", "onNewIntent stopFragment");
        stopPlaying();
        liveFeed = newFocusInfo;
        relateId = newFocusInfo.relateid;
        background = intent.getStringExtra("background");
        author = newFocusInfo.author;
        sn = newFocusInfo.getSn();
        isPrivacy = newFocusInfo.isPrivacy();
        channelTag = intent.getStringExtra("tag");
        tagPosition = intent.getIntExtra("tagposition", 0);
        transType = intent.getStringExtra("trans_type");
        if (pagerManager == null) {
            pagerManager = WatchesPagerManager.getInstance();
        }

        action = intent.getStringExtra("action");

        firstTab = intent.getStringExtra("firstTab");
        secondTab = intent.getStringExtra("secondTab");
        gameStatus = intent.getIntExtra("p", -1);

        if (playView != null) {
            playView.setChannelTag(channelTag);
        }
        loadMore = createLoadMore(channelTag);
        List<LiveFeed> list = pagerManager.getFeeds(channelTag);
        fromSource = intent.getStringExtra("from");
        if (rotateHelper != null) {
            rotateHelper.reset();
        }
        subTag = intent.getStringExtra("subtag");
        // A private room needs a login; without one the activity finishes and the pager is not
        // rebuilt.
        if (isPrivacy) {
            if (!UserUtilsLite.isLogin()) {
                jumpToLogin();
                finish();
                return;
            }
            feedList.clear();
            feedList.add(newFocusInfo);
        } else if (list != null && list.size() > 0) {
            feedList.clear();
            feedList.addAll(list);
            currentIndex = intent.getIntExtra("position", 0);
        } else {
            feedList.clear();
            feedList.add(0, newFocusInfo);
            currentIndex = 0;
        }
        feedCount = feedList.size();
        // Scrolling is off when there is nothing to page to, for example an empty or one-item
        // list.
        if (feedCount <= 1) {
            if (viewPager != null) {
                viewPager.setScrollEnabled(false);
            }
        } else {
            if (viewPager != null) {
                viewPager.setScrollEnabled(true);
            }
        }
        // Cached loading views belong to the old pages and are dropped before the adapter is
        // refreshed.
        loadingViews.clear();
        loadingViews2.clear();
        if (loadingView != null) {
            loadingView.setBackgroundUrl(background);
            loadingView.setLoadingText(StringUtils.getString(com.kailin.yohoo.R.string.live_loading));
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        // Click label and source go back to their defaults for the new room.
        clickText = "点击";
        clickSource = "click";
        if (isPrivacy) {
            showPrivacyPage(0);
        } else if (viewPager != null) {
            // Pager index is one above the feed index, e.g. position 3 opens page 4.
            currentPageIndex = currentIndex + 1;
            if (list != null && list
                    .size() != 0) {
                viewPager.setCurrentItem(currentPageIndex, false);
                // Called directly rather than relying on the pager to report the selection, so the
                // selection logic runs for the restored page.
                pageChangeListener.onPageSelected(currentPageIndex);
            } else {
                viewPager.setCurrentItem(currentPageIndex, false);
                // Without a channel list nothing is selected here; only the loading view is shown,
                // with arguments 500 and 0.
                showLoading(500, 0);
            }
        }
        if (this.button != null) {
            // 0 is View.VISIBLE.
            this.button.setVisibility(0);
            // The delayed message is only queued in portrait.
            if ((rotateHelper != null) && !rotateHelper.isLandscape()) {
                handler.sendEmptyMessageDelayed(21001, 1000L);
            }
        }

        loadBlurBackground();


        dispatchChannelInfo = intent.getParcelableExtra("key_is_dispatch_channel");
        if (dispatchChannelInfo != null){
            // The dispatch info is matched to the rebuilt feed list; applyChannelInfo is called
            // even when it is null.
            dispatchChannelInfo.updateLiveList(feedList);
        }
        applyChannelInfo(dispatchChannelInfo, playView);

        LivingLog.info("WatchesActivity", "onNewIntent,intetntInfo:" + getIntentInfo());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playView != null) {
            playView.onPause();
        }
        ScreenShotListenManager.getInstance().stopListen();

        // The current mode is paused after the player, mirroring onResume, which resumes the
        // player first.
        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
            modeDispatch.getCurrentMode().onPause();
        }
    }

    @Override
    public void onPlayerError(String msg, int what, long streamId) {
        // Errors are reported against the room that is current when the callback fires.
        WarningReportService.instance.reportPlayerError(relateId, msg, what, streamId);
    }

    @Override
    public void onPlayerFirstFrameTimeout(String streamUrl) {
        WarningReportService.instance.reportFirstFrameTimeout(relateId, streamUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playView != null) {
            playView.onResume();
        }

        // Screenshot listening is not started in a blocked room.
        if (!isBlocked) {
            ScreenShotListenManager.getInstance().startListen();
        }

        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
            modeDispatch.getCurrentMode().onResume();
        }
        // Any throwable from stopping the timer or service is only logged, so the rest of onResume
        // still runs.
        try {
            cancelRefreshTimer();

            stopLiveService();

            // The render engine is unpaused here only while a party-room link is active.
            if (proomLink.isInLink()) {
                VideoRenderEngine.instance.setPaused(false);
            }
        } catch (Throwable th) {
            LivingLog.error("WatchesActivity", "stopService", th);
        }

        TreasureBoxManager.getInstance().check();

        if (autoFloatPending) {
            autoFloatPending = false;
            // When the overlay permission is missing the auto-float preference is turned off, so
            // later resumes do not try again.
            if (WatchesLiveFloatWindowHelper.instance.canDrawOverlays()) {
                showFloatWindow(false, false);
            } else {
                ToastUtils.show(AppEnvLite.getContext(), com.kailin.yohoo.R.string.float_window_permission_denied);
                PreferenceManagerLite.putBoolean("watch_live_auto_float", false);
            }
        }
        // The app-list permission check runs only after privacy consent.
        if (PrivacyConfig.instance.isAgreed()) {
            AppListPermissionMgr.instance.check(AppListPermissionMgr.CALL_TYPE.CALL_TYPE_WATCH_LIVE, this, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        VideoRenderEngine.instance.onStart();
        if (ogreController != null) {
            ogreController.onStart();
        }

        getFragmentActivity();
        EventAgentWrapper.onPagestart(this, getClass().getName());
        // A private room skips restoring playback on start unless it is muted.
        if (!isPrivacy || isMuted) {
            if (playView != null) {
                playView.setBackgroundMode(false);
            }

            // A party-room link is restored only when coming back from a stop in a room that is
            // not blocked.
            if (isStopped && !isBlocked && liveFeed.isPRoom) {

                proomLink.restore(isStopped);
            }

            if (playView != null) {
                playView.onStart();
            }

        }
        // Reset on every start, so the restore above only applies to the first start after a stop.
        isStopped = false;

        MyWalletCache.getInstance().refresh();

        SnackBarHelper.getInstance().resume();
    }


}
