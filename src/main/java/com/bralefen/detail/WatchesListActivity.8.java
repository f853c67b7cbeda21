package com.bralefen.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.detail.debuginfo.DebugInfoManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.LayoutDispatchBase;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.detail.refactor.livefeature.proom.manager.WatchesLinkStatusGetter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.giftnew.GiftViewPlatFromState;
import com.bralefen.grpc.BehaviorHelper;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutDatas;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.profile.watchhistory.helper.WatchHistoryManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.wallet.bean.PocketBean;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.RequestTakeTag;
import com.shumei.ShumeiUtils;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

/**
 * Live-room watch screen. onCreate resets shared live-room state, builds the render surface and
 * loading UI, and wires the data callbacks. Those callbacks play the room, register sync topics,
 * or move to the next room.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener,
        NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener, PersonalFansGroupFragment.EnvAware,
        CaptionFragment.OnFragmentInteractionListener, MultiSyncListener,
        GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog,
            LiveChannelDataLoader.ChannelLoadHelper {

    /**
     * Set in onCreate; a pocket failure is forwarded to the dispatch only while this is true.
     */
    public static boolean sActive;
    /**
     * volatile so a write from one thread is visible to reads on another.
     */
    public volatile boolean isRunning = false;
    String relateId;
    private String originalChannel;
    LiveFeed liveFeed;
    private String channel;
    private String liveTag;
    private SeiBean seiBean;
    private String currentUrl;
    private SeiManager seiManager;
    private String sourceFrom;
    private String appEnvName;
    private String sn;
    private String background;
    private String relayUsign;
    private long startTime;
    private long lastTime;
    private RenderSurfaceView surfaceView;
    private RelativeLayout rootLayout;
    private PlayView playView;
    private VerticalViewPager viewPager;
    private WatchesListLoadMore loadMore;
    private int currentIndex;
    private WatchTaskManager watchTaskManager;
    private ActivityRotateHelper rotateHelper;
    /**
     * This is built during instance initialisation, so it reads the float-window helper's wrapper
     * before onCreate calls reset on that helper.
     */
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.instance.getWatchWrapper());
    private Button button;
    private EditInputView inputView;
    private AuchorBean author = new AuchorBean();
    private boolean isSwitchingPage;
    private AtomicBoolean loadFlag = new AtomicBoolean(false);
    private LiveLoadingView loadingView;
    private DebugLookView debugLookView = null;
    private WeakHandler handler = new WeakHandler(this);
    private boolean isInBackground = false;
    private boolean isPrivacy = false;
    private boolean isMuted = false;
    private boolean isBlocked = false;
    ModeDispatch modeDispatch = new ModeDispatch();
    private FaceuGameManager faceuGameManager;
    private DispatchChannelInfo dispatchChannelInfo;
    /**
     * Decides how a first result is shown: playFeedInView on the first load, switchToNextRoom
     * afterwards. Every failure clears it, but a success clears it only on the type 1 live path.
     */
    private boolean firstLoad = true;

    /**
     * Only passed to the debug overlay through setRetryInfo.
     */
    private int maxRetries = 0;
    private int currentRetryIndex = 0;
    private MyTaskRedPointManager taskRedPointManager = null;
    FaceuController faceuController = new FaceuController();
    /**
     * Reports linking only when liveStateListener exists and says it is handled; reset does
     * nothing. It is handed to PartyRoomOrderManager at the end of onCreate.
     */
    private WatchesLinkStatusGetter linkStatusGetter = new WatchesLinkStatusGetter() {
        @Override
        public boolean isLinking() {
            if(liveStateListener == null) {
                return false;
            }
            return liveStateListener.isHandled();
        }

        @Override
        public void reset() {

        }
    };
    private int retryCount = 0;
    private InviteHelper inviteHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BehaviorHelper.INSTANCE.setScene("live_room");
        WatchesLiveFloatWindowHelper.instance.reset();
        GiftViewPlatFromState.reset();
        CommentAreaBlockManager.getInstance().loadBlockList();
        ProomStateGetter.getInstance().setProom(false);
        DebugInfoManager.init();
        BuffGiftManager.getInstance().attach(this);
        NobleIdGlobalState.addListener(this);
        GiftExtraTitleManager.getInstance().addListener(this);
        // The live-room flags are raised before the layout is inflated, so they are set even when
        // parseIntent fails.
        sActive = true;
        AppEnvLite.setInLiveRoom(true);
        DialogDisturbWatcher.getInstance().setInLiveRoom(true);
        snackBarConfig = SnackBarBaseFragmentActivity.defaultConfig;
        LaShouBorderMedalAuchorBeanHelper.getInstance().reset();
        // Keeps the screen on while the room is watched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ShumeiUtils.init(getApplicationContext());
        sourceFrom = UserUtilsLite.getUserId();
        appEnvName = AppEnvLite.getEnvName();
        rotateHelper = new ActivityRotateHelper(this);
        rotateHelper.setRotateListener(this);

        // Must come before any findViewById below.
        setContentView(com.kailin.yohoo.R.layout.ajy);

        button = (Button) findViewById(com.kailin.yohoo.R.id.bmc);

        // If parsing fails, onCreate stops here. The listeners, flags and window settings added
        // above are already in place, but the surface, loading view, data callbacks and network
        // registration are not.
        if (!parseIntent(getIntent())) {
            return;
        }
        inviteHelper = new InviteHelper(this);
        inviteHelper.startObserve2();

        surfaceView = (RenderSurfaceView) findViewById(com.kailin.yohoo.R.id.arg);
        // The wrapper gets the render view's target surface before the layout listener and render
        // setup.
        watchWrapper.setTargetScreenSurface(surfaceView.getTargetScreenSurface());
        surfaceView.addOnLayoutChangeListener(layoutChangeListener);

        VideoRenderEngine.INSTANCE.setWarningListener(this);
        faceuController.init();
        adjustVideoSize(false, false);
        watchTaskManager = new WatchTaskManager();
        // Choice depends on isPrivacy and isMuted as parseIntent left them; both default to false.
        // Only a privacy room without authorization gets the privacy loader at 200; every other
        // case gets showLoading(500, 0).
        if (isPrivacy) {
            if (isMuted) {
                showLoading(500, 0);
            } else {
                showPrivacyLoading(200);
            }
        } else {
            showLoading(500, 0);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClick();
            }
        });
        // The PORTAL_PROOM_MODE layout gets layout data carrying the same target surface as the
        // render view.
        LiveLayoutBase liveLayoutBase = getLayoutManager().getLayout(LiveLayoutManager.LayoutType.PORTAL_PROOM_MODE);
        LiveLayoutDatas liveLayoutDatas = new LiveLayoutDatas();
        liveLayoutDatas.setTargetScreenSurface(getTargetScreenSurface());
        liveLayoutBase.setLayoutDatas(liveLayoutDatas);

        getLayoutManager().addLayoutChangeListener(this);
        watchWrapper.registerChatListener();
        watchWrapper.dataSupport.setOnGetFeedInfoListener(new DataSupport.OnGetFeedInfoListener() {
            @Override
            public void onSuccess(BaseFocusFeed baseFocusFeed, String relateid, boolean isFromWatchList) {
                // Results can arrive after the activity is finishing; they are ignored then.
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                if (baseFocusFeed instanceof LiveFeed) {
                    LiveFeed liveFeedTemp = (LiveFeed) baseFocusFeed;
                    if (liveFeed != null) {
                        LogManager.getInstance().i("proom", "watch getFeedInfo, success, mLiveFeed.relateid:" +
                                liveFeed.relateid + ", relateId:" + relateid + ", isProom:" + liveFeed.isPRoom +
                                ", tempId:" + liveFeedTemp.relateid + ", pr_layout:" + liveFeedTemp.isPRLayout());
                        // Once a feed is held, a response for any other relateid is stale and
                        // dropped before anything is copied.
                        if (!TextUtils.equals(liveFeed.relateid, relateid)) {
                            return;
                        }
                    }
                    // The fetched feed replaces the held one further down. Proom fields are
                    // carried over only when the held feed is a proom. The title is kept only if
                    // the new one is empty.
                    if (liveFeed != null && liveFeed.isPRoom) {
                        liveFeedTemp.publicroominfo = liveFeed.publicroominfo;
                        liveFeedTemp.isPRoom = liveFeed.isPRoom;
                        liveFeedTemp.fromWhere = liveFeed.fromWhere;
                        if (TextUtils.isEmpty(liveFeedTemp.title)) {
                            liveFeedTemp.title = liveFeed.title;
                        }
                    }
                    if (liveFeed != null) {
                        liveFeedTemp.is_flow_card = liveFeed.is_flow_card;
                        liveFeedTemp.tjdot = liveFeed.tjdot;
                        liveFeedTemp.setFromInvite(liveFeed.isFromInvite());
                        liveFeedTemp.setInviteType(liveFeed.getInviteType());
                    }
                    // The party-room flag is only ever raised here, when moving from a non-party
                    // feed to a party one. Nothing in this callback lowers it.
                    if ((liveFeed == null || !liveFeed.isPartyRoom()) && liveFeedTemp.isPartyRoom()) {
                        ProomStateGetter.getInstance().setPartyRoom(true);
                    }
                    // First result with no feed held yet: the fetched feed is adopted as a proom
                    // feed and forced to isPRoom. Playback is stopped and channel and usign are
                    // taken from relay when present. Only the loading view is shown, and nothing
                    // is played from this call.
                    if (liveFeed == null) {
                        ProomStateGetter.getInstance().setProomFromFeed(true);
                        LogManager.getInstance().i("WatchesActivity", "oncreate stopFragment setOnGetFeedInfoListener");
                        stopPlaying();
                        liveFeed = liveFeedTemp;
                        liveFeed.isPRoom = true;
                        relateId = liveFeed.relateid;
                        if (liveFeed.relay != null) {
                            channel = liveFeed.relay.channel;
                            relayUsign = liveFeed.relay.getUsign();
                        }
                        showLoading(0, 0);
                        return;
                    }
                    liveFeed = liveFeedTemp;
                    // The debug overlay is created once, lazily, and then only gets the new feed
                    // and retry counts on later results.
                    if (DebugInfoManager.isEnabled()) {
                        if (debugLookView == null) {
                            debugLookView = new DebugLookView(WatchesListActivity.this);
                            rootLayout.addView(debugLookView);
                            debugLookView.setOnInfoCallBack(new DebugLookView.OnInfoCallBack() {
                                @Override
                                public String getInfo() {
                                    try {
                                        if (getLayoutManager() != null && liveFeed.isPRoom) {
                                            LiveMicLayoutBean liveMicLayoutBean = getLayoutManager().getCurrentLayout().getLayoutDatas().getMicLayoutBean();
                                            if (liveMicLayoutBean != null && liveMicLayoutBean.getContents() != null) {
                                                // Builds one line per slot under a header. For
                                                // layout_mode 2 with one slot at index 0 the text is
                                                // "layout_mode:2", then "0:sn,true,1,uid", before
                                                // formatKey/formatValue styling. Any exception gives
                                                // an empty string.
                                                StringBuffer stringBuffer = new StringBuffer(DebugInfoManager.formatKey("layout_mode:") +
                                                        DebugInfoManager.formatValue(String.valueOf(liveMicLayoutBean.getLayout_mode())) + "\n");
                                                for (ContentsBean contentsBean : liveMicLayoutBean.getContents()) {
                                                    stringBuffer.append(DebugInfoManager.formatKey(contentsBean.getLayout_index() + ":"));
                                                    stringBuffer.append(DebugInfoManager.formatValue(contentsBean.getContent().getSn() + ","));
                                                    stringBuffer.append(DebugInfoManager.formatValue(contentsBean.isHostRole() + ","));
                                                    stringBuffer.append(DebugInfoManager.formatValue(contentsBean.getType() + ","));
                                                    stringBuffer.append(DebugInfoManager.formatValue(contentsBean.getContent().getAuthor().getUid() + "\n"));
                                                }
                                                return stringBuffer.toString();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return "";
                                }
                            });
                        }
                        debugLookView.setLiveFeed(liveFeed);
                        if (debugLookView != null) {
                            debugLookView.setRetryInfo(maxRetries, currentRetryIndex);
                        }
                        viewPager.setDebugView(debugLookView);
                    }
                    if (liveFeed == null || !TextUtils.equals(liveFeed.relateid, relateid)) {
                        LogManager.getInstance().i("proom", "watch getFeedInfo, success, not same mLiveFeed.relateid:" +
                                liveFeed.relateid + ", relateId:" + relateid + ", mLiveFeed.isPRoom:" + liveFeed.isPRoom);
                        return;
                    }
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    // For a proom the button is hidden and the pager is locked, so the viewer
                    // cannot swipe away before proom mode starts.
                    if (liveFeed.isPRoom) {
                        if (button != null) {
                            button.setVisibility(View.INVISIBLE);
                        }
                        if (viewPager != null) {
                            viewPager.setLocked(true);
                        }
                        enterProomMode();
                    }
                    relateId = baseFocusFeed.relateid;
                    author = liveFeed.author;
                    // Without an author nothing below runs: no current-room ids, no play, no sync
                    // registration.
                    if (author == null) {
                        return;
                    }
                    ActivityUtils.currentRelateId = relateId;
                    // The current author id falls back to userid when uid is empty.
                    ActivityUtils.currentAuthorId = TextUtils.isEmpty(author.uid) ? author.userid : author.uid;
                    // Any type other than 1 is not played as a live stream here. On first load it
                    // goes to playFeedInView with pager scrolling disabled; otherwise the next
                    // room is loaded. firstLoad stays true on this path.
                    if (baseFocusFeed.type != 1) {
                        if (firstLoad) {
                            playFeedInView(liveFeed.relateid, liveFeed, author, true);
                            if (viewPager != null) {
                                viewPager.setScrollEnabled(false);
                            }
                        } else {
                            switchToNextRoom(isFromWatchList);
                        }
                        return;
                    }
                    // From here on only type 1 feeds are handled.
                    firstLoad = false;
                    if (modeDispatch != null && modeDispatch.getCurrentDispatch() != null) {
                        modeDispatch.getCurrentDispatch().setChannelInfo(dispatchChannelInfo);
                        modeDispatch.getCurrentDispatch().setLiveFeed(liveFeed);
                    }
                    if (watchWrapper != null && watchWrapper.dataSupport != null) {
                        watchWrapper.dataSupport.loadFollowState(author.getUid());
                    }
                    FansGroupManager.getInstance().loadFansGroupInfo(author.getUid());
                    WatchHistoryManager.getInstance().addRecord(relateid, author.getUid(), liveFeed.title);
                    ChatJsonUtils.setAuthor(relateid, author);
                    if (playView != null) {
                        playView.setH5Visible(false, isInBackground);
                        playView.registerFlyCommentListener();
                    }
                    // isMuted holds privacy_info.isAuthorized. A privacy room that is not
                    // authorized shows the secret-live screen and does not play. An authorized one
                    // plays and tells chat push support. Either way startLivePlay needs a non-null
                    // relay.
                    isPrivacy = liveFeed.isPrivacy();
                    if (liveFeed.privacy_info != null) {
                        isMuted = liveFeed.privacy_info.isAuthorized();
                    }
                    if (isPrivacy) {
                        if (!isMuted) {
                            showSecretLive(liveFeed);
                        } else {
                            if (liveFeed.relay != null) {
                                startLivePlay(isPrivacy, liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, isFromWatchList, false);
                            }
                            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                                watchWrapper.chatPushSupport.onPrivacyAuthorized();
                            }
                        }
                    } else {
                        if (liveFeed.relay != null) {
                            startLivePlay(isPrivacy,
                                    liveFeed.getSn(), liveFeed.relay.getUsign(), liveFeed.relay.channel, isFromWatchList, false);
                        }
                    }

                    // A paused feed stops recording and shows the ended message unless blocked.
                    // Message 21001 is queued after 1000 ms only in portrait.
                    if (liveFeed.isPaused()) {
                        LogManager.getInstance().d("WatchesActivitygetFeedInfoSuccess() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
                        if (playView != null) {
                            playView.stopRecord();
                        }

                        if (loadingView != null && !isBlocked) {
                            loadingView.showMessage(StringUtils.getString(com.kailin.yohoo.R.string.at3));
                            loadingView.liveEnded = true;
                            if (rotateHelper != null && !rotateHelper.isLandscape()) {
                                handler.sendEmptyMessageDelayed(21001, 1000);
                            }
                        }
                    }
                    applyRecordSwitch();
                    // Room topics are keyed by relateId. Link and PK topics are added only outside
                    // proom. Author topics are keyed by uid. Proom topics are keyed by publicroom,
                    // and p_naming is skipped for party rooms. All registration stays above
                    // startSync and pullNow.
                    if (!TextUtils.isEmpty(relateId)) {
                        MultiSyncPull.Companion.getInstance().register("h5_wan", relateId, 0);
                        MultiSyncPull.Companion.getInstance().register("room_notice", relateId, 0);
                        MultiSyncPull.Companion.getInstance().register("activity_icon", relateId, 0);
                        MultiSyncPull.Companion.getInstance().register("activity_icon_new", relateId, 0);
                        MultiSyncPull.Companion.getInstance().register("stream", relateId, 0);
                        MultiSyncPull.Companion.getInstance().register("lottery_v2", relateId, 0);
                        MultiSyncPull.Companion.getInstance().register("battle_report_update_rank_v2", relateId, 0);
                        MultiSyncPull.Companion.getInstance().register("buttonStatus", relateId, 0);
                        MultiSyncPull.Companion.getInstance().register("room_h5", relateId, 0);
                        MultiSyncPull.Companion.getInstance().register("live_info", relateId, 0);
                        MultiSyncPull.Companion.getInstance().register("outlayGift", relateId, 0);
                        if (!ProomStateGetter.getInstance().isProom()) {
                            MultiSyncPull.Companion.getInstance().register("link_pk", relateId, 0);
                            MultiSyncPull.Companion.getInstance().register("link_pk_topic", relateId, 0);
                            MultiSyncPull.Companion.getInstance().register("link_pk_game", relateId, 0);
                            MultiSyncPull.Companion.getInstance().register("link", relateId, 0);
                            MultiSyncPull.Companion.getInstance().register("link_mic", relateId, 0);
                            MultiSyncPull.Companion.getInstance().register("compat", relateId, 0);
                            MultiSyncPull.Companion.getInstance().register("live_layout", relateId, 0);
                            MultiSyncPull.Companion.getInstance().register("live_link", relateId, 0);
                            MultiSyncPull.Companion.getInstance().register("live_game", relateId, 0);
                            MultiSyncPull.Companion.getInstance().register("imageOccupy", relateId, 0);
                        }
                    }
                    String authorId = author != null ? author.getUid() : "";
                    if (!TextUtils.isEmpty(authorId)) {
                        MultiSyncPull.Companion.getInstance().register("buff_price", authorId, 0);
                        MultiSyncPull.Companion.getInstance().register("club_task_target", authorId, 0);
                        MultiSyncPull.Companion.getInstance().register("gift_extra_config", authorId, 0);
                    }

                    if (ProomStateGetter.getInstance().isProom()) {
                        String publicroom = liveFeed.publicroom;
                        if (!TextUtils.isEmpty(publicroom)) {
                            MultiSyncPull.Companion.getInstance().register("p_room", publicroom, 0);
                            MultiSyncPull.Companion.getInstance().register("p_setting", publicroom, 0);
                            MultiSyncPull.Companion.getInstance().register("p_layout", publicroom, 0);
                            MultiSyncPull.Companion.getInstance().register("p_user", publicroom, 0);
                            MultiSyncPull.Companion.getInstance().register("p_game", publicroom, 0);
                            MultiSyncPull.Companion.getInstance().register("p_rank_user2author", publicroom, 0);
                            MultiSyncPull.Companion.getInstance().register("p_boss", publicroom, 0);
                            MultiSyncPull.Companion.getInstance().register("p_t_score_beans_day", publicroom, 0);
                            MultiSyncPull.Companion.getInstance().register("p_income", publicroom, 0);
                            MultiSyncPull.Companion.getInstance().register("p_avatar_frame", publicroom, 0);
                            if (liveFeed != null && !liveFeed.isPartyRoom()) {
                                MultiSyncPull.Companion.getInstance().register("p_naming", publicroom, 0);
                            }
                        }
                    }
                    MultiSyncPull.Companion.getInstance().startSync();
                    MultiSyncPull.Companion.getInstance().pullNow();

                    if (playView != null && playView.popularityAnimView != null) {
                        playView.popularityAnimView.updateHeat(baseFocusFeed.current_heat, baseFocusFeed.highest_heat);
                    }
                } else {
                    // A feed that is not a LiveFeed is played directly with its own relateid and
                    // author.
                    playFeedInView(baseFocusFeed.relateid, baseFocusFeed, baseFocusFeed.author, true);
                }
            }

            @Override
            public void onFailed(int errno, String relateid, boolean isFromWatchList) {
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                if (playView != null) {
                    playView.setH5Visible(false, isInBackground);
                }
                LayoutDispatchBase dispatchBase = modeDispatch.getCurrentDispatch();
                if (dispatchBase != null) {
                    dispatchBase.setChannelInfo(dispatchChannelInfo);
                }
                LogManager.getInstance().i("proom", "watch getFeedInfo failed");
                // These two errno values take the same first-load or next-room choice as a
                // non-live success.
                if (errno == 1506 || errno == 1802) {
                    if (firstLoad) {
                        playFeedInView(liveFeed.relateid, liveFeed, author, true);
                    } else {
                        switchToNextRoom(isFromWatchList);
                    }
                } else {
                    // Any other error replays the held feed only when feed, author and playView
                    // all exist. The toast is shown regardless.
                    if (liveFeed != null && author != null && playView != null) {
                        playFeedInView(liveFeed.relateid, liveFeed, author, isFromWatchList);
                    }
                    ToastUtils.showToast(WatchesListActivity.this, StringUtils.getString(com.kailin.yohoo.R.string.auh));
                }
                firstLoad = false;
            }

            @Override
            public void start() {
                if (playView != null) {
                    playView.h5WatchGroup.onFeedLoadStart();
                }
            }
        });
        watchWrapper.dataSupport.setOnGetPocketListener(new DataSupport.OnGetPocketListener() {
            @Override
            public void onFailed(int errno, String error, String relateid) {
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                if (modeDispatch != null) {
                    if (modeDispatch.getCurrentDispatch() != null && sActive) {
                        modeDispatch.getCurrentDispatch().onPocketUpdate(relateid, null);
                    }
                }
            }

            @Override
            public void onSuccess(String roomid, JSONObject json) {
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                PocketBean pocketBean = null;
                // A missing or unparseable account leaves pocketBean null, and then nothing is
                // dispatched; parse errors are only logged.
                if (json.has("account")) {
                    try {
                        pocketBean = JSONUtils.fromJson(PocketBean.class, json.optString("account"));
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
                // Income is forwarded only for the current author's account and only when a
                // dispatch exists.
                if (pocketBean != null && author != null && TextUtils.equals(pocketBean.uid, author.getUid()) && (modeDispatch != null && modeDispatch.getCurrentDispatch() != null)) {
                    // The datetime is formatted as yyyyMMdd digits and parsed as a long. If that
                    // fails it falls back to GiftConstant.defaultDate.
                    long currentDataIncome = NumberUtils.parseLong(TimeUtils.formatDate(pocketBean.datetime, "yyyyMMdd"), GiftConstant.defaultDate);
                    modeDispatch.getCurrentDispatch().setIncome(currentDataIncome, pocketBean.getIncome());
                    modeDispatch.getCurrentDispatch().onPocketUpdate(roomid, json);
                }
            }
        });
        watchWrapper.dataSupport.setOnLiveRoomConfigListener(new DataSupport.OnLiveRoomConfigListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(LiveRoomConfigBean liveRoomConfigBean) {
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                if (liveRoomConfigBean != null) {
                    liveRoomConfigBean.handleUserIcon();
                    if (modeDispatch != null && modeDispatch.getCurrentDispatch() != null) {
                        modeDispatch.getCurrentDispatch().setLiveRoomConfig(liveRoomConfigBean);
                    }
                }
            }
        });
        watchWrapper.dataSupport.setOnTakeTagListener(new DataSupport.OnTakeTagListener() {
            @Override
            public void onTakeTagError() {

            }

            @Override
            public void onTakeTag(String roomid, RequestTakeTag requestTakeTag) {
                // Only failed take-tag results reach the dispatch. A successful result does
                // nothing here.
                if (!requestTakeTag.result) {
                    if (modeDispatch != null && modeDispatch.getCurrentDispatch() != null) {
                        modeDispatch.getCurrentDispatch().onTakeTagFailed();
                    }
                }
            }

            @Override
            public void onTakeCaptionTagError() {

            }

            @Override
            public void onTakeCaptionTag(String roomid, RequestTakeTag requestTakeTag) {
                if (!requestTakeTag.result) {
                    // A caption-tag failure is not reported while a caption fragment is present.
                    if(!hasCaptionFragment()) {
                        if (modeDispatch != null && modeDispatch.getCurrentDispatch() != null) {
                            modeDispatch.getCurrentDispatch().onTakeCaptionTagFailed();
                        }
                    }
                }
            }
        });
        watchWrapper.dataSupport.setOnGetHistoryMessagesListener(new DataSupport.OnGetHistoryMessagesListener() {
            @Override
            public void onSuccess(String relateid, List<ChatMsg> resultList) {
                // Compares against the field relateId, so history for any room other than the
                // current one is dropped.
                if (!TextUtils.equals(relateId, relateid)) {
                    return;
                }
                if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                    watchWrapper.chatPushSupport.addHistoryMessages(resultList);
                }
            }
        });
        watchWrapper.dataSupport.setOnShopOwnerListener(new DataSupport.OnShopOwnerListener() {
        });

        // Values 0 and 2 share one toast, 3 and 5 share another, and any other value shows none.
        // Only 0 also sets isSwitchingPage.
        switch (HttpUtilsLite.getNetworkType(getContextSelf())) {
            case 0:
                isSwitchingPage = true;
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailin.yohoo.R.string.auh));
                break;
            case 2:
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailin.yohoo.R.string.auh));
                break;
            case 3:
            case 5:
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailin.yohoo.R.string.as_));
                break;
        }
        NetworkStateManager.getInstance().register(this);
        // The same getter instance is shared with the party-room order manager, so its answer
        // follows liveStateListener at call time.
        PartyRoomOrderManager.Companion.getInstance().setLinkStatusGetter(linkStatusGetter);
        seiManager = SeiManager.getInstance();
        // Only SEI type 1 is handled; the log labels it audio. The bean is stored before handling,
        // so seiBean always holds the last type 1 data, which may be null.
        seiManager.setDispatchSei(new SeiManager.DispatchSei() {
            @Override
            public void dispatch(int type, @javax.annotation.Nullable SeiBean data) {
                if (type == 1) {
                    LivingLog.d("sei", String.format("SeiConstant.SEI_TYPE_AUDIO"));
                    seiBean = data;
                    handleAudioLiveSei(seiBean);
                }
            }
        });

        // This must stay after seiManager is assigned, because the game manager is given that
        // instance.
        faceuGameManager = new FaceuGameManager();
        faceuGameManager.init(getTargetScreenSurface(), LiveWidgetFactory.INSTANCE.createWidget(UserUtilsLite.getUserId()));
        faceuGameManager.setSeiManager(seiManager);
        faceuGameManager.setGameListener(gameListener);
    }

}
