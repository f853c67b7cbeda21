package com.bralefen.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.StreamBean;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.debuginfo.DebugInfoManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.CombineSnBean;
import com.prinono.zego.bean.LinkCompatBean;
import com.qihoo.qchatkit.bean.WatchesListOrientationChanged;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener, NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener, PersonalFansGroupFragment.EnvAware,
        CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener,
        IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    private LiveLoadingView loadingView;
    LiveFeed liveFeed;
    String relateId;
    private String sn;
    private String linkId;
    private String channel;
    private String relayUsign;
    private long startTime;
    private long lastSwitchTime;
    private PlayView playView;
    private long lastRealtime;
    private long lastMillis;
    private VerticalViewPager viewPager;
    private boolean isLandscapeVideo;
    private String action;
    public SecretLiveView secretLiveView;
    private int currentIndex;
    private WatchTaskManager watchTaskManager;
    private ActivityRotateHelper rotateHelper;
    private String liveSource;
    private RenderSurfaceView surfaceView;
    private Button button;
    private VipBean vipBean;
    /**
     * volatile, because it is checked from sync callbacks that may run off the UI thread.
     */
    public volatile boolean isRunning = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.Companion.getWatchWrapper());
    private AuchorBean author = new AuchorBean();
    private DebugLookView debugLookView = null;
    private WeakHandler mHandler = new WeakHandler(this);
    private boolean isInBackground = false;
    private boolean isBlocked = false;
    ModeDispatch modeDispatch = new ModeDispatch();
    private LiveFeed pendingFeed = new LiveFeed();
    private int videoWidth = 0;
    private int videoHeight = 0;
    private String clickSource = "click";
    FaceuController faceuController = new FaceuController();
    private String subTag = "";
    boolean isSwitching = false;
    /**
     * Read and written from the handler; the atomic type keeps the flag visible across threads.
     */
    private AtomicBoolean chatPaused = new AtomicBoolean(false);
    /**
     * Loading views are keyed by int; 21001 and rotation walk them with valueAt, so null entries
     * are tolerated.
     */
    private SparseArray<LiveLoadingView> loadingViews2 = new SparseArray<>();
    private String clickText = "点击";

    /**
     * With false, the existing start values are only copied into the last* fields. startTime uses
     * the monotonic clock and lastSwitchTime uses wall time, so each must be compared only with
     * its own clock.
     */
    public void syncStartTime(boolean needLastSwitchTime) {
        if (needLastSwitchTime) {
            startTime = SystemClock.elapsedRealtime();
            lastSwitchTime = System.currentTimeMillis();
        }
        lastRealtime = startTime;
        lastMillis = lastSwitchTime;
        if (surfaceView == null) {
            return;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Delayed messages can arrive after finish() is called. The return below stops them from
        // touching views.
        getFragmentActivity();
        getFragmentActivity();
        if (isFinishing()) {
            return;
        }

        switch (msg.what) {
            // 33 pauses: mark the feed paused and disable pager paging. The loading view is shown
            // only when not blocked, and paging is disabled only then.
            case 33:
                if (liveFeed != null) {
                    liveFeed.setPause(Boolean.TRUE);
                }
                if (loadingView != null && !isBlocked) {
                    loadingView.show();
                    if (viewPager != null) {
                        viewPager.loadMore(Boolean.FALSE);
                    }
                }
                break;
            // 34 undoes 33 unconditionally and hides the button.
            case 34:
                if (liveFeed != null) {
                    liveFeed.setPause(Boolean.FALSE);
                }
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                if (viewPager != null) {
                    viewPager.loadMore(Boolean.TRUE);
                }
                button.setVisibility(View.INVISIBLE);
                break;
            case 101: {
                String content = (String) msg.obj;
                sendMessage(relateId, author.getUid(), content, msg.arg1, "", msg.arg2);
                break;
            }
            case 111: {
                // A null or empty notice text is passed to the mode as "".
                int type = msg.arg1;
                String content = (String) msg.obj;
                String text = "";
                if (!TextUtils.isEmpty(content)) {
                    text = content;
                }
                if (modeDispatch.getCurrentMode() != null) {
                    modeDispatch.getCurrentMode().onNoticeMessage(type, text);
                }
                break;
            }
            case 1031:
                // The start time is reset only when sn, relayUsign and channel are all non-empty.
                if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(relayUsign) && !TextUtils.isEmpty(channel)) {
                    syncStartTime(true);
                }
                break;
            case 3001: {
                String feedId = (String) msg.obj;
                // Counted only while resumed and only if the id still matches the current feed.
                if (feedId != null && !isActivityPaused) {
                    if (liveFeed != null && feedId.equals(liveFeed.relateid)) {
                        EventAgentWrapper.onEvent(this, "vertical_horizontal");
                    }
                }
                break;
            }
            case 9001:
                LivingLog.info("abc-igift", "MSG_FACEU_ERROR");
                if (faceuController != null) {
                    faceuController.onFaceuError();
                }
                break;
            case 17748:
                // Chat push is resumed; the atomic flag keeps the state consistent when it is read
                // from other threads.
                chatPaused.set(false);
                if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                    watchWrapper.chatPushSupport.setPaused(chatPaused.get());
                }
                break;
            case 21001:
                // Posted one second after returning to portrait. It resets every loading view held
                // in loadingViews2, skipping null entries.
                for (int i2 = 0; i2 < loadingViews2.size(); i2++) {
                    LiveLoadingView loadingView2 = loadingViews2.valueAt(i2);
                    if (loadingView2 != null) {
                        loadingView2.resetLayout();
                    }
                }
                break;
            case 44004:
                if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                    modeDispatch.getCurrentMode().onContinueTip();
                }
                break;
            case 104:
                if (modeDispatch.getCurrentMode() != null) {
                    modeDispatch.getCurrentMode().updateFollowButton();
                }
                break;
            case 105:
                if (playView != null) {
                    playView.onRotateChanged(isInBackground);
                }
                if (modeDispatch.getCurrentMode() != null) {
                    modeDispatch.getCurrentMode().onRotateChanged();
                }
                break;
            case 161:
                if (liveFeed != null && liveFeed.isPRoom) {
                    if (playView != null) {
                        playView.showPopupTipsDefault();
                    }
                } else {
                    if (modeDispatch != null && playView != null) {
                        playView.showBottomTips(modeDispatch.getModeState());
                    }
                }
                break;
            case 162:
                // The action is consumed once and then cleared, so a repeated 162 does not open
                // the gift panel again.
                if (TextUtils.equals("showGift", action)) {
                    showGift(author.uid);
                    action = "";
                }
                break;
            case 3003:
                if (isNormalLiveRoom()) {
                    if (watchWrapper != null && watchWrapper.dataSupport != null) {
                        watchWrapper.dataSupport.onAnchorLink(author.getUid());
                    }
                }
                break;
            case 3004:
                // The non-link callback is suppressed while a caption fragment is shown.
                if (isNormalLiveRoom() && !hasCaptionFragment()) {
                    if (watchWrapper != null && watchWrapper.dataSupport != null) {
                        watchWrapper.dataSupport.onAnchorNonLink(author.getUid());
                    }
                }
                break;
            case 1009:
                if (playView != null) {
                    playView.setVipInfo(relateId, vipBean);
                }
                break;
            case 1010:
                LivingLog.debug("WatchesActivity", "CREATE_INIT..." + relateId + " THIS = " + this);
                onCreateInit();
                break;
            case 1011:
                // Non-proom rooms show a notice tip and schedule it again every five minutes
                if (liveFeed != null && !liveFeed.isPRoom) {
                    if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                        modeDispatch.getCurrentMode().addLocalTip(
                                ChatLocalTips.createNoticeTip(StringUtils.getString(com.kailin.yohoo.R.string.axt)), 1, "");
                    }
                    // The chain stops once the feed is null or becomes a proom, because only then
                    // is nothing rescheduled.
                    mHandler.sendEmptyMessageDelayed(1011, 300000L);
                }
                break;
            case 1012:
                if (playView != null) {
                    playView.playHelper.refresh(true);
                }
                break;
            case 11001:
                // arg1 2001 marks playback start.
                if (msg.arg1 == 2001) {
                    LivingLog.info("WatchesActivity", "开始播放");
                    if (viewPager != null) {
                        viewPager.loadMore(Boolean.TRUE);
                    }
                    if (secretLiveView != null) {
                        secretLiveView.onLiveStart();
                        // A blocking secret view returns early, so neither the watch task nor the
                        // mode's onLiveStart runs.
                        if (secretLiveView.isBlocking()) {
                            return;
                        }
                    }
                    if (watchTaskManager != null) {
                        // liveFeed must be non-null here, because tjdot is read without a check.
                        watchTaskManager.startWatchTask(relateId, subTag, liveFeed.tjdot, clickSource);
                        onWatchTaskStarted();
                        // After the first watch task starts, later starts are attributed to
                        // scrolling instead of clicking.
                        clickText = "滑动";
                        clickSource = "scroll";
                    }
                    if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                        modeDispatch.getCurrentMode().onLiveStart();
                    }
                    DebugInfoManager.isDebugEnabled();
                }
                break;
            case 11002:
                onPlayStateChanged(2);
                break;
            case 11003:
                // arg1 and arg2 carry the video width and height and are kept for the debug view.
                setViewVideoSize(videoWidth = msg.arg1, videoHeight = msg.arg2, isLandscapeVideo);
                if (DebugInfoManager.isDebugEnabled()) {
                    if (debugLookView != null) {
                        debugLookView.setVideoSize(videoWidth, videoHeight);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean canHandleConfigChange() {
        if (playView != null && playView.isInLinkMic()) {
            ToastUtils.showToastRes(this, com.kailin.yohoo.R.string.bwl);
            return false;
        }
        if (isBlocked) {
            return false;
        }
        if (hasExitRecommendFragment()) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when going up is not allowed: the proom group is already linking or waiting.
     * When up is false it always returns false, as it does when no group exists. playView must be
     * non-null.
     */
    public boolean checkProomLinkLimit(boolean showToast, boolean up) {
        ProomLinkGroup group = playView.proomLinkGroup;
        if (group == null) {
            return false;
        }
        if (up && group.isLinking()) {
            if (showToast) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailin.yohoo.R.string.bbe));
            }
            return true;
        }
        if (up && group.isLinkWaiting()) {
            if (showToast) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailin.yohoo.R.string.bbf));
            }
            return true;
        }

        return false;
    }

    @Override
    public void onSyncData(MultiSyncData data) {
        SyncValue link_mic = data.getSyncValue("link_mic");
        if (link_mic != null) {
            PRoomLinkBean proomLinkBean = link_mic.getBeanAs(PRoomLinkBean.class);
            if (proomLinkBean != null) {
                LiveMicLayoutBean link = proomLinkBean.link;
                // A link with extra data turns the current feed into a proom and drops the loading
                // screen. Nothing happens while loadingView is null. liveFeed must be non-null
                // here.
                if (link != null && link.getExtra() != null && loadingView != null) {
                    LogManager.getInstance().debug("proom watcheListActivity syncpull :" + proomLinkBean.toString() + " - currliveid=" + relateId);
                    liveFeed.publicroominfo = proomLinkBean.link.getExtra();
                    updateProomInfo(liveFeed.publicroominfo);
                    liveFeed.isPRoom = true;
                    loadingView.dismiss();
                    if (viewPager != null) {
                        viewPager.loadMore(Boolean.TRUE);
                    }
                }
            }
        }
        // Stream changes from sync are applied only while playback is not already running.
        if (!isRunning) {
            SyncValue syncValue = data.getSyncValue("stream");
            if (syncValue != null) {
                StreamBean streamBean = syncValue.getBeanAs(StreamBean.class);
                if (streamBean != null) {
                    liveStateListener.onStreamChanged(streamBean.type, streamBean.stream, streamBean.relay);
                }
            }
        }
        // Combined stream switching applies only to normal rooms, not to game or proom feeds, and
        // only when the android field is non-empty.
        if (!isGameFeed() && !isPRoomFeed()) {
            SyncValue compat = data.getSyncValue("compat");
            if (compat != null) {
                LinkCompatBean linkCompatBean = compat.getBeanAs(LinkCompatBean.class);
                if (linkCompatBean != null) {
                    if (linkCompatBean.data != null) {
                        CombineSnBean combineSnBean = linkCompatBean.data.combineSn;
                        if (combineSnBean != null) {
                            if (!TextUtils.isEmpty(linkCompatBean.data.combineSn.android)) {
                                // low is whether the android value compares as lower than
                                // "8.1.5.1011".
                                boolean low = Utils.isLowerVersion(linkCompatBean.data.combineSn.android, "8.1.5.1011");
                                CombineSnBean snBean = linkCompatBean.data.combineSn;
                                switchPlaySource(low, snBean.sn, snBean.usign, snBean.channel, compat.getId());
                            }
                        }
                    }

                }
            }
        }
        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
            modeDispatch.getCurrentMode().onSyncData(data);
        }

    }

    /**
     * Returns true as soon as the restore is posted to the UI thread, before the feed fields are
     * actually swapped back. Acts only when a pending feed is held and the link no longer contains
     * this viewer's linkId. link must be non-null.
     */
    boolean leavePRoomIfNeeded(LiveMicLayoutBean link) {
        if (pendingFeed != null && !TextUtils.isEmpty(pendingFeed.relateid)) {
            if (!link.isLinkidExist(linkId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogManager.getInstance().info("WatchesActivity", "leavePRoom stopFragment");
                        stopPlaying();
                        // Restore the feed that was playing before entering the proom
                        liveFeed.relateid = pendingFeed.relateid;
                        liveFeed.author = pendingFeed.author;
                        liveFeed.setSn(pendingFeed.getSn());
                        liveFeed.relay = pendingFeed.relay;
                        // The watcher count is zeroed because the restored feed's count is not
                        // known here.
                        liveFeed.watches = 0;
                        liveFeed.fromWhere = "publicroom";
                        relateId = liveFeed.relateid;
                        sn = liveFeed.getSn();
                        Relay relay = liveFeed.relay;
                        if (relay != null) {
                            relayUsign = relay.getUsign();
                            channel = liveFeed.relay.channel;
                        }
                        liveFeed.isPRoom = false;
                        liveFeed.publicroominfo = null;
                        // Clearing pendingFeed.relateid makes later calls return false once this
                        // has run.
                        pendingFeed.relateid = "";
                        pendingFeed.author = null;
                        linkId = "";
                        WatchesListActivity.this.showLoading(0, 0);
                    }
                });

                return true;
            }
        }
        return false;
    }


    public void stopPlaying() {
        stopWatch();
        // In landscape the player is left running; only the watch and paging stop.
        if (!isLandscapeOrientation()) {
            if (playView != null) {
                playView.stopPlay();
            }
        }
        if (viewPager != null) {
            viewPager.loadMore(Boolean.FALSE);
        }
    }

    @Override
    public void notifyServer() {
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onFailure(HttpError error, int errorCode, String responseObject, JSONObject extra) {
                LivingLog.info("jdoe", "notify server  fail：" + responseObject);
            }

            @Override
            public void onResponse(JSONObject responseObject) {
                LivingLog.info("jdoe", "notify server  success!!!");
            }
        };

        // Sends rid and uid. A failure is only logged and there is no retry.
        HttpRequest<JSONObject> jsonRequest = new JsonRequest(1, HttpConstant.LASHOU.NOTIFY_URL, listener);
        jsonRequest.addPostParameter("rid", relateId);
        jsonRequest.addPostParameter("uid", UserUtilsLite.getUserId());
        HttpClient.addRequest(jsonRequest);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isFinishing()) {
            return;
        }
        // 2001 with RESULT_OK ends the live session: sync stops, the finish state is shown, and
        // recommendations load before the mode finishes.
        if (requestCode == 2001 && (resultCode == RESULT_OK) && playView != null) {
            MultiSyncPull.Companion.getInstance().stopSync();
            playView.showFinishState(isInBackground);
            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                watchWrapper.dataSupport.loadRecommend(relateId, author.getUid());
                watchWrapper.dataSupport.requestRecommend(relateId, false);
            }
            if (modeDispatch != null) {
                modeDispatch.onFinish();
            }
        }

        if (requestCode == 10001) {
            handleProomNicknameResult(resultCode, data);
        }

        if (requestCode == 10002 || requestCode == 10003 || requestCode == 10006) {
            handleModifyProomResult(resultCode, data, requestCode);
        }
        // super runs last, after the room-specific results are handled.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playView != null) {
            playView.onConfigurationChanged(newConfig);
        }
        // Rotation handling is skipped while in link mic, blocked, or showing the exit recommend
        // fragment.
        if (!canHandleConfigChange()) {
            return;
        }
        LivingLog.debug("abc-watch", "onConfigurationChanged, new Orientation:" + newConfig.orientation + ", watcesView:" + playView);
        if (rotateHelper != null && rotateHelper.isOrientationChanged(newConfig)) {
            // Listeners are told before the pager, player and mode switch layout.
            EventBusManager.getInstance().getEventBus().post(new WatchesListOrientationChanged());
            if (viewPager != null) {
                viewPager.setLandscape(rotateHelper.isLandscape());
            }
            if (playView != null) {
                playView.onLandscapeChanged(rotateHelper.isLandscape());
            }
            if (modeDispatch != null) {
                modeDispatch.onLandscapeChanged(rotateHelper.isLandscape());
            }
            if (rotateHelper.isLandscape()) {
                for (int i = 0; i < loadingViews2.size(); i++) {
                    LiveLoadingView loadingView2 = loadingViews2.valueAt(i);
                    if (loadingView2 != null) {
                        loadingView2.setPortraitMode(false);
                    }
                }
            } else {
                // Back in portrait the loading views are reset a second later
                mHandler.sendEmptyMessageDelayed(21001, 1000);
            }
        }

        if (isInBackground && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            EventAgentWrapper.onEvent(WatchesListActivity.this, "vertical_horizontal");
        }
        // Any pending 3001 is dropped, so a delayed orientation event never fires after a newer
        // change.
        mHandler.removeMessages(3001);
    }
}
