package com.bralefen.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.proom.manager.WatchesLinkStatusGetter;
import com.bralefen.detail.view.ProomFollowDialoag;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener , NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener,PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener,MultiSyncListener,GiftExtraTitleManager.GiftExtraTitleListener,IWarningListener,FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    private boolean isBlurReady = false;
    /**
     * Static, so one value is shared by every instance of this activity.
     */
    public static boolean sActive;
    /**
     * Read once when the class loads and then shared by all instances.
     */
    public static final String appName = AppEnvLite.getAppName();
    private LiveLoadingView loadingView;
    private boolean isSwitchingPage;
    public String extraSource;
    LiveFeed liveFeed;
    public String extraTag;
    String feedId;
    public boolean isPendingState;
    /**
     * 秘密直播sn
     */
    private String sn;
    private String tagName;
    private String liveId;
    private int tagIndex;
    private int pageCount;
    private boolean hasChannelLoaded;
    private Timer audioModeTimer;
    private String channel;
    private TimerTask audioModeTask;
    private String relayUsign;
    private SeiManager seiManager;
    public String from;
    private FaceuGameManager faceuGameManager;
    private boolean isPortrait;
    private DispatchChannelInfo dispatchChannelInfo;
    private boolean isDataLoaded;
    private InviteHelper inviteHelper;
    private long startTime;
    private long endTime;
    private PlayView playView;
    private String pendingRelateId;
    private long enterTime;
    private boolean seiEnabled;
    private long exitTime;
    private SeiBean seiBean;
    private int currentIndex;
    private VerticalViewPager viewPager;
    private WatchesPagerManager pagerManager;
    private WatchesListLoadMore loadMore;
    private int pageIndex;
    private int lastPageIndex;
    private boolean isLoadingMore;
    private String tagId;
    private String relateIdFrom;
    private String channelName;
    public SecretLiveView secretLiveView;
    private int scrollState;
    private long lastInteractTime;
    private String tagTitle;
    private String authorUid;
    private WatchTaskManager watchTaskManager;
    private ActivityRotateHelper rotateHelper;
    private String relateId;
    private String background;
    private String liveTitle;
    private String chatBeanJson;
    private String liveCover;
    public String shareUrl;
    private RenderSurfaceView surfaceView;
    public int liveType;
    private RelativeLayout rootLayout;
    public String shareTitle;
    private Button button;
    public String shareContent;
    private EditInputView editInputView;
    private VipBean vipBean;
    public String shareImage;
    /**
     * Volatile so a write on one thread is seen by reads on other threads without locking.
     */
    public volatile boolean isDestroyed = false;
    /**
     * Built during field initialization, before onCreate, so the float window helper's player must
     * already be reachable when the activity object is constructed.
     */
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.instance.getFloatPlayer());
    private AuchorBean mAuchorBean = new AuchorBean();
    private boolean isNobleMessageShowed = false;
    /**
     * Atomic so a check-and-set on release happens as one step.
     */
    private AtomicBoolean isReleased = new AtomicBoolean(false);
    private boolean isPlayerPaused = false;
    private DebugLookView debugLookView = null;
    private boolean isFirstLoad = false;
    /**
     * Messages posted here come back to this activity through its WeakHandler.IHandler
     * implementation.
     */
    private WeakHandler handler = new WeakHandler(this);
    private boolean hasPlayed = false;
    private boolean isPrivacy = false;
    private boolean isMuted = false;
    private boolean isRelayOn = false;
    private boolean fromMainActivity = false;
    private boolean isBackground = false;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    ModeDispatch modeDispatch = new ModeDispatch();
    private boolean isLinkMode = false;
    private boolean isLandscapeLive = false;
    /**
     * Starts true so the first resume can be told apart from later ones.
     */
    private boolean isFirstResume = true;
    private MaixuManager maixuManager = new MaixuManager();
    private LiveFeed pendingFeed = new LiveFeed();
    private boolean isAudioMode = false;
    private int audioModeCount = 0;
    private int retryCount = 0;
    private MyTaskRedPointManager taskRedPointManager = null;
    private String enterMode = "click";
    private H264Widget h264Widget = null;
    FaceuController faceuController = new FaceuController();
    private Ogre3DController ogreController = new Ogre3DController();
    int watchCount = 0;
    /**
     * A set, so adding a relate id that is already present leaves it unchanged.
     */
    private Set<String> watchedRelateIds = new HashSet<>();
    /**
     * Atomic so a start can be claimed once even when two threads race for it.
     */
    private AtomicBoolean isSeiStarted = new AtomicBoolean(false);
    /**
     * Every callback that touches playView checks it and its child view first; data arriving
     * before they exist is dropped.
     */
    private FaceuGameManager.IFaceUGameListener faceuGameListener = new FaceuGameManager.IFaceUGameListener() {
        @Override
        public void onGameData(FaceUGameData data) {
            if (playView != null && playView.faceuGameView != null) {
                playView.faceuGameView.onGameData(data);
            }
        }

        @Override
        public boolean isLandscape() {
            return Utils.isLandscape(WatchesListActivity.this);
        }

        @Override
        public void onGameStop() {
            if (playView != null && playView.multiView != null) {
                playView.multiView.stopGame();
            }
        }

        @Override
        public void onGameMessage(JSONObject message) {
            if (playView != null && playView.faceuGameView != null) {
                playView.faceuGameView.onGameMessage(message);
            }
        }

        @Override
        public boolean isFinishing() {
            return WatchesListActivity.this.isFinishing();
        }

        @Override
        public void onGameStart() {
        }
    };
    private ProomFollowDialoag followDialog = null;
    private Runnable syncDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // The timestamp is stored before the dialog is built, so it records when the dialog
            // was last shown.
            PreferenceManagerLite.putLong("SyncCompatDialog", System.currentTimeMillis());
            getContextSelf();
            CustomDialogConfirm dialog = new CustomDialogConfirm(WatchesListActivity.this);
            dialog.setContent(StringUtils.getString(com.kailin.yohoo.R.string.c_e));
            dialog.setConfirmText(StringUtils.getString(com.kailin.yohoo.R.string.c_f));
            dialog.setCancelText(StringUtils.getString(com.kailin.yohoo.R.string.c_d));
            dialog.show();
        }
    };
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Posted rather than run inline so the surface size and the multi view layout are read
            // after the current layout pass finishes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (surfaceView != null) {
                        // Blur is marked ready only when the surface's width and height form a
                        // landscape size; a null surface leaves the previous value.
                        isBlurReady = DisplayUtils.isLandscapeSize(surfaceView.getWidth(),surfaceView.getHeight());
                    }
                    releasePlayerLayout();
                    if (ProomStateGetter.getInstance().isProomMode() && playView != null && playView.multiView != null) { //横竖屏切换状态重置多人multiView
                        playView.multiView.resetLayout();
                        playView.multiView.refreshViews();
                    }
                }
            });
        }
    };
    private final MyTaskRedPointManager.TaskRedPointListener taskRedPointListener = new MyTaskRedPointManager.TaskRedPointListener() {
        @Override
        public void onRedPointChanged(final int count) {
            // The count is not cached, so a change that arrives before the task entry view exists
            // is lost.
            if (null != playView && null != playView.taskEntryView) {
                playView.taskEntryView.setRedPointCount(count);
            }
        }
    };
    private long lastCheckTime = 0L;
    private SecretLiveView.PrivacyLiveCallBack privacyLiveCallback = new SecretLiveView.PrivacyLiveCallBack() {
        @Override
        public void onPrivacyAuthorized(String sn, String liveId, String channel, String usign) {
            // The callback can arrive after finish(); returning here keeps it from reloading
            // anything on a closing screen.
            if (isFinishing()) {
                return;
            }
            // Once this is set, onPlayerStateChanged stops ignoring pause and resume events for a
            // private live.
            isMuted = true;
            if (watchWrapper != null &&watchWrapper.chatPushSupport  != null) {
                watchWrapper.chatPushSupport.resumeChatPush();
            }

            // Playback is restarted only when both sn and usign are present; otherwise only chat
            // resumes and the author info reloads.
            if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(usign)) {
                WatchesListActivity.this.sn = sn;
                WatchesListActivity.this.channel = channel;
                WatchesListActivity.this.relayUsign = usign;
                if (loadingView != null) {
                    loadingView.showLoading(true);
                }
                secretLiveView.setVisibility(View.GONE);
                // Each message is removed before it is sent, so repeated authorizations leave one
                // queued copy. A zero delay still runs it on a later handler turn, after this
                // callback returns.
                handler.removeMessages(1031);
                handler.sendEmptyMessageDelayed(1031, 0);
                handler.removeMessages(1010);
                handler.sendEmptyMessageDelayed(1010, 0);
            }
            if (watchWrapper  != null && watchWrapper.dataSupport !=  null) {
                watchWrapper.dataSupport.loadAuthorInfo(mAuchorBean.getUid());
            }

        }

        @Override
        public void onCallLiveOver() {
            if (playView != null) {
                if (mAuchorBean != null) {
                    LivingLog.log("zs-live", "WatchesListActivity  onCallLiveOver----666666-----mAuchorBean===" + mAuchorBean.toString());
                }

                // Replays the current feed with its own relate id and the force flag set to true.
                playFeedInView(liveFeed.relateid, liveFeed, mAuchorBean, true);
            }
        }

        @Override
        public void onRelayChanged(String relateId, String liveId, String channel) {
            // All three values must be non-empty. The relate id is stored as sn and the live id as
            // relayUsign.
            if (!TextUtils.isEmpty(relateId) && !TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(channel)) {
                WatchesListActivity.this.sn = relateId;
                WatchesListActivity.this.channel = channel;
                WatchesListActivity.this.relayUsign = liveId;
                // Called only after all three fields have been replaced.
                syncStartTime(true);

                if (playView != null) {
                    // Hidden here; onPrivacyResume makes it visible again.
                    playView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPrivacyResume() {
            setPlayerState(4);
            if (loadingView != null) {
                //当前关播鸣谢 隐藏播放按钮
                loadingView.hidePlayButton();
            }
            // Paging stays off after a privacy resume until onLiveResume turns it back on.
            if (viewPager != null) {
                viewPager.setScrollEnabled(false);
            }
            if (playView != null) {
                playView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClose() {
            finish();
        }

        @Override
        public void onPrivacyShow() {
        }
    };
    private int feedTagIndex = 0;
    private String tagKey = "";
    private String tagSource = "";
    ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();
    boolean hasNoticed = false;
    private AtomicBoolean chatPaused = new AtomicBoolean(false);
    private PlayView.OnLiveStateListener liveStateListener = new PlayView.OnLiveStateListener() {
        // mute requests from the different sources; audio is unmuted only when none of them holds it
        boolean landscapeFlag = false;
        boolean micFlag = false;
        boolean topGiftFlag = false;
        boolean audioFlag = false;

        @Override
        public void onPlayOgreGift(RenderGiftInfo model, EffectAnimCallback effectCallback, AnimCaptureCallback animCaptureCallback) {
            if (ogreController != null) {
                ogreController.playGift(model, effectCallback, animCaptureCallback, isAutoRotateEnabled());
            }

        }

        @Override
        public void onShowControl(boolean show) {
            if (button != null) {
                if (show) {
                    button.setVisibility(View.VISIBLE);
                    if (rotateHelper != null && !rotateHelper.isControlHideRequested()) {//无要求隐藏直播控件时才在一秒后隐藏
                        handler.sendEmptyMessageDelayed(21001, 1000);
                    }
                } else {
                    button.setVisibility(View.INVISIBLE);
                }
            }

        }

        @Override
        public void onStopOgreGift() {
            if (ogreController != null) {
                ogreController.stopGift();
            }
        }

        @Override
        public void onLinkModeChanged() {
            if (modeDispatch != null) {
                modeDispatch.refreshMode();
            }
        }

        @Override
        public void onRelayStatus(int status, String newSn, Relay relay) {
            // Status 0 pauses chat and allows background play. Any other status is ignored when
            // relay is null.
            if (status == 0) {
                chatPaused.set(true);
                if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                    watchWrapper.chatPushSupport.setBackgroundPlayAllowed(chatPaused.get());
                }
            } else if (relay != null) {
                // The new sn, channel and usign are all taken from the relay before the start time
                // is synced.
                sn = newSn;
                channel = relay.channel;
                relayUsign = relay.getUsign();
                syncStartTime(true);
            }
        }

        @Override
        public Activity getActivity() {
            return WatchesListActivity.this;
        }

        @Override
        public void onPlayFaceuGift(GiftEffectModel model, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback, int mode) {
            if (faceuController != null) {
                faceuController.playGift(model, callback, animCaptureCallback,mode);
            }
        }

        @Override
        public void onSwitchModeOff() {
            // For a game feed with auto-rotate on, the switch-off request is ignored and the
            // current mode stays.
            if (liveFeed != null && liveFeed.isGame() && isAutoRotateEnabled()) {
                return;
            }
            if (modeDispatch != null) {
                modeDispatch.switchMode(false);
            }
        }

        @Override
        public void onAudioMute(final boolean flag) {
            audioFlag = flag;
            if (surfaceView != null) {
                // Any single source can mute at once; unmuting also waits for the other flags to
                // clear and for link mic to be off.
                if (flag) {
                    VideoRenderEngine.instance.setMuteLocalAudio(flag);
                    hasNoticed = flag;
                } else if (!audioFlag && !topGiftFlag && !ProomStateGetter.getInstance().isLinkMic()) {
                    VideoRenderEngine.instance.setMuteLocalAudio(flag);
                    hasNoticed = flag;
                }
            }
        }

        @Override
        public void onOgreEnable(boolean flag) {
            if (ogreController != null) {
                ogreController.setEnabled(flag);
            }
        }

        @Override
        public void onMultiModeChanged() {
            if (modeDispatch != null) {
                modeDispatch.refreshMode();
            }
        }

        @Override
        public void onLiveStateUpdate() {
            lastInteractTime = System.currentTimeMillis();
        }

        @Override
        public void onMicMute(final boolean flag) {
            micFlag = flag;
            if (surfaceView != null) {
                if (flag) {
                    VideoRenderEngine.instance.setMuteLocalAudio(flag);
                    hasNoticed = flag;
                } else if (!landscapeFlag && !topGiftFlag && !ProomStateGetter.getInstance().isLinkMic()) {
                    VideoRenderEngine.instance.setMuteLocalAudio(flag);
                    hasNoticed = flag;
                }
            }
        }

        @Override
        public void onPlayerStateChanged(boolean resume) {
            if (resume) {
                // For a private live, pause and resume are handled only after authorization has
                // set isMuted.
                if (!isPrivacy || isMuted) {
                    recordLivingWatchTime();
                    isPlayerPaused = false;
                    isFirstLoad = false;
                    setPlayerState(3);
                }
            } else {
                if (!isPrivacy || isMuted) {
                    // Removing first keeps a single pending copy of the message when pauses arrive
                    // quickly.
                    handler.removeMessages(1031);
                    handler.sendEmptyMessage(1031);
                }
            }

        }

        @Override
        public void onBlurEffect(final boolean isBlur, GiftEffectModel model, EffectAnimCallback callback) {
            // With the ogre preference off, blur is neither played nor stopped.
            if (PreferenceManager.isOgreEnabled()) {
                if (ogreController != null) {
                    if (isBlur && !isAutoRotateEnabled()) {
                        // Falls back to portrait when there is no mode dispatcher.
                        boolean flag = modeDispatch != null ? modeDispatch.isLandscapeMode() : false;
                        ogreController.playBlurEffect(model, callback, flag);
                    } else {
                        ogreController.stopBlurEffect();
                    }
                }
            }
        }

        @Override
        public void onLiveFinish() {
            LogManager.getInstance().log("WatchesActivityonLivefinish() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
            // Teardown order: mark the state, stop playback, release the view, prepare for exit,
            // then drop render widgets and the dialog.
            setPlayerState(1);
            if (playView != null) {
                playView.stopPlay();
            }
            releasePlayView();
            prepareForExit();
            if (h264Widget != null) {
                // Runs only while an H264 widget is held; clearing the field makes a second finish
                // skip this.
                VideoRenderEngine.instance.removeAllWidgetsOnAllScreens(true);
                h264Widget = null;
            }
            if (followDialog != null) {
                followDialog.dismiss();
                followDialog = null;
            }
        }

        @Override
        public void onSwitchModeOn() {
            if (modeDispatch != null) {
                modeDispatch.switchMode(true);
            }
        }

        @Override
        public void onLivePause() {
            LogManager.getInstance().log("WatchesActivityonLivePause() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
            if (liveFeed != null) {
                liveFeed.setPause(true);
            }
            // While relay is on, the feed is still marked paused but no pause UI is shown and
            // paging stays on.
            if (loadingView != null && !isRelayOn) {
                loadingView.showPauseView();
                if (viewPager != null) {
                    viewPager.setScrollEnabled(false);
                }
                button.setVisibility(View.VISIBLE);
                if (rotateHelper != null && !rotateHelper.isControlHideRequested()) {//无要求隐藏直播控件时才在一秒后隐藏
                    handler.sendEmptyMessageDelayed(21001, 1000);
                }
                if (playView != null && playView.liveControlView != null) {
                    playView.liveControlView.showPauseState();
                }
            }

        }

        @Override
        public void onLiveResume() {
            if (liveFeed != null) {
                liveFeed.setPause(false);
            }
            if (loadingView != null) {
                loadingView.hidePauseView();
            }
            if (viewPager != null) {
                viewPager.setScrollEnabled(true);
            }
            button.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFullScreen(boolean fullScreen) {
            updateFullScreen(fullScreen, true);
        }

        @Override
        public void onLandscapeMute(boolean flag) {
            landscapeFlag = flag;
            if (surfaceView != null) {
                if (flag) {
                    VideoRenderEngine.instance.setMuteLocalAudio(flag);
                    hasNoticed = flag;
                } else if (!micFlag && !topGiftFlag) {
                    VideoRenderEngine.instance.setMuteLocalAudio(flag);
                    hasNoticed = flag;
                }
            }
        }

        @Override
        public void onPlayGift(RenderGiftInfo model, EffectAnimCallback effectCallback, AnimCaptureCallback animCaptureCallback) {
        }

        @Override
        public void onPlayComboGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectCallback, AnimCaptureCallback animCaptureCallback) {
        }

        @Override
        public void onLiveStart() {
        }

        @Override
        public boolean isInLink() {
            // Link state is not tracked by this listener; it always reports not in link.
            return false;
        }
    };
    private WatchesLinkStatusGetter linkStatusGetter = new WatchesLinkStatusGetter() {
        @Override
        public boolean isLinkActive() {
            // With the listener above, this always reports the link as inactive.
            if(liveStateListener == null){
                return false;
            }
            return liveStateListener.isInLink();
        }

        @Override
        public void onLinkReset() {

        }
    };
    private int activeIndex = 0;
    /**
     * -1 is below any pager index, so the first real position always differs from it.
     */
    private int lastPosition = -1;
    private long lastChangeTime = 0L;
    private int retryCount2 = 0;
    private boolean hasExited = false;
}
