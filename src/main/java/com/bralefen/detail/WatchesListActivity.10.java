package com.bralefen.detail;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.engine.logfile.LogManager;
import com.bralefen.LivePlayerService;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.bean.event.SwitchAccountEvent;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowPermissionListener;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.LayoutDispatchBase;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.proom.collection.mycollectproom.ProomCollectEventBusBean;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.view.ProomFollowDialoag;
import com.bralefen.dispatch.FinishActivityEvent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.event.ShowMiniCardEvent;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.grpc.BehaviorHelper;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.bean.ProomFollowGuideBean;
import com.bralefen.main.event.FansGroupEventBus;
import com.bralefen.main.keybroaddialog.CommentKeyboardPauseEvent;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.mytaskredpoint.RedPointEventBus;
import com.bralefen.mytaskredpoint.RedPointTipShowEventBusBean;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.NetWorkBean;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Size;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.live.LiveLoadingView;
import com.kailin.yohoo.R;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.qihoo.videocloud.QHVCPreSchedule;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener, NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    private LiveLoadingView loadingView;
    private boolean isSwitchingPage;
    LiveFeed liveFeed;
    String relateId;
    private String sn;
    private String background;
    private String channel;
    private String relayUsign;
    private DispatchChannelInfo dispatchChannelInfo;
    private PlayView playView;
    private long lastRealtime;
    private boolean audioLiveMode;
    private int currentIndex;
    private VerticalViewPager viewPager;
    private WatchesPagerManager pagerManager;
    private WatchesListLoadMore loadMore;
    private int feedCount;
    private int currentPageIndex;
    private String cid;
    private ActivityRotateHelper rotateHelper;
    private String currentUrl;
    private String liveTag;
    private String originalChannel;
    public String channelTag;
    private RenderSurfaceView surfaceView;
    public int tagPosition;
    private RelativeLayout rootLayout;
    private Button button;
    /**
     * Volatile, so every thread sees when the RTC source is swapped in.
     */
    public volatile boolean isRunning = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.instance.getWatchWrapper());
    private AuchorBean author = new AuchorBean();
    private boolean isStopped = false;
    private AtomicBoolean pendingFlag = new AtomicBoolean(false);
    private DebugLookView debugLookView = null;
    private boolean isFirstLoad = false;
    private WeakHandler handler = new WeakHandler(this);
    private boolean isInBackground = false;
    private boolean isPrivacy = false;
    private boolean isMuted = false;
    private boolean isBlocked = false;
    private ProomLinkCompat proomLink = new ProomLinkCompat();
    ModeDispatch modeDispatch = new ModeDispatch();
    private boolean isRelayOn = false;
    private MyTaskRedPointManager taskRedPointManager = null;
    private ProomFollowDialoag followDialog = null;
    private long lastCheckTime = 0;
    private String transType = "";
    private int loadErrorCount = 0;
    private AtomicBoolean isAttached = new AtomicBoolean(false);
    private List<LiveFeed> feedList = new ArrayList<>();
    private SparseArray<LiveLoadingView> loadingViews2 = new SparseArray<>();

    /**
     * Only logs. Because the bind uses BIND_AUTO_CREATE, the service is kept alive for as long as
     * the binding holds.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LivingLog.log("xchen_service", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LivingLog.log("xchen_service", "onServiceDisconnected");
        }
    };

    boolean autoFloatPending = false;

    @Override
    public void onStop() {
        super.onStop();
        // The player service is bound only when the activity is stopped without finishing, so
        // playback can go on in the background. isRelayOn keeps the result of bindService.
        if (!isFinishing()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String nickName = author.getVerifiedName();
                    // For a public room, the room name replaces the anchor name in the service
                    // notification.
                    if (liveFeed.isPRoom) {
                        TextUtils.isEmpty(liveFeed.publicroominfo.prname);
                        nickName = liveFeed.publicroominfo.prname;
                    }
                    Intent serviceIntent = new Intent(AppEnvLite.getContext(), LivePlayerService.class);
                    serviceIntent.putExtra(LivePlayerService.EXTRA_NAME, nickName);
                    LivingLog.log("xchen_service", "watchesActivity onStop");
                    isRelayOn = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
                }
                if (proomLink.isInLink()) {
                    startAudioModeTimer();
                }
            } catch (Throwable e) {
                Log.e("WatchesActivity", "startForegroundService", e);
            }
        }

        CommentKeyboardPauseEvent pauseEvent = new CommentKeyboardPauseEvent();
        pauseEvent.type = 1;
        EventBusManager.getInstance().getDefaultBus().post(pauseEvent);
        ScreenShotListenManager.getInstance().stopListen();
        if (playView != null) {
            playView.onStopped();
        }
        isStopped = true;
        // The widgets move to the background and audience mode starts unless the room is private
        // and not muted. In landscape the widgets are kept as they are.
        if (!isPrivacy || isMuted) {
            if (!isLandscapeOrientation()) {
                VideoRenderEngine.instance.setLiveWidgetsInBackground(true);
            }
            if (playView != null) {
                playView.setAudienceMode(isStopped);
            }
        }
        proomLink.onActivityStop();
        VideoRenderEngine.instance.pauseCameras();
    }

    void switchPlaySource(boolean isRtc, String sn, String usign, String channel, String relateId) {
        // Requests for a room other than the current relateId are ignored. isRunning is true only
        // while the RTC source has replaced the saved one.
        if (TextUtils.equals(this.relateId, relateId)) {
            if (isRunning) {
                if (isRtc) {
                    // While already on RTC, the source is reloaded only when the sn changes.
                    // Repeated requests with the same sn are no-ops.
                    if (!TextUtils.equals(sn, this.sn)) {
                        this.sn = sn;
                        relayUsign = usign;
                        this.channel = channel;
                        refreshSource();
                    }
                } else {
                    handler.removeCallbacks(syncDialogRunnable);
                    isRunning = false;
                    this.sn = currentUrl;
                    relayUsign = liveTag;
                    this.channel = originalChannel;
                    updatePlayViewLayout(false, 0);
                    refreshSource();
                    resetLinkSync();
                }
            } else {
                if (isRtc) {
                    // Arms the sync check before the empty-sn test, so it runs even when no switch
                    // follows.
                    scheduleSyncCompatCheck();
                    if (!TextUtils.isEmpty(sn)) {
                        // The current source must be saved before it is overwritten below. The
                        // non-RTC branch restores exactly these three values when it switches
                        // back.
                        currentUrl = this.sn;
                        liveTag = relayUsign;
                        originalChannel = this.channel;
                        isRunning = true;
                        this.sn = sn;
                        relayUsign = usign;
                        this.channel = channel;
                        refreshSource();
                        updatePlayViewLayout(true, 4);
                    }
                } else {
                    handler.removeCallbacks(syncDialogRunnable);
                    updatePlayViewLayout(false, 0);
                }
            }
        }
    }

    public void updateProomUsers(List<ProomUser> userList) {
        WatchesLiveFloatWindowHelper.instance.setProomUsers(userList);
    }

    public void showFloatWindow(boolean needCheckPermission, boolean needCheckLimit) {
        if (!canMinisize(needCheckPermission)) {
            return;
        }
        if (checkProomLinkLimit(true, needCheckLimit)) {
            return;
        }
        BehaviorHelper.instance.report("floating_live_room");
        if (playView != null && playView.guideView != null) {
            playView.guideView.hide();
        }
        WatchesLiveFloatWindowHelper floatHelper = WatchesLiveFloatWindowHelper.instance;
        floatHelper.setVideoSize(new Size(surfaceView.getWidth(), surfaceView.getHeight()));
        floatHelper.setDisplayRect(watchWrapper.getLayoutManager().getCurrentLayout().getRect());
        floatHelper.setBackgroundManager(watchWrapper.getBackgroundManager());

        WatchIntent watchIntent = new WatchIntent();
        watchIntent.setFocusFeed(liveFeed);
        watchIntent.setPosition(currentIndex);
        watchIntent.setBackground(background);
        watchIntent.setTag(channelTag);
        watchIntent.setTagPosition(tagPosition);
        watchIntent.setTransType(transType);
        watchIntent.setDispatchChannelInfo(dispatchChannelInfo);
        // Requests an audio-only float when the room is in audio mode or the user has switched the
        // float-window preference off.
        if (floatHelper.showFloatLive(this, watchIntent.toIntent(this), audioLiveMode || !PreferenceManager.getFloatWindowSwitch(), new WatchesLiveFloatWindowPermissionListener() {
            @Override
            public void onWaitingForPermission() {
                LivingLog.log("WatchesActivity", "showFloatLive waitingForPermission");
                // Marks the float as pending while the permission screen is up.
                autoFloatPending = true;
            }

            @Override
            public void onCancel() {
                LivingLog.log("WatchesActivity", "showFloatLive onCancel");
                //悬浮权限取消，则finish页面
                finish();
            }
        })) {
            floatHelper.setRoomId(relateId);
            setMinisizeMode(1);
            // playView is detached from the activity layout before the float helper binds it,
            // because a View can have only one parent.
            rootLayout.removeView(playView);
            floatHelper.bindPlayView(playView);
            floatHelper.setWatchWrapper(watchWrapper);

            if (modeDispatch != null) {
                LayoutDispatchBase base = modeDispatch.getLayoutDispatch();
                if (base != null) {
                    base.onDetach();
                    base.setMinisize(true);
                }
                modeDispatch.setEventCodes(floatHelper.getEventCodes());
            }
            floatHelper.setModeDispatch(modeDispatch);
            // Guards a feed with no publicroominfo. A public room with an empty name falls back to
            // a fixed label, and other rooms use the anchor's verified name.
            String nickName = liveFeed.publicroominfo == null ? "" : liveFeed.publicroominfo.prname;
            if (liveFeed.isPRoom) {
                if (TextUtils.isEmpty(nickName)) {
                    nickName = "公共房";
                }
            } else {
                nickName = author.getVerifiedName();
            }
            MinisizeWatchInfo watchInfo = new MinisizeWatchInfo(author.getAvatarM(), nickName, liveFeed.title, 1);

            EventBusManager.getInstance().getDefaultBus().post(watchInfo);
            floatHelper.startPlayback();
            // Runs only when showFloatLive returned true. If permission is still pending or the
            // request was refused, the activity stays open.
            finish();
        }
    }

    public void prepareForExit() {
        // Returns the player and pager to portrait before exit, including every cached loading
        // view.
        if (rotateHelper != null && rotateHelper.isLandscape()) {
            playView.onRotateChanged(true);
            playView.setLandscape(false);
            if (viewPager != null) viewPager.setHorizontalMode(false);

            for (int i = 0; i < loadingViews2.size(); i++) {
                LiveLoadingView loadingView2 = loadingViews2.valueAt(i);
                if (loadingView2 != null) {
                    loadingView2.resetLayout();
                }
            }
        }
        DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("CaptionFragment");
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
        if (viewPager != null) {
            viewPager.setLocked(true);
        }
        if (button != null) {
            button.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.dismiss();
        }
        // Setting isBlocked stops any further follow-guide dialog, because that handler returns
        // early while it is set.
        isBlocked = true;
        stopWatch();
    }

    /**
     * Returns null when there is no watchWrapper, so callers must check the result.
     */
    LiveLoadingView getLoadingView() {
        return watchWrapper == null ? null : watchWrapper.getLoadingView();
    }

    /**
     * Pre-schedules the streams of up to six feeds after and six feeds before the current one,
     * wrapping around the ends of the list.
     */
    void preScheduleNearbyFeeds() {
        if (feedCount == 0 || feedList == null) return;
        // Acts as a re-entry guard. A call made while a pass is running returns at once, and the
        // flag is cleared only at the end of this method.
        if (isAttached.get()) return;
        isAttached.set(true);
        // Without a login, scheduling goes out under uid "0".
        String uid = "0";
        if (UserUtilsLite.isLogin()) {
            uid = UserUtilsLite.getUserId();
        }
        // Falls back to this channel name when no channel has been set on the activity.
        String channel = "live_bralefen_v2";
        if (!TextUtils.isEmpty(this.channel)) {
            channel = this.channel;
        }
        HttpUtilsLite.prepare(BaseApplication.getContext());
        int start = currentIndex;
        int current = start;
        int end = start + 6;
        // Starts at the current feed itself and stops at the list end, so feedCount must not
        // exceed feedList.size().
        while (current < end && current < feedCount) {
            LiveFeed liveFeed = feedList.get(current);
            if (liveFeed != null && liveFeed.relay != null) {
                QHVCPreSchedule.schedulePreDoscheduling(0,
                        liveFeed.getSn(), channel, uid, liveFeed.relay.getUsign());
            }
            current++;
        }
        // Wraps to the head of the list for the forward slots that ran past the end. With
        // feedCount 10 and currentIndex 7, the first loop schedules 7, 8 and 9, leaves current at
        // 10, and this loop schedules 0, 1 and 2.
        for (int i = 0; i < end - current && i < feedCount; i++) {
            LiveFeed liveFeed = feedList.get(i);
            if (liveFeed != null && liveFeed.relay != null) {
                QHVCPreSchedule.schedulePreDoscheduling(0,
                        liveFeed.getSn(), channel, uid, liveFeed.relay.getUsign());
            }
        }
        int before;
        // Walks back from currentIndex - 1 while before > start - 6, which gives at most five
        // feeds. With currentIndex 7 that is 6 down to 2.
        for (before = start - 1; before > start - 6 && before >= 0; before--) {
            LiveFeed liveFeed = feedList.get(before);
            if (liveFeed != null && liveFeed.relay != null) {
                QHVCPreSchedule.schedulePreDoscheduling(0,
                        liveFeed.getSn(), channel, uid, liveFeed.relay.getUsign());
            }
        }
        // Wraps to the tail for the backward slots cut off at index 0. With currentIndex 2, the
        // loop above schedules 1 and 0 and leaves before at -1, so the bound is 9 + 2 + 1 - 6 = 6
        // and this loop schedules 9, 8 and 7.
        for (int i = feedCount - 1; i > feedCount - 1 + start - before - 6 && i >= 0; i--) {
            LiveFeed liveFeed = feedList.get(i);
            if (liveFeed != null && liveFeed.relay != null) {
                QHVCPreSchedule.schedulePreDoscheduling(0,
                        liveFeed.getSn(), channel, uid, liveFeed.relay.getUsign());
            }
        }
        isAttached.set(false);
    }

    /**
     * Runs on a background thread, not the main thread. Events that arrive while the activity is
     * finishing are dropped.
     */
    @Subscribe(
            threadMode = ThreadMode.BACKGROUND
    )
    public void onEventAsync(SwitchAccountEvent event) {
        if (this.isFinishing()) {
            return;
        }

        if (event.type == 1) {
            proomLink.onSwitchAccount();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(ProomFollowGuideBean bean) {
        try {
            // Shows at most one follow dialog at a time, and only for the public room now shown.
            // The dismiss listener clears followDialog so the next event can show one again.
            if (bean == null || isBlocked || !TextUtils.equals(bean.getRoomId(), getProomId()) || followDialog != null) {
                return;
            }

            followDialog = new ProomFollowDialoag(this, R.style.gn);
            if (TextUtils.equals(bean.getTriggerType(), "2")) {
                // Trigger type "2" carries the watch time in whole seconds since lastCheckTime.
                // For example, 90 500 ms gives 90.
                bean.setWatchTime((SystemClock.elapsedRealtime() - lastCheckTime) / 1000);
            }
            followDialog.setData(bean);
            followDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    followDialog = null;
                }
            });
            followDialog.show();
        } catch (Exception e) {
            // Clears the reference on failure so that a later event is not blocked by a dialog
            // that never showed.
            followDialog = null;
            e.printStackTrace();
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(GiftViewEventBean bean) {
        if (playView != null && playView.profileGroup != null) {
            playView.profileGroup.dismiss();
        }
        if (playView.giftView != null) {
            playView.giftView.show(false);
            playView.giftView.selectType(bean.type);
        }

        onGiftViewEvent(bean.authorUid);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(FansGroupEventBus event) {
        if (author != null && TextUtils.equals(author.uid, event.uid)) {
            FansGroupDialogFragment.show(WatchesListActivity.this, event.uid);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(ProomCollectEventBusBean order) {
        if (order == null || modeDispatch.getLayoutDispatch() == null) {
            return;
        }
        modeDispatch.getLayoutDispatch().setCollected(order.isCollect);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(final RedPointEventBus redPointEvent) {
        if (redPointEvent == null) {
            return;
        }

        if (UserUtilsLite.isLogin()) {
            if (playView != null) {
                // Runs the refresh 2000 ms later on playView's queue. Nothing is scheduled when
                // playView is null or the user is logged out.
                playView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (taskRedPointManager != null) {
                            taskRedPointManager.refresh(redPointEvent.type);
                        }
                    }
                }, 2000);

            }
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(RedPointTipShowEventBusBean tipBean) {
        if (tipBean == null) {
            return;
        }
        if (UserUtilsLite.isLogin()) {
            if (playView != null) playView.showTipsForPosition(tipBean.type, tipBean.isShow);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(BasePushMessage baseMessage) {
        if (baseMessage == null) {
            return;
        }
        // Push type 158 refreshes the red point with 100, type 283 refreshes it with 103, and type
        // 310 goes to the hot-word presets. Both refreshes need a login.
        if (baseMessage.mType == 158) {
            LogManager.getInstance().log("redpoint", "WatchesListActivity--收到push--158--消息");
            if (UserUtilsLite.isLogin()) {
                if (taskRedPointManager != null) {
                    taskRedPointManager.refresh(100);
                }
            }
        } else if (baseMessage.mType == 283) {
            LogManager.getInstance().log("redpoint", "WatchesListActivity--收到push--283--消息");
            if (UserUtilsLite.isLogin()) {
                if (taskRedPointManager != null) {
                    taskRedPointManager.refresh(103);
                }
            }
        } else if (baseMessage.mType == 310) {
            if (playView != null && playView.hotWordPresetsManager != null) {
                playView.hotWordPresetsManager.handlePushMessage(baseMessage);
            }

        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(NetWorkBean netWorkBean) {
        if (netWorkBean == null) {
            return;
        }
        switch (netWorkBean.state) {
            case -1:
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.auh));
                break;
            case 0:
                isSwitchingPage = true;
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.auh));
                break;
            case 1:
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.auh));
                break;
            // States 2 and 3 show their toast and then fall through into case 4 with no break.
            case 2:
            case 3:
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.as_));
            case 4:
                // A reload after reconnecting happens only if state 0 was seen first. The flag is
                // reset after one reload.
                if (isSwitchingPage) {
                    if (playView != null && watchWrapper != null) {
                        DataSupport dataSupport = watchWrapper.dataSupport;
                        if (dataSupport != null) {
                            dataSupport.reload(relateId, false);
                        }
                    }
                    // A public room reconnects its link. Other rooms restart the stream from the
                    // feed's sn and relay, and are skipped when relay is null.
                    if (liveFeed != null && liveFeed.isPRoom) {
                        if (proomLink != null) {
                            proomLink.reconnect(true);
                        }
                    } else {
                        if (liveFeed != null && liveFeed.relay != null) {
                            startLivePlay(isPrivacy, liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, false, true);
                        }
                    }
                    isSwitchingPage = false;
                }
                break;

        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(FinishActivityEvent event) {
        if (event != null) {
            event.getTarget();
            throw null;
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(ShowMiniCardEvent event) {
        if (playView != null && playView.profileGroup != null) {
            playView.profileGroup.showMiniCard(event.uid);
        }
    }

    private void refreshSource() {
    }

    private void resetState() {
    }

    private boolean checkFloatEligible() {
        return false;
    }

    void onPlayerReady() {
    }

    public void onPlayerPaused() {
    }

    void onPlayerResumed() {
    }

    public boolean isCommentEnabled() {
        return false;
    }

    @Override
    public void onBlockChanged(boolean blocked) {
    }

    @Override
    public void onRefresh() {
    }

    public FragmentActivity getFragmentActivity() {
        return this;
    }

    public Context getContextSelf() {
        return this;
    }
}
