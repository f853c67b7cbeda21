package com.bralefen.detail;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.rallavel.lib.asocial.share.ShareManager;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.LivePlayerService;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.byteeffect.DefaultEffectInit;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.effect.ByteEffectViewManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.VipManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchAuthorInfoCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/**
 * Hosts a vertical pager of live rooms. Each swipe goes through startNextLive, which tears down
 * the previous room before the new feed is set up in onRoomEntered.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    private LiveLoadingView loadingView;
    LiveFeed liveFeed;
    String relateId;
    private String sn;
    private String background;
    private int retryCount;
    private String channel;
    private String relayUsign;
    private FaceuGameManager faceuGameManager;
    private DispatchChannelInfo dispatchChannelInfo;
    private boolean hasPlayed;
    private PlayView playView;
    private String finderTag;
    private SeiBean seiBean;
    private int currentIndex;
    private VerticalViewPager viewPager;
    private WatchesListLoadMore loadMore;
    private int feedCount;
    private long timeMillis;
    private String fromSource;
    private WatchTaskManager watchTaskManager;
    private ActivityRotateHelper rotateHelper;
    private String sourceFrom;
    private String appEnvName;
    public String channelTag;
    private RenderSurfaceView renderSurfaceView;
    public int tagPosition;
    private Button button;
    private EditInputView inputView;
    private VipBean vipBean;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.instance.getFloatPlayer());
    private AuchorBean author = new AuchorBean();
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);
    private WeakHandler handler = new WeakHandler(this);
    private boolean isInBackground = false;
    private boolean isPrivacy = false;
    private boolean hasVideoSize = false;
    private ProomLinkCompat proomLink = new ProomLinkCompat();
    ModeDispatch modeDispatch = new ModeDispatch();
    private boolean isRelayOn = false;
    private MaixuManager maixuManager = new MaixuManager();
    private MyTaskRedPointManager taskRedPointManager = null;
    private H264Widget h264Widget = null;
    FaceuController faceuController = new FaceuController();
    private Ogre3DController ogreController = new Ogre3DController();
    private List<LiveFeed> feedList = new ArrayList<>();
    private SparseArray<LiveLoadingView> loadingViews2 = new SparseArray<>();
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LivingLog.debug("xchen_service", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LivingLog.debug("xchen_service", "onServiceDisconnected");
        }
    };
    private LiveLoadingView.OnHideListener hideListener = new LiveLoadingView.OnHideListener() {
        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                resumeExternalGiftSequence();
            }
        };

        @Override
        public void onHide() {
            // The resume is posted instead of run inside the hide callback. The same runnable
            // instance is reused for every hide.
            handler.post(hideRunnable);
        }
    };

    private void resumeExternalGiftSequence() {
        if (playView != null) {
            ExternalGiftSequenceManager seqManager = playView.externalGiftSequenceManager;
            if (seqManager != null) {
                seqManager.resume();
            }
        }
    }

    private void startNextLive(int position) {
        hasPlayed = false;
        if (rotateHelper != null) {
            rotateHelper.restore();
        }
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
        if (!rotateHelper.isLocked()) {
            handler.sendEmptyMessageDelayed(21001, 1000);
        }
        // Play state and the old fragment are cleared before the new loading view and feed are
        // attached.
        resetPlayState();
        LogManager.getInstance().i("WatchesActivity", "startNextLive stopFragment");
        stopFragment();
        loadingView = loadingViews2.get(position);
        if (loadingView != null) {
            loadingView.setOnHideListener(hideListener);
        }
        // The previous room's H264 widget is removed from the render engine and the reference is
        // dropped, so the next room starts without it.
        if (h264Widget != null) {
            VideoRenderEngine.instance.removeWidget(h264Widget, true);
            h264Widget = null;
        }
        if (playView != null){
            playView.setLoadingView(loadingView);
        }

        // This runs before liveFeed is replaced below, so the slide event carries the distance and
        // id of the room being left, not the one being entered.
        if (liveFeed != null && !TextUtils.isEmpty(fromSource) && fromSource.equals(Events.VideoFrom.EXPLORE_LOCAL_NEARBY.name())) {
            getFragmentActivity();
            EventAgentWrapper.slideLivingroom(this, liveFeed.distance, liveFeed.relateid);
        }
        if (feedCount != 0 && position < feedList.size()) {
            currentIndex = position;
            liveFeed = feedList.get(position);
            // Failures in statistics and in the room-switch hook are swallowed, so they cannot
            // stop the page change.
            try {
                if ("TOPIC".equals(fromSource) && !TextUtils.isEmpty(channelTag) && channelTag.contains("super_tag_") && liveFeed != null && liveFeed.author != null) {
                    getFragmentActivity();
                    EventAgentWrapper.superTagLiveClick(this, channelTag, liveFeed.relateid, liveFeed.author.getUid(), false);
                }
            } catch (Exception e) {

            }
            try {
                onRoomSwitching();
            } catch (Exception e) {

            }
            EventAgentWrapper.onEvent(this, "slide_change_room");

            if (liveFeed != null) {
                relateId = liveFeed.relateid;
                background = liveFeed.image;
                author = liveFeed.author;
                sn = liveFeed.getSn();
                // Relay fields are only overwritten when the new feed has relay data. Otherwise
                // channel and relayUsign keep the previous room's values.
                if (liveFeed.relay != null) {
                    channel = liveFeed.relay.channel;
                    relayUsign = liveFeed.relay.getUsign();
                }
                if (author != null) {
                    // Paging is turned off here for a locked author and room. Nothing in this
                    // method turns it back on.
                    if (PreferenceManager.shouldLockScroll(author.uid, relateId) && viewPager != null) {
                        viewPager.setPagingEnabled(false);
                    }

                }
                schedulePlay(800, 0);

                LivingLog.debug("WatchesActivity", "onPageSelected");
                LogManagerLite.getInstance().i("WatchesActivity", "onPageSelected " + author);
            }
        } else {
            // When the list is empty or position is past its end, the current feed is played on
            // its own and the method returns, skipping the room load below. liveFeed must already
            // be set when this branch runs.
            playSingleFeed(liveFeed.relateid, liveFeed, author, true);
            return;
        }

        handler.removeMessages(3001);
        loadCurrentRoom();
    }

    private Object onLoadMoreFeeds(List list) {
        // Nothing is appended when the render or loader is missing, or once the activity is
        // finishing. Incoming feeds are filtered before they are added.
        if (modeDispatch == null || modeDispatch.getRender() == null || loadMore == null){
            return Unit.INSTANCE;
        }
        if (!isFinishing()) {
            List<LiveFeed> addList = filterFeeds(list);
            modeDispatch.getRender().addFeeds(addList, loadMore.hasMore(), true);
        }
        return null;
    }


    private void updateRelayInfo(boolean eventType, String sn, String relayUsign, String channel, boolean fromRelay, boolean fromSlide) {
        // An event-driven update always replaces all three values. Removing 1031 before sending it
        // again leaves at most one copy pending.
        if (eventType) {
            this.sn = sn;
            this.channel = channel;
            this.relayUsign = relayUsign;
            handler.removeMessages(1031);
            handler.sendEmptyMessageDelayed(1031, 0);
        } else {
            // Without the event flag, an empty stored sn or usign is filled from the arguments,
            // unless the update comes from relay.
            if ((TextUtils.isEmpty(this.sn) || TextUtils.isEmpty(this.relayUsign)) && !fromRelay) {
                this.sn = sn;
                this.channel = channel;
                this.relayUsign = relayUsign;
                handler.removeMessages(1031);
                handler.sendEmptyMessageDelayed(1031, 0);
            } else {
                // A slide always adopts the new values and resets the watch task before scheduling
                // 1031.
                if (fromSlide) {
                    this.sn = sn;
                    this.channel = channel;
                    this.relayUsign = relayUsign;
                    resetWatchTask(5);
                    handler.removeMessages(1031);
                    handler.sendEmptyMessageDelayed(1031, 0);
                } else {
                    // In the remaining case only sn and usign follow a change. The channel is kept
                    // and no 1031 message is sent.
                    if (!TextUtils.equals(this.sn, sn) || !TextUtils.equals(this.relayUsign, relayUsign)) {
                        this.sn = sn;
                        this.relayUsign = relayUsign;
                    }
                }
            }
        }
    }

    private boolean checkBackgroundImage(final String filePath) {
        Point size = BitmapUtilsLite.getImageSize(filePath);
        // The limits are strict, so a 750x1670 image passes. The byte limit 1024000 is 1000 ×
        // 1024, which matches the 1000KB in the message.
        if (size.x > 750 || size.y > 1670) {
            ToastUtils.show(AppEnvLite.getContext(), "背景尺寸不得超过750*1670");
            return false;
        }
        File bgFile = new File(filePath);
        long fileSize = bgFile.length();
        if (fileSize > 1024000) {
            ToastUtils.show(AppEnvLite.getContext(), "背景大小不得超过1000KB");
            return false;
        }
        return true;
    }

    private void scheduleRoomCheck(int delay) {
        if (isCurrentFeed()) {
            long currentTime = System.currentTimeMillis();
            // Removing before sending restarts the delay on repeated calls instead of queueing
            // several checks. Nothing is scheduled unless the feed matches relateId.
            handler.removeMessages(1010);
            handler.sendEmptyMessageDelayed(1010, delay);
        }
    }

    private boolean isCurrentFeed() {
        // Returns false when liveFeed, its id or the stored relateId is missing.
        if (liveFeed != null && liveFeed.relateid != null && liveFeed.relateid.equals(relateId)) {
            return true;
        }
        return false;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WatchesListActivity.class);
        // REORDER_TO_FRONT brings an existing instance to the front instead of creating a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    private boolean isProomLinking() {
        return proomLink.isLinking();
    }

    private void loadMoreFeeds() {
        if (loadMore == null) {
            return;
        }
        loadMore.loadMore(either -> handleLoadMoreResult(either));
    }

    private void handleBack() {
        // Back is handled in a fixed priority: an active proom link consumes it first, then the
        // exit recommendation, the float guide and the float window. Finishing is the last resort.
        if (proomLink.handleBack(false, null)) {
            return;
        }
        if (canShowExitRecommend()) {
            showExitRecommend();
            return;
        } else if (checkFloatEligible()) {
            showFloatGuide();
            return;
        }

        if (canMinisize(true)) {
            showFloatWindow(true, true);
            return;
        }
        getFragmentActivity();
        finish();
    }

    private void reInit() {
        init();
    }

    private void resetWatchTask(int delay) {
        if (watchTaskManager != null) {
            watchTaskManager.reset();
        }
    }

    private String buildSourceInfo() {
        String result = "";
        try {
            StringBuffer buffer = new StringBuffer();
            // The output has a trailing comma, and a null value is appended as the text "null".
            // For example, fromSource "TOPIC" with a null tag gives "from=TOPIC,tag=null,".
            buffer.append("from=").append(fromSource).append(",")
                    .append("tag=").append(channelTag).append(",");
            result = buffer.toString();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * The relateId parameter shadows the field. this.relateId is the room being watched, and
     * relateId is the one reported as started.
     */
    private void onPlayStart(final String uid, final String relateId) {
        hasPlayed = true;
        // The play event is only recorded when the started stream belongs to the current author.
        if (uid != null && author != null && uid.equals(author.uid)) {
            EventAgentWrapper.onLivePlayEvent(this, fromSource, this.relateId, author == null ? "" : author.uid, sourceFrom, currentIndex, background, appEnvName, channelTag, tagPosition);
        }
        if (this.relateId != null) {
            WatchEventHelper.getInstance().onPlayStart(this.relateId, relateId);
        }
        getFragmentActivity();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LivingLog.debug("WatchesActivity", "uid=" + uid + " author=" + author);
                if (uid != null && author != null && uid.equals(author.uid)) {
                    int delay = 0;
                    // The loading view is hidden either at once or 200 later. In both cases it
                    // only happens for the current author's stream.
                    if (needDelayHideLoading()) {
                        delay = 200;
                    }
                    handler.postDelayed(() -> {
                        if (getLoadingView() != null) {
                            getLoadingView().hide();
                        }
                    }, delay);
                }
                if (viewPager != null) {
                    viewPager.setTouchEnabled(true);
                }
                button.setVisibility(View.INVISIBLE);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Default camera effects are applied only when the stream is the logged-in user's
                // own. The game manager is released before the controller binds the widget.
                if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                    LiveCameraEffectWidget liveCameraEffectWidget = LiveWidgetFactory.instance.getEffectWidget(uid);
                    TargetScreenSurface targetScreenSurface = getTargetScreenSurface();
                    if (liveCameraEffectWidget != null && targetScreenSurface != null) {
                        DefaultEffectInit.initDefaultEffect(liveCameraEffectWidget, targetScreenSurface, ByteEffectViewManager.companion.getFilter(ChooseBeautyView.getBeautyValue(555)),
                                ChooseBeautyView.getBeautyValue(556),
                                ChooseBeautyView.getBeautyValue(559),
                                ChooseBeautyView.getBeautyValue(557),
                                ChooseBeautyView.getBeautyValue(560));
                        liveCameraEffectWidget.setFaceFindMode(true);
                        liveCameraEffectWidget.setLiveMirror(targetScreenSurface, false);
                        if (faceuGameManager != null) {
                            faceuGameManager.release();
                        }
                        if (faceuController != null) {
                            faceuController.bindWidget(liveCameraEffectWidget, targetScreenSurface);
                            faceuController.resume();
                        }
                    }
                    // The 3D controller is disabled for the user's own stream even when no effect
                    // widget or surface is available.
                    ogreController.setEnabled(false);
                }
            }
        });
    }

    private void unbindPlayerService() {
        if (Build.VERSION.SDK_INT >= 26) {
            if (isRelayOn) {
                Intent intent = new Intent(AppEnvLite.getContext(), LivePlayerService.class);
                LivingLog.debug("xchen_service", "watchesActivity onResume");
                // The flag is cleared after unbinding because Android throws
                // IllegalArgumentException when a connection that is not bound is unbound. This
                // only applies on API 26 and above.
                unbindService(serviceConnection);
                isRelayOn = false;
            }
        }
    }

    private void refreshFinderSession() {
        // A new session tag is generated on every room entry, before buildCommonEventData is
        // called for the enter event.
        finderTag = UUID.randomUUID().toString();
        FinderEventsManager.onEnterRoom(buildCommonEventData());
    }

    private boolean containsFeed(String relate) {
        // A null id never matches. Otherwise this scans the whole list once.
        if (relate == null) {
            return false;
        }
        for (LiveFeed feed : feedList) {
            if (relate.equals(feed.relateid)) {
                return true;
            }
        }
        return false;
    }

    private void onRoomEntered(boolean isFromLast) {
        // World red packets are cleared on every entry, even when liveFeed or playView is null and
        // the rest of the setup is skipped.
        WorldRedPackageManager.getInstance().clear();
        if (liveFeed != null && playView != null) {
            if (TextUtils.equals("worldGift", fromSource) || TextUtils.equals("notice", fromSource) || TextUtils.equals("worldRedPacket", fromSource)) {
                playView.onWorldEnter();
            }
            playView.setPosition(currentIndex);
            if (liveFeed.author != null) {
                author = liveFeed.author;
                onAuthorChanged(author.getUid());
            }

            resetRoomState();

            initRoomViews();

            bindDispatchChannel(dispatchChannelInfo, playView);

            // 设置模式，并对不同模式需要的内容进行初始化
            if (modeDispatch != null) {
                String tjdot = liveFeed.tjdot;
                modeDispatch.setMode(liveFeed.isGame());

                if (modeDispatch.getRender() != null) {
                    modeDispatch.getRender().setFeed(liveFeed, isInBackground);
                    modeDispatch.getRender().setPlayView(playView);
                    modeDispatch.getRender().bindFeed(liveFeed);
                    modeDispatch.getRender().setFrom(fromSource);
                    if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                        watchWrapper.chatPushSupport.setMaixuManager(maixuManager);
                        watchWrapper.chatPushSupport.setMode(modeDispatch.getMode());
                        TreeMap<String, String> params = buildJoinParams();
                        watchWrapper.chatPushSupport.setJoinParams(params);
                        watchWrapper.chatPushSupport.setExtra(modeDispatch.getRender().getExtraParams());
                        watchWrapper.chatPushSupport.connect();
                        // Join is sent only for a non-private entry that comes from the previous
                        // screen. The chat connection itself is always opened.
                        if (!isPrivacy && isFromLast) {
                            watchWrapper.chatPushSupport.sendJoin();
                        }
                    }

                    // Landscape forces controls hidden. Background mode hides them as well, and
                    // controls are only shown again once a video size is known.
                    if (rotateHelper != null && rotateHelper.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        playView.setLandscape(true);
                        if (modeDispatch != null) {
                            modeDispatch.setLandscape(true);
                            modeDispatch.setHideControls(true);
                        }
                    }
                    if (isInBackground) {
                        if (modeDispatch != null) {
                            modeDispatch.setHideControls(true);
                        }
                        enterBackgroundMode();
                    } else {
                        if (hasVideoSize) {
                            if (modeDispatch != null) {
                                modeDispatch.setHideControls(false);
                            }
                        }
                    }
                }
            }

            if (playView != null) {
                playView.setRetryCount(retryCount);
            }

            MultiSyncPull.companion.getInstance().addListener(this);

            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                watchWrapper.dataSupport.loadRoomInfo(relateId, false);
                watchWrapper.dataSupport.loadAuthorInfo(relateId);
                if (author != null) {
                    watchWrapper.dataSupport.loadUserInfo(relateId, author.getUid());
                }
                watchWrapper.dataSupport.start();
            }

            if (author != null) {
                WatchAuthorInfoCache.getInstance().put(author.getUid(), relateId);
            }

            // Timers from the previous room are removed before new ones are scheduled, so a fast
            // swipe does not stack copies. PRoom feeds get neither of these timers.
            handler.removeMessages(1011);
            handler.removeMessages(44004);

            if (!liveFeed.isPRoom) {
                handler.sendEmptyMessageDelayed(44004, PreferenceManager.getHeartbeatInterval());
                handler.sendEmptyMessageDelayed(1011, 300000);
            }

            handler.removeMessages(3003);
            handler.removeMessages(3004);
            // These two timers run only for feeds that are neither games nor PRoom.
            if (!liveFeed.isGame() && !liveFeed.isPRoom) {
                handler.sendEmptyMessageDelayed(3003, 180000);
                handler.sendEmptyMessageDelayed(3004, 600000);
            }

            handler.sendEmptyMessageDelayed(161, 4000);

            handler.removeMessages(162);
            handler.sendEmptyMessageDelayed(162, 3000);

            if (author != null && VipManager.getInstance().isVipRoom(relateId)) {
                getFragmentActivity();
                if (ShareManager.isAvailable(this)) {
                    ArrayList<VipBean> beanArrayList = PreferenceManager.getVipList();
                    if (beanArrayList != null && beanArrayList.size() > 0) {
                        int size = beanArrayList.size();
                        // The loop stops at the first VIP entry whose anchor matches. The vipBean
                        // field keeps the last entry inspected, whether it matched or not.
                        for (int i = 0; i < size; i++) {
                            vipBean = beanArrayList.get(i);
                            if (vipBean != null) {
                                if (TextUtils.equals(author.getUid(), vipBean.AnchorID)) {
                                    handler.removeMessages(1009);
                                    handler.sendEmptyMessageDelayed(1009, 300000);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // A pending push is dispatched through 1012 right away. Otherwise push data is fetched
            // fresh.
            if (PushDataManager.getInstance().hasPendingPush()) {
                handler.removeMessages(1012);
                handler.sendEmptyMessageDelayed(1012, 0);
            } else {
                loadPushData();
            }

            maixuManager.request(relateId, 0);

            if (playView.popularityView != null) {
                playView.popularityView.setHeat(liveFeed.current_heat, liveFeed.highest_heat);
            }

            playView.setEventData(buildCommonEventData());
        }

        // These run even when the room setup above was skipped, so the loading flag is always
        // released.
        loadingFlag.set(false);

        if (seiBean != null)
            handleSeiBean(seiBean);
    }

    private void pauseExternalGiftSequence() {
        if (playView != null) {
            ExternalGiftSequenceManager seqManager = playView.externalGiftSequenceManager;
            if (seqManager != null) {
                seqManager.pause();
            }
        }
    }

    private void stopModeRender() {
        if (modeDispatch != null && modeDispatch.getRender() != null) {
            modeDispatch.getRender().stop();
        }
    }

    private void tryLoadMore(int position) {
        LivingLog.debug("WatchesActivity", "tryLoadMore,position:" + position + ",count:" + feedCount + ",loadMore:" + loadMore);
        if (loadMore != null) {
            // Loading starts once the position is within the last three feeds. With feedCount 10
            // it triggers at positions 7, 8 and 9, and only while the loader reports more.
            if (loadMore.hasMore() && position >= feedCount - 3) {
                loadMoreFeeds();
            }
        }
    }

    private void minimizeOrFinish() {
        // This ends the same way handleBack does: the activity minimizes to the float window when
        // allowed, otherwise it finishes.
        if (canMinisize(true)) {
            showFloatWindow(true, true);
        } else {
            getFragmentActivity();
            finish();
        }
    }
}
