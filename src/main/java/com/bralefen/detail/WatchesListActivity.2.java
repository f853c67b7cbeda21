package com.bralefen.detail;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.PagerAdapter;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.view.MyViewPager;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity
        implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener,
        NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener,
        PersonalFansGroupFragment.EnvAware,
        CaptionFragment.OnFragmentInteractionListener,
        MultiSyncListener,
        GiftExtraTitleManager.GiftExtraTitleListener,
        IWarningListener,
        FansGroupTargetFragment.TaskGiftDialog,
        LiveChannelDataLoader.ChannelLoadHelper {
    public static final String appName = AppEnvLite.getAppName();
    LiveFeed liveFeed;
    String relateId;
    /**
     * volatile so that a write on one thread is seen by reads on other threads.
     */
    public volatile boolean isRunning = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getFloatWindowInfo());

    private AuchorBean author = new AuchorBean();
    private boolean audioLiveMode;
    private String fromSource;
    private String action;
    private AtomicBoolean loadRequested = new AtomicBoolean(false);
    private boolean isPlayerPaused = false;
    private long startTime;
    private long lastSwitchTime;
    private boolean isFirstLoad = false;
    private PlayView playView;
    private WeakHandler handler = new WeakHandler(this);

    private long lastMillis;

    public String channelTag;
    public int tagPosition;
    ModeDispatch modeDispatch = new ModeDispatch();

    private boolean hasPlayed;

    private LiveFeed pendingFeed = new LiveFeed();

    private long lastInteractTime;

    private int retryCount2 = 0;
    private int enterCount = 0;
    private boolean isAutoPlay = false;
    private int lastRotation;
    /**
     * 滑动监听
     */
    private MyViewPager.OnPageChangeListener pageChangeListener = new MyViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 1: // 拖动中
                    isAutoPlay = true;
                    isPendingState = true;
                    break;
                case 2: // 惯性滑动中
                    isAutoPlay = false;
                    break;
                case 0: // 停止
                    isAutoPlay = false;
                    isPendingState = false;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Direction is tracked only while the user drags, because state 1 sets isAutoPlay.
            // enterCount becomes 1 when the offset shrinks, 2 when it grows, and 0 when it does
            // not change. lastRotation holds the previous offset in pixels.
            if(isAutoPlay){
                if(lastRotation > positionOffsetPixels){
                    enterCount = 1;
                }else if(lastRotation < positionOffsetPixels){
                    enterCount =2;
                }else{
                    enterCount = 0;
                }
                lastRotation = positionOffsetPixels;
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateCurrentPage(position);
            // This must run before currentPageIndex is overwritten, because it needs the page
            // being left as well as the new one.
            notifyScrollEvent(currentPageIndex, position);
            currentPageIndex = position;
            // Page position minus one is the feed index. Landing on a padding page jumps to the
            // real page it copies. With 3 feeds, page 0 jumps to page 3 and page 4 jumps to page
            // 1. Only a real page starts playback.
            int index = position - 1;
            if (index < 0) {
                viewPager.jumpToItem(feedCount);
            } else if (index >= feedCount) {
                viewPager.jumpToItem(1);
            } else {
                startWatchFromIndex(index);
            }
        }

        // Maps a padded page position to a feed index in the same way as onPageSelected. It
        // returns -1 when there are no feeds.
        int wrapIndex(int realIndex) {
            if (feedList == null) {
                return -1;
            }
            int feedCount = feedList.size();
            if (feedCount == 0) {
                return -1;
            }
            int index = realIndex - 1;
            if (index < 0) {
                return feedCount - 1;
            } else if (index >= feedCount) {
                return 0;
            } else {
                return index;
            }
        }

        private void notifyScrollEvent(int oldRealIndex, int newRealIndex) {
            try {
                // Only a move to the next or previous page counts as a swipe. The jump from a
                // padding page (0 to 3, or 4 to 1 with 3 feeds) is more than one apart, so it is
                // not reported a second time.
                if (Math.abs(oldRealIndex - newRealIndex) != 1) {
                    //非滑动, 不监听
                    return;
                }
                if (feedList == null) {
                    return;
                }
                int feedCount = feedList.size();
                if (feedCount == 0) {
                    return;
                }

                int oldIndex = wrapIndex(oldRealIndex);
                int newIndex = wrapIndex(newRealIndex);
                if (oldIndex < 0 || oldIndex >= feedCount
                        || newIndex < 0 || newIndex >= feedCount) {
                    return;
                }

                LiveFeed oldFeed = feedList.get(oldIndex);
                LiveFeed newFeed = feedList.get(newIndex);
                EventAgentWrapper.onWatchListScrollEvent(WatchesListActivity.this, oldFeed.relateid, newFeed.relateid);

            } catch (Exception e) {

            }
        }
    };
    private AtomicBoolean isAttached = new AtomicBoolean(false);

    private List<LiveFeed> feedList = new ArrayList<>();

    private LinkedList<LiveLoadingView> loadingViews = new LinkedList<>();
    private SparseArray<LiveLoadingView> loadingViews2 = new SparseArray<>();
    private LiveLoadingView loadingView;

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        private boolean hintPending = true;

        // With more than one feed the pager adds a copy of the last feed before the first and a
        // copy of the first after the last, so it can loop. With 3 feeds it has 5 pages: page 0
        // shows feed 2, pages 1 to 3 show feeds 0 to 2, and page 4 shows feed 0. A single feed
        // gets one page and no padding.
        @Override
        public int getCount() {
            if (feedCount == 1) {
                return feedCount;
            }
            // 多于一个时首尾各多一页，用于循环滑动
            return feedCount + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LivingLog.debug("wzt-hj", "destroyitem, position:" + position + ", object:" + object);
            LiveLoadingView loadingView = (LiveLoadingView) object;
            container.removeView(loadingView);
            int key = loadingView.pageIndex;
            // The leading padding page carries pageIndex -1, so it is never removed from
            // loadingViews2 here.
            if (key > -1) {
                loadingViews2.remove(key);
            }
            // Destroyed views go back to the front of the pool and instantiateItem polls from the
            // front, so the view released most recently is reused first.
            loadingViews.addFirst(loadingView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d("WatchesPage", "instantiateItem() called with: container = [" + container + "], position = [" + position + "]");
            LivingLog.debug("WatchesPage", "currentPosition:" + currentIndex);
            LiveLoadingView loadingView = loadingViews.poll();
            if (loadingView == null) {
                loadingView = new LiveLoadingView(container.getContext());
                loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Turns the page position into a feed index. The leading padding page becomes -1 and
            // the trailing one becomes feedCount. Both show the cover of the feed they copy.
            if (feedCount > 1) {
                position--;
            }

            if (position >= 0 && position < feedCount) {
                loadingView.setCoverImage(feedList.get(position).image);
                // Only the page for the feed being watched is handed to the player as its loading
                // view.
                if (currentIndex == position) {
                    WatchesListActivity.this.loadingView = loadingView;
                    if (WatchesListActivity.this.loadingView != null) {
                        WatchesListActivity.this.loadingView.setOnHideListener(hideListener);
                    }
                    if (playView != null) {
                        playView.setLoadingView(loadingView);
                    }
                    // The hint text is set only the first time the current page is built during
                    // this adapter's life.
                    if (hintPending) {
                        loadingView.setHintText(StringUtils.getString(com.kailin.yohoo.R.string.azz));
                        hintPending = false;
                    }
                    // When a stream has already played, the loading view is hidden straight away
                    // instead of waiting for a new first frame.
                    if(hasPlayed){
                        WatchesListActivity.this.loadingView.hideLoading();
                    }
                }
            } else if (position < 0) {
                loadingView.setCoverImage(feedList.get(feedCount - 1).image);
            } else if (position >= feedCount) {
                loadingView.setCoverImage(feedList.get(0).image);
            }
            container.addView(loadingView);
            // pageIndex holds the feed index, not the pager position, so loadingViews2 is keyed by
            // feed index.
            loadingView.pageIndex = position;
            loadingViews2.put(position, loadingView);
            if (viewPager != null) {
                viewPager.setScrollable(true);
            }
            return loadingView;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private boolean isBlurReady = false;
    private String blurUrl = null;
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
        // The handler posts one reused Runnable, so onLoadingHidden runs later through the handler
        // and not inside the loading view's hide callback.
        private Runnable hideRunnable = () -> runHide();

        private void runHide() {
            onLoadingHidden();
        }

        @Override
        public void onHide() {
            handler.post(hideRunnable);
        }
    };

    boolean isLinkingGoing = false;
    private String clickText = "点击";

    static {
        QhvcSdkHelper.getInstance().init();
    }

    private WatchesListLoadMore loadMore;

    private int feedCount;

    private int currentIndex;
    private int currentPageIndex;

    private String currentUrl;

    private boolean isPendingState;

    private EditInputView inputView;

    private long lastRealtime;

    private VerticalViewPager viewPager;

    private void applyChannelInfo(DispatchChannelInfo channelInfo, PlayView playView) {
        if (playView == null) {
            return;
        }
        playView.setChannelInfo(channelInfo);
    }

    private LiveLayoutManager getLayoutManager() {
        SimpleWatchWrapper watchWrapper = this.watchWrapper;
        if (watchWrapper == null) {
            return null;
        }
        return watchWrapper.getLayoutManager();
    }

    private WatchesListLoadMore createLoadMore(String relateId) {
        // Params are removed once read, so each relateId's load-more params are used only once.
        WatchesListLoadMoreManager manager = WatchesListLoadMoreManager.instance;
        WatchesListLoadMoreParams params = manager.getParams(relateId);
        manager.removeParams(relateId);
        return manager.createLoadMore(params);
    }

    private void updatePlayViewLayout(boolean ispProom,int ilLiveReplayEanble) {
        if (playView != null) {
            playView.updateBottomView(ispProom, ilLiveReplayEanble, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            playView.pauseBottomActions();
        }
    }

    private PRoomBean getPRoomBean() {
        LiveStateBean liveStateBean = getLiveStateBean();
        if (liveStateBean == null) {
            return null;
        }
        return liveStateBean.getPRoomBean();
    }

    private void recordProomWatchTime() {
        // This reports at most once. Setting isFirstLoad to true blocks any further reports until
        // it is cleared again. Integer division truncates, so 95,400 ms becomes 95 s.
        if (!isFirstLoad && lastRealtime > 0) {
            long playTime = (SystemClock.elapsedRealtime() - lastRealtime) / 1000;
            String authorId = "";
            if (liveFeed != null &&
                    liveFeed.author != null &&
                    liveFeed.author.getUid() != null) {
                authorId = liveFeed.author.getUid();
            }
            String id = "";
            String layout = "";
            if (ProomStateGetter.getInstance().isProomShowing()) {
                id = liveFeed.publicroom;
                layout = "dylayout";
            } else {
                layout = "";
            }
            boolean isPublicroom = liveFeed != null && TextUtils.equals(liveFeed
                    .fromWhere, "publicroom");
            String publicroomId = "";
            // layout is non-empty only while a proom is showing, so the event is sent only in that
            // case.
            if (!TextUtils.isEmpty(layout)) {
                String tjdot = liveFeed != null ? liveFeed.tjdot : "";
                EventAgentWrapper.onProomWatchTimeEvent(
                        BaseApplication.getContext(), fromSource, lastMillis / 1000, playTime,
                        relateId
                ,channelTag,tagPosition
                , authorId, currentIndex, layout, isPublicroom, id, publicroomId, tjdot);
            }
            isFirstLoad = true;
        }
    }

    private LiveStateBean getLiveStateBean() {
        // 这里可能返回null了
        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
            BaseStateBean bean = modeDispatch.getCurrentMode().getStateBean();
            if (!(bean instanceof LiveStateBean)) {
                return null;
            }
            LiveStateBean liveStateBean = (LiveStateBean) bean;
            if (!liveStateBean.isPRoom) {
                return null;
            }
            return liveStateBean;
        }
        return null;
    }

    /**
     * 直播观看时长统计
     */
    private void recordLivingWatchTime() {
        LivingLog.debug("living_watch_time_event", "watchTimeRecorded: " + isPlayerPaused + " mVideoStartTime:" + startTime + ", currPosition:" + currentIndex);
        // Proom feeds use the proom path only. Otherwise a report needs a started and unpaused
        // player. Afterwards isPlayerPaused is set to true so the same span is not counted twice.
        if(liveFeed != null && liveFeed.isPRoom){
            recordProomWatchTime();
        }else if (!(isPlayerPaused || startTime <= 0)) {
            long wt = (SystemClock.elapsedRealtime() - startTime) / 1000;
            String authorId = "";
            if(liveFeed != null && liveFeed.author != null && liveFeed.author.getUid() != null)
                authorId = liveFeed.author.getUid();
            String tjdot = liveFeed != null ? liveFeed.tjdot : "";

            String tag = ExploreTagManager.getInstance().getTagName(channelTag);
            EventAgentWrapper.onLivingWatchTimeEvent(BaseApplication
                    .getContext(), fromSource, lastSwitchTime / 1000, wt, relateId, channelTag,tagPosition,authorId,currentIndex,tag,tjdot,isGiftSequenceActive());

            isPlayerPaused = true;
        }
    }

    private void resetLinkSync() {
        // Each sync key is registered for this room at 0. Sync starts only after every key is
        // registered.
        MultiSyncPull.Companion.getInstance().registerSyncKey("link_pk", relateId, 0L);

        MultiSyncPull.Companion.getInstance().registerSyncKey("link_pk_topic", relateId, 0L);

        MultiSyncPull.Companion.getInstance().registerSyncKey("link", relateId, 0L);

        MultiSyncPull.Companion.getInstance().registerSyncKey("link_mic", relateId, 0L);
        MultiSyncPull.Companion.getInstance().registerSyncKey("h5_wan", relateId, 0L);

        MultiSyncPull.Companion.getInstance().registerSyncKey("room_notice", relateId, 0L);

        //活动icon
        MultiSyncPull.Companion.getInstance().registerSyncKey("activity_icon", relateId, 0L);
        MultiSyncPull.Companion.getInstance().registerSyncKey("activity_icon_new", relateId, 0L);

        MultiSyncPull.Companion.getInstance().registerSyncKey("stream", relateId, 0L);

        MultiSyncPull.Companion.getInstance().registerSyncKey("lottery_v2", relateId, 0L);

        MultiSyncPull.Companion.getInstance().registerSyncKey("room_h5", relateId, 0L);

        MultiSyncPull.Companion.getInstance().registerSyncKey("imageOccupy", relateId, 0L);
        MultiSyncPull.Companion.getInstance().startSync();
    }

    private TargetScreenSurface getTargetScreenSurface() {
        SimpleWatchWrapper watchWrapper = this.watchWrapper;
        if (watchWrapper == null) {
            return null;
        }
        return watchWrapper.getTargetScreenSurface();
    }

    /**
     * 获取参数
     */
    private TreeMap<String ,String > buildJoinParams() {
        TreeMap<String, String> hashMap = new TreeMap<>();
        if (liveFeed != null && liveFeed.isFromInvite() && liveFeed.getInviteType() == 1) {//被邀请上麦
            hashMap.put("settings", "autoinvite");
        }
        // 统计join_from
        if (liveFeed != null && "Y".equalsIgnoreCase(liveFeed.is_flow_card)) {
            hashMap.put("new_join_from", "is_flow_card");
            hashMap.put("new_join_from", "is_flow_card");
            hashMap.put("appname", appName);
            if (!TextUtils.isEmpty(fromSource)) {
                hashMap.put("from", fromSource);
            }
            putTransType(hashMap);
        } else if (liveFeed != null && !TextUtils.isEmpty(liveFeed.fromWhere)) {
            hashMap.put("join_from", liveFeed.fromWhere);
            hashMap.put("new_join_from", liveFeed.fromWhere);
            hashMap.put("appname", appName);
            if (!TextUtils.isEmpty(fromSource)) {
                hashMap.put("from", fromSource);
            }
            putTransType(hashMap);
        } else if (!TextUtils.isEmpty(fromSource)) {
            //动态
            if (isNearbyOrHomeFrom(fromSource)) {
                hashMap.put("join_from", "trends");
                hashMap.put("new_join_from", "trends");
            }
            //发现
            else if (isExploreLocalNearby(fromSource)) {
                hashMap.put("join_from", "discovery");
                hashMap.put("new_join_from", "discovery");
            } else if (TextUtils.equals(fromSource, Events.VideoFrom.NEWER_WELFARE.name())) {
                hashMap.put("join_from", "newwelfare");
                hashMap.put("new_join_from", "newwelfare");
            } else if (TextUtils.equals(fromSource, Events.VideoFrom.SMALL_VIDEO.name())) {
                hashMap.put("join_from", "smallvideo");
                hashMap.put("new_join_from", "smallvideo");
            } else if (fromSource.startsWith("squarechannel_") && fromSource.length() > 14) {
                hashMap.put("join_from", fromSource);
                hashMap.put("new_join_from", fromSource);
            } else if (TextUtils.equals("video_guide", fromSource)) {
                hashMap.put("join_from", fromSource);
                hashMap.put("new_join_from", fromSource);
            } else if (TextUtils.equals("join_from_welcome_video_start", fromSource)) {
                hashMap.put("join_from", fromSource);
                hashMap.put("new_join_from", fromSource);
            }
            // 距离
            if (liveFeed != null && (0 != liveFeed.distance)) {
                hashMap.put("distance", "" + liveFeed.distance);
            }
            hashMap.put("from", fromSource);
            hashMap.put("appname", appName);
            putTransType(hashMap);
        } else {
            return null;
        }
        return hashMap;

    }

    private void handleAudioLiveSei(SeiBean bean) {
        // Missing SEI fields fall back to 0 and "". Only st equal to 1 turns audio mode on.
        final int isAudioLiveMode = bean.data.optInt("st", 0);
        final String wallPaperUrl = bean.data.optString("bg", "");
        final String dynamicWallPaperUrl = bean.data.optString("videoBg", "");
        String avatar = "";
        String realName = "";
        // With no author, the avatar and name passed to the player stay empty.
        if (author != null) {
            avatar = author.avatar;
            realName = author.getVerifiedName();
        }
        LivingLog.debug("sei", String.format("handleAudioLiveSeiData isAudioLiveMode:%d,wallPaperUrl:%s,dynamicWallPaperUrl:%s",
                isAudioLiveMode,wallPaperUrl,dynamicWallPaperUrl));
        audioLiveMode = isAudioLiveMode == 1;
        if (playView != null) {
            playView.setAudioLiveMode(
                    isAudioLiveMode == 1,
                    dynamicWallPaperUrl,
                    wallPaperUrl,
                    avatar,
                    realName
            );
        }
    }

    private void handleModifyProomNameResult(int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Cancelled results or results with no data change nothing.
        if (resultCode == -1 && data != null) {
            LiveStateBean liveStateBean = getLiveStateBean();
            if (liveStateBean == null) {
                return;
            }
            liveStateBean.updatePRoomName(data.getStringExtra("proom_nickname"));
        }
    }

    private void resetPlayState() {
        isRunning = false;
        currentUrl = "";
        updatePlayViewLayout(false, 0);
    }

    private void handleModifyProomBackgroundResult(int resultCode, Intent data, final int requestCode) {
        if (resultCode == -1 && data != null) {
            int fileType = data.getIntExtra("file_type", 0);
            LivingLog.e("WatchesActivity",
                    "--handleModifyProomBackgroundResult--onActivityResult--fileType-->>" + fileType);
            // fileType 1 is a video background. 0 means photos, and only the first picked photo is
            // used. Any other non-zero type is ignored.
            if (fileType != 0) {
                if (fileType == 1) {
                    String videoThumbPath = data.getStringExtra("video_thumb_path");
                    int videoThumbWidth = data.getIntExtra("video_thumb_width", 0);
                    int videoThumbHeight = data.getIntExtra("video_thumb_height", 0);
                    String videoPath = data.getStringExtra("video_mix_path");
                    long duration = data.getLongExtra("video_duration", 0L);
                    LivingLog.e("WatchesActivity",
                            "--handleModifyProomResult--onActivityResult--videoThumbPath-->>" + videoThumbPath);
                    LivingLog.e("WatchesActivity",
                            "--handleModifyProomResult--onActivityResult--videoThumbWidth-->>" + videoThumbWidth);
                    LivingLog.e("WatchesActivity",
                            "--handleModifyProomResult--onActivityResult--videoThumbHeight-->>" + videoThumbHeight);
                    LivingLog.e("WatchesActivity",
                            "--handleModifyProomResult--onActivityResult--videoPath-->>" + videoPath);
                    LivingLog.e("WatchesActivity",
                            "--handleModifyProomResult--onActivityResult--duration-->>" + duration);
                    LiveStateBean liveStateBean = getLiveStateBean();
                    if (liveStateBean != null) {
                        liveStateBean.updatePRoomBackground(videoThumbPath, videoPath);
                    }
                }
            } else {
                ArrayList photoItems = data.getParcelableArrayListExtra("pending_publish");
                if (photoItems != null && photoItems.size() > 0) {
                    ((PhotoItem) photoItems.get(0)).getCopyFile(new PhotoItem.getCopyFileListener() {
                        @Override
                        public void onGetFile(String path) {
                            LivingLog.e("WatchesActivity", "onGetFile--url的值：" + path);
                            if (!isValidFilePath(path)) {
                                return;
                            }
                            LiveStateBean liveStateBean = getLiveStateBean();
                            if (liveStateBean == null) {
                                return;
                            }
                            // requestCode decides which proom image the copied file replaces. Any
                            // other code is ignored. It is final so this callback can read it.
                            if (requestCode == 10002) {
                                liveStateBean.updatePRoomCover(path);
                            } else if (requestCode == 10003) {
                                liveStateBean.updatePRoomAvatar(path);
                            } else if (requestCode == 10006) {
                                liveStateBean.updatePRoomBackground(path);
                            }
                        }
                    });
                }
            }
        }
    }

    private void resetPendingFeed() {
        // The identity fields are cleared but the object is kept, so pendingFeed is never set to
        // null by this method.
        LiveFeed feed = pendingFeed;
        if (feed != null) {
            feed.relateid = "";
            feed.setSn("");
            feed.relay = null;
            feed.author = null;
        }
    }

    private boolean isGiftSequenceActive() {
        if (playView != null && playView.externalGiftManager != null) {
            // Without a play view or gift manager, no gift sequence counts as active.
            return playView.externalGiftManager.isPlaying();
        }
        return false;
    }
}
