/*
 * Plays a pager of live rooms one room at a time and tears each room down when the viewer moves
 * on. parseIntent fills feedList and builds the VerticalViewPager, which adds a padding page at
 * each end unless it holds exactly one feed. showLoading then posts message 1010, and its
 * onCreateInit inflates the PlayView through init and calls loadCurrentRoom. The feed-info
 * listener set in onCreate receives the room and calls startLivePlay, which enters the room once
 * through onRoomEntered (chat connect, data loads, timed handler messages) and opens its stream
 * through refreshSource. A swipe reaches startNextLive, whose stopWatch reports watch time, stops
 * sync and chat, and clears every pending handler message before the next room's relateId, sn,
 * relayUsign, channel and author are set and loading is posted again. InviteHelper inserts
 * auto-invited rooms into the same list, and CommentTaskModelRequestListener handles the answers
 * to sent comments.
 */
package com.bralefen.detail;

import android.animation.Animator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.PagerAdapter;
import com.bralefen.GlobalFunctions;
import com.bralefen.LivePlayerService;
import com.bralefen.autoinvite.AutoInvite;
import com.bralefen.autoinvite.AutoInviteLiveData;
import com.bralefen.autoinvite.InviteLive;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.dialog.AppListPermissionMgr;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.FeedFuncSwitchInfo;
import com.bralefen.bean.KnightBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.StreamBean;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.bean.event.SwitchAccountEvent;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.byteeffect.DefaultEffectInit;
import com.bralefen.checkin.bean.CheckinEvent;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.detail.debuginfo.DebugInfoManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.exitrecommend.ExitRecommendFragment;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowPermissionListener;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftThumbnailManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.LayoutDispatchBase;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveBase;
import com.bralefen.detail.refactor.livefeature.LiveNormal;
import com.bralefen.detail.refactor.livefeature.LivePRoomNew;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.proom.collection.mycollectproom.ProomCollectEventBusBean;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.detail.refactor.livefeature.proom.manager.WatchesLinkStatusGetter;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.view.ProomFollowDialoag;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.GuideFocusDialog;
import com.bralefen.dispatch.FinishActivityEvent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.event.ShowMiniCardEvent;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.giftnew.GiftViewPlatFromState;
import com.bralefen.grpc.BehaviorHelper;
import com.bralefen.home.channels.hot.HotFeedUseCaseKt;
import com.bralefen.immerse.PaddingWindowInsets;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.LaShouBorderMedalAuchorBeanHelper;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.effect.ByteEffectViewManager;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutDatas;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;
import com.bralefen.main.MainActivity;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.main.activedialog.bean.ProomFollowGuideBean;
import com.bralefen.main.event.FansGroupEventBus;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.main.keybroaddialog.CommentKeyboardPauseEvent;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.manager.VipManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.me.accountswitch.AccountSwitchActivity;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.minisizewatch.MinisizeWatchManager;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.mytaskredpoint.RedPointEventBus;
import com.bralefen.mytaskredpoint.RedPointTipShowEventBusBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.NetWorkBean;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.praisedialog.StorePraiseManager;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.profile.watchhistory.helper.WatchHistoryManager;
import com.bralefen.proom.LiveBackgroundManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.sharelink.bean.SharelinkColseLinkBean;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.snackbar.BaseActivityManager;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.ChangeUserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.HjGT;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.Size;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.view.MyViewPager;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.wallet.bean.PocketBean;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.kailin.yohoo.R;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.WatchAuthorInfoCache;
import com.prinono.zego.bean.CombineSnBean;
import com.prinono.zego.bean.CommentBean;
import com.prinono.zego.bean.LinkCompatBean;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.RequestTakeTag;
import com.qihoo.livecloud.play.LiveStreamPlayer;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.bean.WatchesListOrientationChanged;
import com.qihoo.videocloud.QHVCPreSchedule;
import com.rallavel.lib.asocial.share.ShareManager;
import com.shumei.ShumeiUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.wasabeef.glide.transformations.BlurTransformation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Hosts a vertical pager of live rooms. Each swipe goes through startNextLive, which tears down
 * the previous room before the new feed is set up in onRoomEntered.
 *
 * Live-room watch screen. onCreate resets shared live-room state, builds the render surface and
 * loading UI, and wires the data callbacks. Those callbacks play the room, register sync topics,
 * or move to the next room.
 *
 * Full-screen live room that pages vertically through a feed list; currentIndex is the feed
 * position and currentPageIndex the pager position one above it.
 *
 * 观看直播列表界面
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener , NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener,PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener,MultiSyncListener,GiftExtraTitleManager.GiftExtraTitleListener,IWarningListener,FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    /**
     * Set on the main thread after each layout pass of the render surface: true when the surface's
     * current width and height form a landscape size.
     */
    private boolean isBlurReady = false;
    /**
     * Static, so it is shared by every instance of the screen. onCreate sets it, and finish and
     * onDestroy clear it. The pocket-failure listener forwards to the layout dispatch only while
     * it is true.
     */
    public static boolean sActive;
    /**
     * Read once when the class loads. buildJoinParams puts it into the join parameters under
     * appname.
     */
    public static final String appName = AppEnvLite.getAppName();
    private LiveLoadingView loadingView;
    /**
     * Set when the network is reported lost (network type 0 in onCreate, or NetWorkBean state 0).
     * The next recovery event (state 2, 3 or 4) reloads the room and restarts its stream or
     * public-room link, then clears the flag.
     */
    private boolean isSwitchingPage;
    /** See setPlayerState. */
    private int playerState;
    /** The room's stream (the live-stream player stand-in opens it by sn and usign). */
    private final LiveStreamPlayer streamPlayer = new LiveStreamPlayer();
    /** Whom the gift panel was last opened for. */
    private boolean recordVideoEnabled;
    /**
     * Stored only by setLowLatency and read back only by isLowLatency.
     */
    private boolean lowLatency;
    /** Whether this device's player can play the room's stream (see onSupportPlayerChanged). */
    private boolean playerSupported = true;
    /**
     * Latest value of each player notice, keyed net_weak, leak_filter, leak_ful and ub. A later
     * notice of the same kind overwrites the earlier one, so the map never holds more than those
     * four entries.
     */
    private final Map<String, Boolean> playerNotices = new HashMap<>();
    /**
     * Uid the gift panel was last opened for. onGiftViewEvent sets it, called from showGift or
     * from a GiftViewEventBean.
     */
    private String giftTargetUid;
    public String extraSource;
    /**
     * Feed of the room on screen. It is replaced on a swipe (startNextLive), in onNewIntent and in
     * the feed-info listener. It is edited in place when a public room is entered
     * (jumpToPublicRoom) or left (leavePRoomIfNeeded), so other references to the same feed object
     * see those edits.
     */
    LiveFeed liveFeed;
    public String extraTag;
    String feedId;
    /**
     * True from the moment a drag starts until the pager is idle again, so unlike isAutoPlay it
     * also stays set through the settling fling.
     */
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
    /**
     * Created lazily by startAudioModeTimer. cancelAudioModeTimer cancels it and sets it to null
     * on every onStart and in onDestroy.
     */
    private Timer audioModeTimer;
    /**
     * Relay channel of the stream being played. Together with sn and relayUsign it identifies the
     * stream. stopWatch empties it, and message 1031 re-syncs the watch start time only while all
     * three values are set.
     */
    private String channel;
    private TimerTask audioModeTask;
    /**
     * Signature that goes with the stream in sn. refreshSource opens sn with it, and startLivePlay
     * builds openedStream from the pair.
     */
    private String relayUsign;
    /**
     * Shared SEI parser. onCreate installs a dispatcher that takes type 1 payloads as audio-live
     * data. finish removes that dispatcher before dropping the reference, so later SEI no longer
     * reaches this screen.
     */
    private SeiManager seiManager;
    public String from;
    /**
     * Created in onCreate over the target surface and a widget for the signed-in user, with
     * faceuGameListener as its listener. The PlayView gets it as its game callback in
     * initPlayView.
     */
    private FaceuGameManager faceuGameManager;
    private boolean isPortrait;
    /**
     * Channel data from the intent extra key_is_dispatch_channel. It is updated with the loaded
     * feed list in parseIntent and onNewIntent, then handed to the PlayView and to the current
     * layout dispatch.
     */
    private DispatchChannelInfo dispatchChannelInfo;
    private boolean isDataLoaded;
    /**
     * Observes auto-invites for the lifetime of this activity. onCreate creates it only after
     * parseIntent accepted the intent.
     */
    private InviteHelper inviteHelper;
    /**
     * Elapsed-realtime millis at which the current watch period began (set by syncStartTime). A
     * value of 0 or less means no period is open, so getWatchDuration returns 0 and
     * recordLivingWatchTime reports nothing.
     */
    private long startTime;
    private long endTime;
    /**
     * Inflated asynchronously by init and null until onInitFinished runs. It is shared with
     * watchWrapper and, while minimized, with the float-window helper. Every callback therefore
     * checks it for null.
     */
    private PlayView playView;
    private String pendingRelateId;
    private long enterTime;
    private boolean seiEnabled;
    private long exitTime;
    /**
     * Last audio-live SEI payload. It is applied again at the end of onRoomEntered, and stopWatch
     * clears it when the room is left.
     */
    private SeiBean seiBean;
    /**
     * Index into feedList of the room on screen. When the pager has padding pages, its page is
     * this index plus one.
     */
    private int currentIndex;
    /**
     * Built in parseIntent with pagerAdapter as its adapter and inserted into rootLayout at child
     * index 1.
     */
    private VerticalViewPager viewPager;
    private WatchesPagerManager pagerManager;
    /**
     * Loader for more feeds of channelTag. It stays null when the room was opened without a tag,
     * and then tryLoadMore and loadMoreFeeds do nothing.
     */
    private WatchesListLoadMore loadMore;
    private int pageIndex;
    private int lastPageIndex;
    private boolean isLoadingMore;
    private String tagId;
    private String relateIdFrom;
    private String channelName;
    /**
     * Private-room panel. At most one exists: showSecretLive returns while one is held, and
     * removeSecretLiveView or onDestroy drops it.
     */
    public SecretLiveView secretLiveView;
    private int scrollState;
    /**
     * Wall-clock millis of the last live-state update reported by the PlayView.
     */
    private long lastInteractTime;
    private String tagTitle;
    private String authorUid;
    /**
     * Started when the stream first plays (message 11001). It is reset when the room is left and
     * restarted for a new user after an account change.
     */
    private WatchTaskManager watchTaskManager;
    /**
     * Created in onCreate with this activity as its rotate listener. onDestroy releases it and
     * sets it to null, so every use checks it first.
     */
    private ActivityRotateHelper rotateHelper;
    /**
     * Id of the room being watched. stopWatch empties it, so checks against it (history messages,
     * switchPlaySource, isCurrentFeed) fail for a room already left until the next feed sets it.
     */
    String relateId;
    /**
     * Cover image URL of the current feed. The blurred background and the loading views use it.
     */
    private String background;
    private String liveTitle;
	public String chatBeanJson;
    private String liveCover;
    public String shareUrl;
    private RenderSurfaceView surfaceView;
    public int liveType;
    /**
     * parseIntent inserts the pager at child index 1, and initPlayView later inserts the PlayView
     * at the same index. The PlayView therefore ends up just before the pager among the children.
     */
    private RelativeLayout rootLayout;
    public String shareTitle;
    /**
     * Play control. It shows while the room is paused or starting to load and hides once the
     * stream plays. A click replays the current feed through onButtonClick.
     */
    private Button button;
    public String shareContent;
    /**
     * Comment input, looked up after the PlayView is attached. sendMessage and the comment-failure
     * handler clear it, hide it or put text back into it.
     */
    private EditInputView inputView;
    /**
     * Last entry read from the stored VIP list in onRoomEntered. When the loop breaks, this is the
     * entry whose AnchorID matches the author, and message 1009 shows it in the VIP dialog.
     */
    private VipBean vipBean;
    public String shareImage;
    public volatile boolean isDestroyed = false;
    /**
     * Holds the layout manager, the data support, the chat push support, the loading view and the
     * target surface, built together with the float-window helper's wrapper. onDestroy releases it
     * and sets it to null unless the room was minimized.
     */
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());
    /**
     * Author of the current room. It is replaced with each new feed and can become null when a
     * feed carries no author, so most uses check it.
     */
    private AuchorBean author = new AuchorBean();
    private boolean isNobleMessageShowed = false;
    private AtomicBoolean isReleased = new AtomicBoolean(false);
    /**
     * True once the current watch period was reported. While it is set, recordLivingWatchTime
     * skips reporting, so one period is counted once. stopWatch, a player resume and
     * resetRoomState clear it.
     */
    private boolean isPlayerPaused = false;
    private DebugLookView debugLookView = null;
    /**
     * Guards public-room watch time. recordProomWatchTime reports only while it is false and then
     * sets it. stopWatch and a player resume clear it again.
     */
    private boolean isFirstLoad = false;
    /**
     * Delivers the numbered messages handled in handleMessage. stopWatch drops all of its pending
     * messages and runnables whenever a room is left.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * True after the current room's stream started (onPlayStart), and cleared by startNextLive. A
     * page instantiated after that hides its loading at once, and canMinisize accepts a normal
     * room only while it is true.
     */
    private boolean hasPlayed = false;
    /** Whether the current room was entered (startLivePlay enters each room once). */
    private boolean roomEntered = false;
    /** The stream (sn and usign) startLivePlay opened for the current room; null before it. */
    private String openedStream;
    private boolean isPrivacy = false;
    /**
     * For a private room, true once the viewer was authorized. While a private room is not
     * authorized, player pause and resume callbacks and the background handling in onStart and
     * onStop are skipped.
     */
    private boolean isMuted = false;
    /**
     * Result of binding LivePlayerService in onStop. unbindPlayerService unbinds only while it is
     * true and then clears it. onLivePause does not show the pause page while it is set.
     */
    private boolean isRelayOn = false;
    /**
     * True when the intent was built from MainActivity. It turns on PlayView gestures.
     */
    private boolean fromMainActivity = false;
    private boolean isBackground = false;
    /**
     * Public-room mic link. It gets the first say on back presses and on close messages, and it is
     * restored, paused or switched with the activity.
     */
    private ProomLinkCompat proomLink = new ProomLinkCompat();
    /**
     * Routes room events to the current mode, its render, its chat helper and the current layout
     * dispatch.
     */
    ModeDispatch modeDispatch = new ModeDispatch();
    /** The party room's module over playView, while a party room shows. */
    private LiveBase proomModule;
    /** Whether the user was signed in when the room was last shown (onResume). */
    private boolean wasLogin = UserUtilsLite.isLogin();
    private boolean isLinkMode = false;
    private boolean isLandscapeLive = false;
    private boolean isFirstResume = true;
    /**
     * Requested for each entered room and handed to the chat push support. onDestroy stops and
     * releases it.
     */
    private MaixuManager maixuManager = new MaixuManager();
    /**
     * Copy of the room that played before a public room was entered. An empty relateid means there
     * is no room to go back to.
     */
    private LiveFeed pendingFeed = new LiveFeed();
    private boolean isAudioMode = false;
    private int audioModeCount = 0;
    /**
     * Handed to the PlayView on room entry and reset to 0 by resetRoomState.
     */
    private int retryCount = 0;
    /**
     * Created only after the PlayView is inflated, since it is built from the bottom view's
     * containers. Red-point events that arrive before then find it null and do nothing.
     */
    private MyTaskRedPointManager taskRedPointManager = null;
    private String enterMode = "click";
    /**
     * Render widget that is removed from the engine and set to null on a swipe, on live finish and
     * in onDestroy.
     */
    private H264Widget h264Widget = null;
    FaceuController faceuController = new FaceuController();
    private Ogre3DController ogreController = new Ogre3DController();
    int watchCount = 0;
    /**
     * Rooms whose watch task started for the signed-in user. It is cleared when the user changes.
     */
    private Set<String> watchedRelateIds = new HashSet<>();
    private AtomicBoolean isSeiStarted = new AtomicBoolean(false);
    /**
     * Game callbacks go to the PlayView's game and multi views. Each one checks playView because
     * it stays null until inflation finishes.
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
    /**
     * Allows at most one follow dialog: the follow-guide event returns while this is set, and the
     * dialog's dismiss listener clears it.
     */
    private ProomFollowDialoag followDialog = null;
    /**
     * Stores the time under SyncCompatDialog before the dialog shows, so scheduleSyncCompatCheck
     * posts it again only after a day has passed.
     */
    private Runnable syncDialogRunnable = new Runnable() {
        @Override
        public void run() {
            PreferenceManagerLite.setLong("SyncCompatDialog", System.currentTimeMillis());
            getContextSelf();
            CustomDialogConfirm dialog = new CustomDialogConfirm(WatchesListActivity.this);
            dialog.setContent(StringUtils.getString(com.kailin.yohoo.R.string.c_e));
            dialog.setConfirmText(StringUtils.getString(com.kailin.yohoo.R.string.c_f));
            dialog.setCancelText(StringUtils.getString(com.kailin.yohoo.R.string.c_d));
            dialog.show();
        }
    };
    /**
     * Does its work through the handler after the layout pass. It recomputes isBlurReady, clears
     * the player layout and the surface's widgets, and in a multi-person room resets and refreshes
     * multiView.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (surfaceView != null) {
                        isBlurReady = DisplayUtils.isLandscapeSize(surfaceView.getWidth(),surfaceView.getHeight());
                    }
                    releasePlayerLayout();
                    if (ProomStateGetter.getInstance().isInProom() && playView != null && playView.multiView != null) { //横竖屏切换状态重置多人multiView
                        playView.multiView.resetLayout();
                        playView.multiView.refreshViews();
                    }
                }
            });
        }
    };

	/**
	 * Puts the task red-point count on the PlayView's bottom bar when the PlayView exists.
	 */
	private final MyTaskRedPointManager.TaskRedPointListener taskRedPointListener = new MyTaskRedPointManager.TaskRedPointListener() {

		@Override
		public void onRedPointChanged(int num) {
			if (playView != null && playView.bottomView != null) {
				playView.bottomView.setTaskRedPoint(num);
			}
		}
	};
    /**
     * Elapsed-realtime millis of the last showLoading call. A follow guide with trigger type 2
     * takes its watch time in seconds from it.
     */
    private long lastCheckTime = 0L;
    /**
     * Callbacks from the private-room panel: authorization, relay changes, a request to replay
     * after the live ended, resume and close. onDestroy sets it to null after detaching it from
     * the panel.
     */
    private SecretLiveView.PrivacyLiveCallBack privacyLiveCallback = new SecretLiveView.PrivacyLiveCallBack() {
        @Override
        public void onPrivacyAuthorized(String sn, String liveId, String channel, String usign) {
            if (isFinishing()) {
                return;
            }
            // The viewer is authorized from this point on, so the player callbacks of this private
            // room are handled.
            isMuted = true;
            if (watchWrapper != null &&watchWrapper.chatPushSupport  != null) {
                watchWrapper.chatPushSupport.resumeChatPush();
            }

            // Play starts only when a full stream (sn and usign) came with the authorization. The
            // panel hides, and messages 1031 and 1010 are posted with no delay: the first re-syncs
            // the start time, the second builds or refreshes the PlayView.
            if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(usign)) {
                WatchesListActivity.this.sn = sn;
                WatchesListActivity.this.channel = channel;
                WatchesListActivity.this.relayUsign = usign;
                if (loadingView != null) {
                    loadingView.showLoading(true);
                }
                secretLiveView.setVisibility(View.GONE);
                handler.removeMessages(1031);
                handler.sendEmptyMessageDelayed(1031, 0);
                handler.removeMessages(1010);
                handler.sendEmptyMessageDelayed(1010, 0);
            }
            if (watchWrapper  != null && watchWrapper.dataSupport !=  null) {
                watchWrapper.dataSupport.loadAuthorInfo(relateId);
            }

        }

        @Override
        public void onCallLiveOver() {
            if (playView != null) {
                if (author != null) {
                    LivingLog.log("zs-live", "WatchesListActivity  onCallLiveOver----666666-----mAuchorBean===" + author.toString());
                }

                // The current feed goes back to the PlayView with the cached author as the preset
                // author.
                playFeed(liveFeed.relateid, liveFeed, author, true);
            }
        }

        @Override
        public void onRelayChanged(String relateId, String liveId, String channel) {
            // All three values are required. The relateId argument becomes sn and liveId becomes
            // relayUsign, then the watch period restarts and the PlayView is hidden.
            if (!TextUtils.isEmpty(relateId) && !TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(channel)) {
                WatchesListActivity.this.sn = relateId;
                WatchesListActivity.this.channel = channel;
                WatchesListActivity.this.relayUsign = liveId;
                syncStartTime(true);

                if (playView != null) {
                    playView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPrivacyResume() {
            // Player state 4 and a locked pager keep the viewer on this room while the private
            // panel is up.
            setPlayerState(4);
            if (loadingView != null) {
                //当前关播鸣谢 隐藏播放按钮
                loadingView.hidePlayButton();
            }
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
    /**
     * The PlayView's callbacks into the activity: gift rendering, mute requests, relay and stream
     * changes, pause, resume and finish, full screen, rotation and panel state. onDestroy drops it
     * unless the room is minimized.
     */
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
            // When shown, and when hiding the controls was not requested, message 21001 resets the
            // layout of the attached loading views a second later.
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
            // Status 0 pauses the chat for background play. Any other status that comes with a
            // relay switches to that relay's stream and restarts the watch period.
            if (status == 0) {
                chatPaused.set(true);
                if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                    watchWrapper.chatPushSupport.setBackgroundPlayAllowed(chatPaused.get());
                }
            } else if (relay != null) {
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
            // A game room that may rotate keeps its current mode.
            if (liveFeed != null && liveFeed.isGame() && isAutoRotateEnabled()) {
                return;
            }
            if (modeDispatch != null) {
                modeDispatch.switchMode(false);
            }
        }

        @Override
        public void onAudioMute(final boolean flag) {
            // The flag is stored first. A mute is sent to the engine at once, but an unmute only
            // when no top-gift request and no mic link holds the audio. hasNoticed mirrors the
            // value last sent.
            audioFlag = flag;
            if (surfaceView != null) {
                if (flag) {
                    VideoRenderEngine.INSTANCE.setMuteLocalAudio(flag);
                    hasNoticed = flag;
                } else if (!audioFlag && !topGiftFlag && !ProomStateGetter.getInstance().isLinkMic()) {
                    VideoRenderEngine.INSTANCE.setMuteLocalAudio(flag);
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
            // Same rule as for audio: a mute goes through at once, an unmute only when the
            // landscape and top-gift requests are clear and there is no mic link.
            micFlag = flag;
            if (surfaceView != null) {
                if (flag) {
                    VideoRenderEngine.INSTANCE.setMuteLocalAudio(flag);
                    hasNoticed = flag;
                } else if (!landscapeFlag && !topGiftFlag && !ProomStateGetter.getInstance().isLinkMic()) {
                    VideoRenderEngine.INSTANCE.setMuteLocalAudio(flag);
                    hasNoticed = flag;
                }
            }
        }

        @Override
        public void onPlayerStateChanged(boolean resume) {
            // Ignored for a private room that is not yet authorized. A resume reports the open
            // watch period (if any), clears the paused and first-load flags and marks state 3. A
            // pause posts 1031 at once, which restarts the period when a full stream is held.
            if (resume) {
                if (!isPrivacy || isMuted) {
                    recordLivingWatchTime();
                    isPlayerPaused = false;
                    isFirstLoad = false;
                    setPlayerState(3);
                }
            } else {
                if (!isPrivacy || isMuted) {
                    handler.removeMessages(1031);
                    handler.sendEmptyMessage(1031);
                }
            }

        }

        @Override
        public void onBlurEffect(final boolean isBlur, GiftEffectModel model, EffectAnimCallback callback) {
            // Only with the Ogre renderer enabled: a blur plays when the screen cannot
            // auto-rotate, using the mode's landscape state; any other case stops the blur.
            if (PreferenceManager.isOgreEnabled()) {
                if (ogreController != null) {
                    if (isBlur && !isAutoRotateEnabled()) {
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
            // Order: state 1, stop playback, release the room module and the PlayView, then
            // prepareForExit locks the pager, marks the room ended and stops the watch. Widgets
            // and the follow dialog go last.
            LogManager.getInstance().log("WatchesActivityonLivefinish() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
            setPlayerState(1);
            if (playView != null) {
                playView.stopPlay();
            }
            releasePlayView();
            prepareForExit();
            if (h264Widget != null) {
                VideoRenderEngine.INSTANCE.removeAllWidgetsOnAllScreens(true);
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
            // The feed is marked paused. The pause page, the locked pager and the play button
            // appear only while the player is not bound to the background service.
            if (liveFeed != null) {
                liveFeed.setPause(true);
            }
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
            // Undoes onLivePause: the feed is unpaused, the pause page hidden, the pager unlocked
            // and the play button hidden.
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
            // An unmute here waits only for the mic and top-gift requests; the mic-link state is
            // not consulted.
            landscapeFlag = flag;
            if (surfaceView != null) {
                if (flag) {
                    VideoRenderEngine.INSTANCE.setMuteLocalAudio(flag);
                    hasNoticed = flag;
                } else if (!micFlag && !topGiftFlag) {
                    VideoRenderEngine.INSTANCE.setMuteLocalAudio(flag);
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
        public void setScrollEnabled(boolean enabled) {
            if (viewPager != null) {
                viewPager.setScrollEnabled(enabled);
            }
        }

        /** A captured gift animation ended: the gift sequence paused for it goes on. */
        @Override
        public void onAnimCaptured() {
            resumeExternalGiftSequence();
        }

        /** A panel (gift, input) is up: the screen does not turn meanwhile. */
        @Override
        public void onPanelShown() {
            // Rotation stays off until onPanelHidden turns it back on.
            if (rotateHelper != null) {
                rotateHelper.disableRotation();
            }
        }

        @Override
        public void onPanelHidden() {
            if (rotateHelper != null) {
                rotateHelper.enableRotation();
            }
        }

        @Override
        public void clearScreen() {
            if (modeDispatch != null) {
                modeDispatch.setHideControls(true);
            }
        }

        @Override
        public void restoreScreen() {
            if (modeDispatch != null) {
                modeDispatch.setHideControls(false);
            }
        }

        @Override
        public void onUiHidden() {
            if (modeDispatch != null) {
                modeDispatch.setImmersive(true);
            }
        }

        /** Whether this device's player can play the room's stream. */
        @Override
        public void onSupportPlayerChanged(boolean supportPlayer) {
            playerSupported = supportPlayer;
        }

        @Override
        public boolean isRotateLocked() {
            return rotateHelper != null && rotateHelper.isLocked();
        }

        /** The room asks to be played again from its sync and stream. */
        @Override
        public void onRefresh() {
            // resumePlayer resets and restarts the sync poll and tells the PlayView which room it
            // shows.
            resumePlayer();
        }

        @Override
        public void setLandscape(boolean landscape) {
            DisplayUtils.setLandscape(WatchesListActivity.this, landscape);
        }

        /** The player's notices (weak network, leak filter, leak, ub) kept by name for the room. */
        @Override
        public void onNetWeak(boolean weak) {
            playerNotices.put("net_weak", weak);
        }

        @Override
        public void onLeakFilterChanged(boolean on) {
            playerNotices.put("leak_filter", on);
        }

        @Override
        public void onLeakFulChanged(boolean on) {
            playerNotices.put("leak_ful", on);
        }

        @Override
        public void onUbChanged(boolean on) {
            playerNotices.put("ub", on);
        }

        @Override
        public void setPlayControlVisible(boolean visible) {
            if (button != null) {
                button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /** The room's stream moved (push or sync): the player switches to it (type 1: rtc). */
        @Override
        public void onStreamChanged(int streamType, String stream, Relay relay) {
            // An empty stream is ignored. A relay, when given, replaces the usign and, if not
            // empty, the channel. Example: type 1 with stream s2 for the current relateId makes
            // switchPlaySource enter RTC compat mode with s2.
            if (TextUtils.isEmpty(stream)) {
                return;
            }
            sn = stream;
            if (relay != null) {
                relayUsign = relay.getUsign();
                if (!TextUtils.isEmpty(relay.channel)) {
                    channel = relay.channel;
                }
            }
            switchPlaySource(streamType == 1, sn, relayUsign, channel, relateId);
        }

        // Returns false in every case, so linkStatusGetter reports no active link.
        @Override
        public boolean isInLink() {
            return false;
        }
    };
    /**
     * Given to the party-room order manager in onCreate. It asks liveStateListener, which
     * onDestroy may set to null, in which case it also reports no link.
     */
    private WatchesLinkStatusGetter linkStatusGetter = new WatchesLinkStatusGetter() {
        @Override
        public boolean isLinkActive() {
            if(liveStateListener == null){
                return false;
            }
            return liveStateListener.isInLink();
        }

        @Override
        public void onLinkReset() {

        }
    };
	/**
	 * Throttle setting for normal chat messages, in seconds. Above 0, messages reach the server at
	 * most once per interval (isRefreshDue). At the default -1, getIntervalRefresh is false and
	 * every message is sent directly.
	 */
	private int activeIndex = -1;
    private int lastPosition = -1;
    /**
     * Wall-clock millis of the last throttled message allowed through to the server.
     */
    private long lastChangeTime = 0L;
    /**
     * Rejoin attempts after comment error 1606, allowed while it is below 3. stopWatch resets it
     * for each room.
     */
    private int retryCount2 = 0;
    private boolean hasExited = false;
    /**
     * True while an RTC stream from sync replaces the saved stream; currentUrl, liveTag and
     * originalChannel hold the saved one. While it is set, onSyncData ignores the stream key.
     * resetPlayState clears it on every switch.
     */
    public volatile boolean compatState = false;
    /**
     * Set from audio-live SEI and cleared by stopWatch. An audio room can minimize before any
     * video started, and the flag is passed on to the float window.
     */
    private boolean audioLiveMode;
    /**
     * The intent's from extra. It selects the join parameters, the event reports and the
     * world-entry behavior of the PlayView.
     */
    private String fromSource;
    /**
     * The intent's action extra. showGift opens the gift panel three seconds after entry (message
     * 162) and is then cleared, so it acts once.
     */
    private String action;
    private AtomicBoolean loadRequested = new AtomicBoolean(false);
    /**
     * Wall-clock millis at which the watch period started. It is reported in seconds together with
     * the watch time.
     */
    private long lastSwitchTime;

    /**
     * Copy of lastSwitchTime made by syncStartTime for the public-room watch-time event.
     */
    private long lastMillis;

    /**
     * Key of the feed list the room was opened from. An empty tag means a single-room list without
     * load-more.
     */
    public String channelTag;
    public int tagPosition;
    /**
     * Drag direction computed in onPageScrolled: 1 when the pixel offset shrank, 2 when it grew, 0
     * when it did not change.
     */
    private int enterCount = 0;
	public boolean isAutoPlay;
    /**
     * Pixel offset of the previous onPageScrolled call during a drag.
     */
    private int lastRotation;
    /**
     * 滑动监听
     */
    private MyViewPager.OnPageChangeListener pageChangeListener = new MyViewPager.OnPageChangeListener() {
        // Scroll states set the drag flags, pixel offsets give the drag direction, and a selected
        // page is mapped to a feed index and started.
        @Override
        public void onPageScrollStateChanged(int state) {
            // isAutoPlay is true only while the finger drags. isPendingState stays true through
            // the fling until the pager is idle.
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
            // Direction is sampled only while dragging. Example: offsets 120 then 80 give
            // enterCount 1; 80 then 140 give 2; 140 then 140 give 0.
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
            // The new position goes to load-more first. notifyScrollEvent still needs the old
            // currentPageIndex, so it runs before that field is overwritten.
            updateCurrentPage(position);
            notifyScrollEvent(currentPageIndex, position);
            currentPageIndex = position;
            // Page position minus one is the feed index (a single feed has no padding pages, so
            // its page is its index). Landing on a padding page jumps to the real page it copies.
            // With 3 feeds, page 0 jumps to page 3 and page 4 jumps to page 1. Only a real page
            // starts playback.
            int index = feedCount == 1 ? position : position - 1;
            if (index < 0) {
                viewPager.jumpToItem(feedCount);
            } else if (index >= feedCount) {
                viewPager.jumpToItem(1);
            } else {
                // startNextLive receives the feed index, not the page position.
                startNextLive(index);
            }
        }

        // Maps a page to a feed index, wrapping the padding pages. With 3 feeds, page 0 gives 2,
        // pages 1 to 3 give 0 to 2 and page 4 gives 0. It returns -1 when there are no feeds.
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

        // Reports a one-page swipe with the old and new rooms' ids. Larger jumps, such as the wrap
        // from a padding page, and indices outside the list are not reported, and any exception is
        // swallowed so a report never breaks paging.
        private void notifyScrollEvent(int oldRealIndex, int newRealIndex) {
            try {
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
    /**
     * Re-entrancy guard for preScheduleNearbyFeeds: set for the duration of one run and cleared at
     * its end.
     */
    private AtomicBoolean isAttached = new AtomicBoolean(false);

    /**
     * Rooms of the pager, in page order. After each change, feedCount must be set to its size and
     * the adapter notified, as appendRelatedFeeds, skipCurrentFeed and the invite code do.
     */
    private List<LiveFeed> feedList = new ArrayList<>();

    /**
     * Pool of recycled page views: destroyItem pushes to the front and instantiateItem polls from
     * the front.
     */
    private LinkedList<LiveLoadingView> loadingViews = new LinkedList<>();
    /**
     * Attached page views keyed by feed index. The padding pages use -1 and feedCount as keys, and
     * destroyItem removes only keys above -1.
     */
    private SparseArray<LiveLoadingView> loadingViews2 = new SparseArray<>();

    /**
     * One LiveLoadingView per page, showing the cover of the feed that page stands for. The view
     * of the current feed becomes the activity's loadingView and the PlayView's loading view.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        // The loading hint is set only on the first view created for the current feed.
        private boolean hintPending = true;

        @Override
        public int getCount() {
            // Example: 3 feeds give 5 pages (a padding page at each end); a single feed gives 1
            // page and cannot wrap.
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

        // The view is kept in the pool for reuse rather than dropped.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LivingLog.debug("wzt-hj", "destroyitem, position:" + position + ", object:" + object);
            LiveLoadingView loadingView = (LiveLoadingView) object;
            container.removeView(loadingView);
            int key = loadingView.pageIndex;
            if (key > -1) {
                loadingViews2.remove(key);
            }
            loadingViews.addFirst(loadingView);
        }

        // With padding pages the page is shifted down by one. Example with 3 feeds: page 0 becomes
        // position -1 and shows feed 2's cover, and page 4 becomes position 3 and shows feed 0's
        // cover. Only position currentIndex is wired to the PlayView.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d("WatchesPage", "instantiateItem() called with: container = [" + container + "], position = [" + position + "]");
            LivingLog.debug("WatchesPage", "currentPosition:" + currentIndex);
            LiveLoadingView loadingView = loadingViews.poll();
            if (loadingView == null) {
                loadingView = new LiveLoadingView(container.getContext());
                loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (feedCount > 1) {
                position--;
            }

            if (position >= 0 && position < feedCount) {
                loadingView.setCoverImage(feedList.get(position).image);
                if (currentIndex == position) {
                    WatchesListActivity.this.loadingView = loadingView;
                    if (WatchesListActivity.this.loadingView != null) {
                        WatchesListActivity.this.loadingView.setOnHideListener(hideListener);
                    }
                    if (playView != null) {
                        playView.setLiveLoadingView(loadingView);
                    }
                    if (hintPending) {
                        loadingView.setHintText(StringUtils.getString(com.kailin.yohoo.R.string.azz));
                        hintPending = false;
                    }
                    // A page built after the stream started must not cover the video with loading.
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
            loadingView.pageIndex = position;
            loadingViews2.put(position, loadingView);
            if (viewPager != null) {
                viewPager.setScrollable(true);
            }
            return loadingView;
        }

        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so covers follow list
        // changes such as removed feeds and inserted invites.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };
    private String blurUrl = null;

    /**
     * Only logs. The binding in onStop with BIND_AUTO_CREATE creates LivePlayerService and keeps
     * it while bound.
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
    /**
     * Posted through the handler, so the gift sequence resumes after the hide callback has
     * returned.
     */
    private LiveLoadingView.OnHideListener hideListener = new LiveLoadingView.OnHideListener() {
        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                resumeExternalGiftSequence();
            }
        };

        @Override
        public void onHide() {
            handler.post(hideRunnable);
        }
    };

    boolean isLinkingGoing = false;
    /**
     * Click label used in finder event data. It changes once a watch task started and is reset by
     * onNewIntent.
     */
    private String clickText = "点击";

    /**
     * Always set to feedList.size() after the list changes; the pager's page count is derived from
     * it.
     */
    private int feedCount;
    /**
     * Pager page of the current room. onPageSelected, parseIntent, onNewIntent and skipCurrentFeed
     * write it.
     */
    private int currentPageIndex;

    /**
     * sn saved when RTC compat mode starts and restored when it ends; resetPlayState empties it.
     */
    private String currentUrl;

    /**
     * Copy of startTime. The public-room watch time and the follow-guide interval of public rooms
     * count from it.
     */
    private long lastRealtime;
	private int targetPageIndex;
	/**
	 * Full-screen flag from the PlayView or from the video size. adjustVideoSize leaves a
	 * landscape full-screen surface as it is.
	 */
	private boolean fullScreen;
	/**
	 * usign saved during RTC compat mode and restored when it ends.
	 */
	private String liveTag;
	private String pushFrom;
	private String pageId;
	public String exitExtra2;
	/**
	 * True between onStop and onStart; stopWatch clears it as well. A room entered while stopped
	 * starts with hidden controls in background mode.
	 */
	private boolean isStopped = false;
	private AtomicBoolean exiting = new AtomicBoolean(false);
	/**
	 * Set by prepareForExit once the room ended and cleared by showLoading. While it is set, the
	 * room cannot minimize or change configuration, message 33 shows no loading and screenshots
	 * are not listened for.
	 */
	private boolean isBlocked = false;
	/**
	 * Makes the follow guide show at most once per activity.
	 */
	private boolean isFocusShown = false;
	/**
	 * True when the from extra is a deep-link source. Back then shows the return bar while the
	 * deep link has not returned yet.
	 */
	private boolean isDeepLinkBack = false;
	private String clickSource = "click";
	private AtomicBoolean started = new AtomicBoolean(false);
	/**
	 * Optional trans_type extra, copied into the join parameters and the float-window intent when
	 * not empty.
	 */
	private String transType = "";
	private String enterSource = "";
	/**
	 * Read by skipCurrentFeed: 1 steps the page back by one, 2 refreshes the loading of the page
	 * in place.
	 */
	private int slideDirection = 0;
    /**
     * True between onRoomSwitching and resetRoomState. Auto-invites for other rooms are taken only
     * in that window.
     */
    boolean isSwitching = false;
	private boolean blurEnabled = false;
	/**
	 * URL already blurred or being loaded. It is set before the load so repeated calls skip it,
	 * and cleared if the load fails.
	 */
	private String blurredBackground = null;
	/**
	 * Set when the float window waits for the overlay permission. The next onResume shows the
	 * window, or turns auto float off when permission is still missing.
	 */
	boolean autoFloatPending = false;
    /**
     * Session id of the current room for finder events: a new UUID on each switch and null after
     * leaving. getRoomIdCache returns it.
     */
    private String finderTag;
    private long timeMillis;
    private String sourceFrom;
    private String appEnvName;
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);
    /**
     * Set from the layout's landscape-video check in setViewVideoSize and by enterBackgroundMode.
     * isLandscapeVideo returns it, and it selects the landscape layouts, the rotation rules and
     * the surface height.
     */
    private boolean isInBackground = false;
    /**
     * True once a video size arrived, cleared on each room entry. It decides whether controls and
     * immersion are reset when the room or the PlayView starts.
     */
    private boolean hasVideoSize = false;
	private int jumpMain = 0;
	/**
	 * Tabs the room was opened from; they go into every finder event.
	 */
	private String firstTab;
	private String secondTab;
	/**
	 * The intent's p extra, -1 when absent. toIntent writes exposurePosition plus one there.
	 */
	private int gameStatus;
	private String pendingUid;
	private String subTag = "";

	/**
	 * Exit report fields prepared in parseIntent for a room opened at a tag position above 0.
	 * stopWatch reports them once and then empties exitSource.
	 */
	public String exitFrom;
	public String exitSource;
	public String exitExtra1;
	public boolean isAutoPlayEnabled;
	private boolean hasPaused = false;
	private boolean firstResume = true;
	private boolean isPending;

	/**
	 * Cancelled and set to null in onResume and onDestroy.
	 */
	private Timer refreshTimer;
	private TimerTask refreshTask;
    private AtomicBoolean resetPending = new AtomicBoolean(false);

    private boolean isFaceuEnabled = false;

    /**
     * Minimize mode, set by setMinisizeMode. 1 means the room moved to the float window.
     * isLandscapeOrientation then makes stop, finish and destroy keep the PlayView, the sync poll
     * and the wrapper's supports running.
     */
    int loopCount = 0;
    /**
     * The author's link id in the public-room layout. leavePRoomIfNeeded returns to pendingFeed
     * once the layout no longer holds it.
     */
    private String linkId;
    /**
     * Room ids that already showed loading in this activity. The invite helper treats them as
     * watched.
     */
    private Set<String> channelSet = new HashSet<>();
    /**
     * 1 makes finish open MainActivity before closing.
     */
    private int finishTarget = 0;

    private AtomicBoolean audioTransition = new AtomicBoolean(false);
    private int currentRetryIndex = 0;
    private boolean isLandscapeVideo;
    private String liveSource;
    /**
     * Video size from the last message 11003, used by refreshVideoSize and the debug view.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Channel saved during RTC compat mode and restored when it ends.
     */
    private String originalChannel;
    private long lastTime;
    private AtomicBoolean loadFlag = new AtomicBoolean(false);
    /**
     * Decides how a first result is shown: playFeed on the first load, switchToNextRoom
     * afterwards. Every failure clears it, but a success clears it only on the type 1 live path.
     */
    private boolean firstLoad = true;

    private int maxRetries = 0;
    private String extraInfo;
    private String extraData;
    private String cid;
    private AtomicBoolean pendingFlag = new AtomicBoolean(false);
    private int loadErrorCount = 0;
    private String extraText;
    private String infoText;
    private String sourceText;
    private boolean enabledFlag = true;

    static {
        // Runs once when the class is loaded, before any instance of the screen exists.
        QhvcSdkHelper.getInstance().init();
    }

    private void applyChannelInfo(DispatchChannelInfo channelInfo, PlayView playView) {
        if (playView == null) {
            return;
        }
        playView.setChannelInfo(channelInfo);
    }

    /**
     * Null once onDestroy dropped watchWrapper, so callers check the result.
     */
    private LiveLayoutManager getLayoutManager() {
        SimpleWatchWrapper watchWrapper = this.watchWrapper;
        if (watchWrapper == null) {
            return null;
        }
        return watchWrapper.getLayoutManager();
    }

    /**
     * Takes the stored params for the key and removes them, so each stored set feeds one loader
     * only. Both callers pass channelTag as the key.
     */
    private WatchesListLoadMore createLoadMore(String relateId) {
        WatchesListLoadMoreManager manager = WatchesListLoadMoreManager.INSTANCE;
        WatchesListLoadMoreParams params = manager.getParams(relateId);
        manager.removeParams(relateId);
        return manager.createLoadMore(params);
    }

    /**
     * The portrait flag comes from the current configuration, and any open bottom panels are
     * closed.
     */
    private void updatePlayViewLayout(boolean ispProom,int ilLiveReplayEanble) {
        if (playView != null) {
            playView.updateBottomView(ispProom, ilLiveReplayEanble, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            playView.dismissBottomPanels();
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
        // Reports once per period (isFirstLoad) and only after a start was synced. Example:
        // lastRealtime 10000 ms and now 75000 ms give 65 s. The event is sent only while the
        // public-room layout shows.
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

    /**
     * Non-null only when the current mode's state is a LiveStateBean of a public room. In a normal
     * room it is null, so getProomId and the public-room edits do nothing there.
     */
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
        // Public rooms use their own counter. Otherwise the seconds since startTime are reported
        // unless the period was already reported or never started, and the period is then closed.
        // Example: startTime 5000 ms and now 125000 ms give wt 120.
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
        // Used when RTC compat mode ends: link, stream and room topics are registered again for
        // the room and polling restarts.
        MultiSyncPull.Companion.getInstance().register("link_pk", relateId, 0L);

        MultiSyncPull.Companion.getInstance().register("link_pk_topic", relateId, 0L);

        MultiSyncPull.Companion.getInstance().register("link", relateId, 0L);

        MultiSyncPull.Companion.getInstance().register("link_mic", relateId, 0L);
        MultiSyncPull.Companion.getInstance().register("h5_wan", relateId, 0L);

        MultiSyncPull.Companion.getInstance().register("room_notice", relateId, 0L);

        //活动icon
        MultiSyncPull.Companion.getInstance().register("activity_icon", relateId, 0L);
        MultiSyncPull.Companion.getInstance().register("activity_icon_new", relateId, 0L);

        MultiSyncPull.Companion.getInstance().register("stream", relateId, 0L);

        MultiSyncPull.Companion.getInstance().register("lottery_v2", relateId, 0L);

        MultiSyncPull.Companion.getInstance().register("room_h5", relateId, 0L);

        MultiSyncPull.Companion.getInstance().register("imageOccupy", relateId, 0L);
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
        // Keys are sorted by the TreeMap. The first matching source wins: a flow card, then the
        // feed's fromWhere, then fromSource. With none of them the method returns null. Invite
        // type 1 adds settings=autoinvite in every case.
        TreeMap<String, String> hashMap = new TreeMap<>();
        if (liveFeed != null && liveFeed.isFromInvite() && liveFeed.getInviteType() == 1) {//被邀请上麦
            hashMap.put("settings", "autoinvite");
        }
        // 统计join_from
        if (liveFeed != null && liveFeed.is_flow_card) {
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
            if (isDynamicFrom(fromSource)) {
                hashMap.put("join_from", "trends");
                hashMap.put("new_join_from", "trends");
            }
            //发现
            else if (isNearbyFrom(fromSource)) {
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
                // Distance is added only when it is not zero.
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
        // st 1 turns audio-live mode on; bg and videoBg are the still and moving wallpapers, shown
        // with the author's avatar and name.
        final int isAudioLiveMode = bean.d.optInt("st", 0);
        final String wallPaperUrl = bean.d.optString("bg", "");
        final String dynamicWallPaperUrl = bean.d.optString("videoBg", "");
        String avatar = "";
        String realName = "";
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
        // -1 is Activity.RESULT_OK; nothing changes without data or outside a public room.
        if (resultCode == -1 && data != null) {
            LiveStateBean liveStateBean = getLiveStateBean();
            if (liveStateBean == null) {
                return;
            }
            liveStateBean.updatePRoomName(data.getStringExtra("proom_nickname"));
        }
    }

    private void resetPlayState() {
        // Leaves RTC compat mode without restoring the saved stream and lays the bottom bar out as
        // a normal room.
        compatState = false;
        currentUrl = "";
        updatePlayViewLayout(false, 0);
    }

    private void handleModifyProomBackgroundResult(int resultCode, Intent data, final int requestCode) {
        // file_type 1 is a mixed video with a thumbnail, applied as the room background. 0 is a
        // picked photo that is copied and then applied by request code: 10002 cover, 10003 avatar,
        // 10006 background. Other types are ignored.
        if (resultCode == -1 && data != null) {
            int fileType = data.getIntExtra("file_type", 0);
            LivingLog.e("WatchesActivity",
                    "--handleModifyProomBackgroundResult--onActivityResult--fileType-->>" + fileType);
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
                            // The copied file must exist before it is applied.
                            if (!isValidFilePath(path)) {
                                return;
                            }
                            LiveStateBean liveStateBean = getLiveStateBean();
                            if (liveStateBean == null) {
                                return;
                            }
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
        // Forgets the room saved before a public room, so leavePRoomIfNeeded has nothing to return
        // to.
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
            return playView.externalGiftManager.isPlaying();
        }
        return false;
    }

	/**
	 * Needs watchWrapper and its background manager, and paints on the current target surface.
	 */
	private void setBackgroundBitmap(final Bitmap bitmap) {
		if (watchWrapper == null) {
			return;
		}
		LiveBackgroundManager backgroundManager = watchWrapper.getBackgroundManager();
		if (backgroundManager == null) {
			return;
		}
		backgroundManager.setBackground(bitmap, getTargetScreenSurface());
	}

	private void bindProomLinkGroup() {
		// The link group reads the current stream through this listener and calls back to switch
		// streams, set or clear the background, attach widgets and lock paging. Its SEI goes to
		// seiManager. playView must be set before the call.
		ProomLinkGroup group = playView.proomLinkGroup;
		if (group != null) {
			group.setRoomInfoListener(new ProomLinkGroup.ProomLinkRoomInfoListener() {
				@Override
				public void onLinkStreamChanged(@Nullable String currentChannel, @Nullable String currentSn) {
					// onLinkStream ignores an empty or unchanged stream.
					onLinkStream(currentChannel, currentSn);
				}

				@Override
				public void clearBackground() {
					if (watchWrapper != null) {
						watchWrapper.getBackgroundManager().clear();
					}
				}

				@Override
				public void setBackground(@Nullable Bitmap bitmap) {
					setBackgroundBitmap(bitmap);
				}

				@Override
				public String getSn() {
					return sn;
				}

				@Override
				public void attachWidget(@Nullable H264Widget olderWidget) {
					VideoRenderEngine.INSTANCE.updateWidget(olderWidget, getTargetScreenSurface(), surfaceView.getRenderView(),
							DisplayMode.FULL);
				}

				@Override
				public String getRelayUsign() {
					return relayUsign;
				}

				@Override
				public void onSlideStateChanged(boolean needSlide) {
					viewPager.setSlideState(needSlide);
				}

				@Override
				public String getChannel() {
					return channel;
				}

				@Override
				public void onSeiMeta(String channel, int type, long streamId, byte[] raw) {
					if (seiManager != null) {
						seiManager.parseSeiBean(raw);
					}
				}
			});
			playView.proomLinkGroup.setActivity(this);
		}
	}

	private void startAudioModeTimer() {
		// After 300000 ms (five minutes), the cached widgets' state is switched unless audio was
		// muted. Only one task is scheduled until cancelAudioModeTimer clears it, so repeated
		// stops do not stack timers.
		if (audioModeTimer == null) {
			audioModeTimer = new Timer("\u200bcom.bralefen.detail.WatchesListActivity");
		}
		if (audioModeTask == null) {
			audioModeTask = new TimerTask() {
				@Override
				public void run() {
					LivingLog.log("jdoe_videoState", "开启音频模式");
					if (!hasNoticed) {
						VideoRenderEngine.INSTANCE.setCachedWidgetsState(true);
					}
				}
			};
			audioModeTimer.schedule(audioModeTask, 300000L);
		}
	}

	// The audio mode a stop scheduled is dropped, and its timer thread ended, once the room is
	// on screen again or destroyed; the next stop schedules it anew.
	private void cancelAudioModeTimer() {
		if (audioModeTimer != null) {
			audioModeTimer.cancel();
			audioModeTimer = null;
		}
		audioModeTask = null;
	}

	private void resetVideoSize() {
		// Portrait layout with the current full-screen flag.
		adjustVideoSize(false, fullScreen);
	}

	private boolean isNearbyFrom(String from) {
		return from != null && (TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY.name())
				|| TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY_NEW.name())
				|| TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY_HOT.name()));
	}

	private void sendComment(String feedid, String toudi, String content,
	                         int type, ChatMsg chatMsg, boolean isPublicTarget, String songId, boolean hasReplace,
	                         int isHotword) {
		String subType;
		// dispatchChatMessage passes the fly ticket as songId, the card flag as hasReplace and the
		// message value as isHotword. Subtype 2 is used only for a fly comment (type 250) with
		// that flag.
		if (type == 250 && hasReplace) {
			subType = "2";
		} else {
			subType = "1";
		}

		// The listener shows failure dialogs only when isPublicTarget is true.
		CommentTaskModelRequestListener l = new CommentTaskModelRequestListener(isPublicTarget, chatMsg, type, subType);
		HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.COMMENT, l);
		request.addPostParameter("liveid", feedid);
		request.addPostParameter("content", content);
		request.addPostParameter("hostuid", toudi);
		request.addPostParameter("isbind", UserUtils.isMobileBound() ? "Y" : "N");
		request.addPostParameter("level", String.valueOf(UserUtilsLite.getUserLevel()));

		if (!TextUtils.isEmpty(songId)) {
			request.addPostParameter("songid", songId);
		}

		String t = "公屏发言";
		if (type == 250) {
			t = "弹幕发言";
			request.addPostParameter("gift_platform", "3");
			// A ticket with a selected fly uses that fly's level and id; otherwise the manager's
			// current level and id are sent.
			if (!TextUtils.isEmpty(songId) && FlyCommentManager.getInstance().getSelectedFly() != null) {
				request.addPostParameter("gift_level", String.valueOf(FlyCommentManager.getInstance().getSelectedFly().level));
				request.addPostParameter("gift", String.valueOf(FlyCommentManager.getInstance().getSelectedFly().flyid));
			} else {
				request.addPostParameter("gift_level", String.valueOf(FlyCommentManager.getInstance().getFlyLevel()));
				request.addPostParameter("gift", String.valueOf(FlyCommentManager.getInstance().getFlyId()));
			}
			request.addPostParameter("subtype", subType);
		}
		request.addPostParameter("hotword", String.valueOf(isHotword));
		HttpClient.addRequest(request);
		// Reported as sent as soon as the request is queued, before the server answers.
		FinderEventsManager.reportRoomChatSuccess(buildCommonEventData(), t, getRoomIdCache());
	}

	private boolean isDynamicFrom(String from) {
		return from != null && (TextUtils.equals(from, Events.VideoFrom.NEARBY_DYNAMICS.name())
				|| TextUtils.equals(from, "home_me")
				|| TextUtils.equals(from, Events.VideoFrom.HOT_DYNAMIC.name()));
	}

	private void adjustVideoSize(boolean isLandscape, boolean isFullScreen) {
		// In landscape full screen the surface is left as it is. Every other case refreshes the
		// size and, unless exiting, tells the mode dispatch the orientation.
		if (surfaceView == null) {
			return;
		}
		LivingLog.log("kfox-watch", "setVideoSize isLandscape=" + isLandscape + "  watchesView=" + playView);
		if (isLandscape) {
			if (!isFullScreen) {
				refreshVideoSize();
				if (!exiting.get()) {
					ModeDispatch dispatch = this.modeDispatch;
					if (dispatch != null) {
						dispatch.onOrientationChanged(true);
					}
				}
			}
		} else {
			refreshVideoSize();
			if (!exiting.get()) {
				ModeDispatch dispatch = this.modeDispatch;
				if (dispatch != null) {
					dispatch.onOrientationChanged(false);
				}
			}
		}
	}

	private boolean getIntervalRefresh() {
		// activeIndex above 0 turns throttled sending on.
		return activeIndex > 0;
	}

	private boolean isAutoPlayEnabled() {
		return isAutoPlay;
	}

	private boolean isNormalLiveRoom() {
		// A normal room is neither a public room nor the viewer's own room.
		LiveFeed feed = liveFeed;
		return feed != null && !feed.isPRoom && !isOwnRoom();
	}

	private List<LiveFeed> appendRelatedFeeds(List<? extends LiveFeed> list) {
		// Only feeds not already held are appended, and the adapter is notified only when
		// something was added. The returned list holds the added feeds.
		List<LiveFeed> relations = HotFeedUseCaseKt.filterNewFeeds(feedList, list);
		if (relations.size() > 0) {
			feedList.addAll(relations);
			feedCount = feedList.size();
			pagerAdapter.notifyDataSetChanged();
		}
		LivingLog.log("WatchesActivity", "addLoadedToList() called with: liveFeeds = [" + list.size() + "]");
		LivingLog.log("WatchesActivity", "addLoadedToList() called after relateIds.size " + feedList.size() + " relatedIdCount:" + feedCount);
		return relations;
	}

	private boolean isBlurEnabled() {
		return blurEnabled;
	}

	private void showFocusGuideDialog() {
		// Marked shown first, so a later back press goes on to exit. Without an author the screen
		// finishes. The dialog itself is shown only for a public-room feed, and both of its
		// buttons finish.
		isFocusShown = true;
		PRoomBean pRoomBean = getPRoomBean();
		String pRoomIcon = "";
		String pRoomId = "";
		String pRoomName = "";
		if (pRoomBean != null) {
			pRoomId = pRoomBean.prid == null ? "" : pRoomBean.prid;
			pRoomName = pRoomBean.prname == null ? "" : pRoomBean.prname;
		}
		if (author == null) {
			finish();
		} else {
			if (!TextUtils.isEmpty(author.avatar)) {
				pRoomIcon = author.avatar;
			}
			GuideFocusDialog.Companion.GuideFocusProomInfo guideFocusProomInfo = new GuideFocusDialog.Companion.GuideFocusProomInfo(pRoomIcon, pRoomName, pRoomId);
			GuideFocusDialog.Companion.GuideFocusArgs guideFocusArgs = new GuideFocusDialog.Companion.GuideFocusArgs(isPRoomFeed(), author, guideFocusProomInfo);
			GuideFocusDialog.Listener listener = new GuideFocusDialog.Listener() {
				@Override
				public void onConfirm() {
					finish();
				}

				@Override
				public void onCancel() {
					finish();
				}
			};
			if (playView != null && isPRoomFeed()) {
				playView.showGuideFocusDialog(guideFocusArgs, listener);
			}
		}
	}

	private void loadBlurBackground() {
		// Skipped for a URL already blurred or loading, and when blur is off. A result that
		// arrives after the activity finished or was destroyed is ignored. A copy of the bitmap is
		// painted on the surface.
		final String url = background;
		if (TextUtils.equals(blurredBackground, url)) {
			return;
		}
		if (isBlurEnabled()) {
			blurredBackground = url;
			GlideImageLoader.Companion.getInstance().loadBitmap(url, this, new BlurTransformation(70), new CustomTarget<Bitmap>() {
				@Override
				public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
					blurredBackground = null;
				}

				@Override
				public void onResourceReady(@NonNull Bitmap bitmap,
				                            @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
					if (isFinishing()) {
						return;
					}
					if (WatchesListActivity.this.destroyed) {
						return;
					}
					blurredBackground = url;
					if (bitmap != null && surfaceView != null) {
						setBackgroundBitmap(Bitmap.createBitmap(bitmap));
					}
				}

				@Override
				public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
				}
			});
		}
	}

	private boolean isLandscapeOrientation() {
		// True while the room is minimized to the float window (mode 1).
		return getMinisizeMode() == 1;
	}

	private void showExitRecommend() {
		// The tag lookup keeps one fragment. show is skipped once the state was saved, where a
		// fragment transaction would throw. onShown is recorded even when nothing was shown.
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		if (supportFragmentManager.findFragmentByTag("ExitRecommendFragment") == null) {
			EventAgentWrapper.onEvent(this, "live_tuijian_show");
			LiveStateBean liveStateBean = getLiveStateBean();
			String proomId = liveStateBean != null ? liveStateBean.getProomId() : "";
			ExitRecommendFragment fragment = ExitRecommendFragment.newInstance(liveFeed.relateid, proomId);
			fragment.setListener(new ExitRecommendFragment.Listener() {
				@Override
				public void onExit() {
					finish();
				}
			});
			try {
				if (!supportFragmentManager.isStateSaved()) {
					fragment.show(supportFragmentManager, "ExitRecommendFragment");
				}
			} catch (Exception e) {
				LogManager.getInstance().writeException("WatchesActivity", e);
			}
		}
		exitRecommendManager.onShown();
	}

	private void putTransType(TreeMap<String, String> tag) {
		if (!TextUtils.isEmpty(transType)) {
			tag.put("trans_type", transType);
		}
	}

	private void playFeed(String relateId, BaseFocusFeed feed, AuchorBean preAuthor, boolean fixedClickSource) {
		// When the PlayView's switchFeed returns true, prepareForExit puts the room into its ended
		// state.
		PlayView view = playView;
		if (view != null && view.switchFeed(relateId, feed, preAuthor, fixedClickSource)) {
			prepareForExit();
		}
	}

	private void checkDisturbUnreadCount() {
		// The count arrives on another thread. The message is posted back to the main thread, and
		// 1012 makes the PlayView query unread messages.
		QChatKitAgent.asyncQueryDisturbUnReadCount(new QChatCallback<Integer>() {
			@Override
			public void onSuccess(Integer count) {
				ThreadUtils.post(new Runnable() {
					@Override
					public void run() {
						if (count.intValue() > 0) {
							handler.removeMessages(1012);
							handler.sendEmptyMessageDelayed(1012, 0L);
						}
					}
				});
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}

	private void handleBackPressed() {
		// Order: the public-room link may take the back press; the PlayView, given the full-screen
		// flag, decides whether leaving is allowed; a deep-link entry shows the return bar; then
		// come the follow guide, the exit recommendation, and finally the float window or finish.
		if (proomLink.interceptBack(true, null)) {
			return;
		}
		PlayView view = playView;
		boolean canExit;
		if (view != null) {
			canExit = view.onBackPressed(isFullScreenMode());
		} else {
			canExit = true;
		}
		if (isDeepLinkBack && BaseDeepLinkManager.isFromDeepLink() && !BaseDeepLinkManager.hasReturned()) {
			BaseActivityManager manager = this.baseActivityManager;
			if (manager != null) {
				manager.showBackBar();
			}
		}
		if (canExit && shouldShowFocusGuide()) {
			showFocusGuideDialog();
			return;
		}
		if (canExit && canShowExitRecommend()) {
			canExit = false;
			showExitRecommend();
		}
		if (canExit) {
			if (canMinisize(true)) {
				showFloatWindow(true, true);
			} else {
				finish();
			}
		}
	}

	private boolean isExitRecommendShowing() {
		return getSupportFragmentManager().findFragmentByTag("ExitRecommendFragment") != null;
	}

	private void scheduleSyncCompatCheck() {
		// Example: last shown at T, so nothing is posted before T plus 86400000 ms; after that the
		// dialog is posted to show a minute later.
		long time = PreferenceManagerLite.getLong("SyncCompatDialog", 0L)
				+ 24 * 60 * 60 * 1000;
		if (System.currentTimeMillis() > time) {
			handler.postDelayed(syncDialogRunnable, 60000L);
		}
	}

	private boolean isOwnRoom() {
		// Compares the author's uid with the signed-in user's id; no author means not own.
		return liveFeed != null && liveFeed.author != null && liveFeed.author.getUid() != null && UserUtilsLite.getUserId().equals(liveFeed.author.getUid());
	}

	private boolean isRefreshDue() {
		// Example with activeIndex 5: a message 6000 ms after the last allowed one passes and
		// moves lastChangeTime; one 3000 ms later is only shown locally.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastChangeTime > activeIndex * 1000) {
			lastChangeTime = currentTime;
			return true;
		}
		return false;
	}

	// Offer the follow guide only after 90 seconds of watching a room that is not followed yet
	private boolean shouldShowFocusGuide() {
		// Public rooms count from lastRealtime, others from startTime. Followed means the feed's
		// collected flag in a public room and the author's followed flag otherwise. Example: 95 s
		// watched, not followed, not stopped or blocked, guide not shown yet: true.
		int interval = (int) ((SystemClock.elapsedRealtime() - (isPRoomFeed() ? lastRealtime : startTime)) / 1000L);
		boolean isWatchTimeEnough = interval >= 90;
		boolean isFollowed = isPRoomFeed() ? (liveFeed != null && liveFeed.collected) : (author != null && author.followed);
		return liveFeed != null && !this.isStopped && !isBlocked && !isFocusShown && isWatchTimeEnough && !isFollowed;
	}

	private Unit onLoadMoreResult(Either either) {
		// A Failure goes to onLoadMorePreFail and a list to onLoadMoreFeeds; the result of the
		// fold is discarded.
		either.fold((Function1<Failure, Object>) failure -> onLoadMorePreFail(failure),
				(Function1<List, Object>) list -> onLoadMoreFeeds(list));
		return null;
	}

	private void skipCurrentFeed(boolean replay) {
		// Removal only happens with more than one feed and no replay. Example: with [A, B, C] on
		// B (feed index 1, page 2) and slideDirection 1, B is removed, the page drops to 1 and the
		// target becomes page 2, which is C.
		if (feedCount > 1 && !replay) {
			int size = feedList.size();
			int index = this.currentIndex;
			if (size > index) {
				feedList.remove(index);
			}
			feedCount = feedList.size();
			pagerAdapter.notifyDataSetChanged();
			if (slideDirection == 1) {
				this.currentPageIndex--;
			} else if (slideDirection == 2) {
				refreshPage(this.currentPageIndex);
			}
			targetPageIndex = this.currentPageIndex + 1;
			viewPager.setCurrentItem(targetPageIndex, false);
		} else {
			// With a single feed, or on a replay, the current feed goes back to the PlayView
			// instead.
			LiveFeed feed = liveFeed;
			playFeed(feed.relateid, feed, author, true);
		}
	}

	private Object onLoadMorePreFail(Failure failure) {
		// Reports an empty page with no more feeds to the feed callback, so the list is not grown.
		ModeDispatch dispatch = this.modeDispatch;
		if (dispatch != null && dispatch.getFeedCallback() != null && loadMore != null) {
			this.modeDispatch.getFeedCallback().onFeedsLoaded(new ArrayList<>(), loadMore.getCursor(), false);
			LivingLog.log("WatchesActivity", "tryLoadMore failed class:" + loadMore + ",failure:" + failure);
			return null;
		}
		return Unit.INSTANCE;
	}

	private void jumpToLogin() {
		ActivityJumpUtils.jumpLoginActivity(this);
	}

	/**
	 * Party-room and layout flags are set from the feed before any view reads them. An existing
	 * PlayView is only laid out again; otherwise a new one is inflated asynchronously and finished
	 * in onInitFinished.
	 */
	private void init() {
		boolean isPartyRoom = liveFeed != null && liveFeed.isPartyRoom();
		ProomStateGetter.getInstance().setPartyRoom(isPartyRoom);
		boolean isPR = liveFeed != null && liveFeed.isPRLayout();
		ProomStateGetter.getInstance().setPRLayout(isPR);
		if (playView != null) {
			updateWatchLayout(true);
		} else {
			getFragmentActivity();
			final PlayView playView = new PlayView(this);
			playView.setLiveLayoutManager(getLayoutManager());
			playView.setNotice(chatBeanJson);
			playView.setGestureEnabled(fromMainActivity);
			playView.inflateAsync(new PlayView.InitListener() {
				@Override
				public void onInitFinished() {
					// A view inflated after the activity began finishing is torn down and never
					// attached.
					if (isFinishing() || checkFinishing()) {
						LivingLog.log("asyncLayoutInflater", "ActivityFinish2");
						playView.resumeViews();
						playView.destroy();
						playView.removeAllViews();
						return;
					}
					// From here playView is set, so later callbacks can see it. The first room is
					// loaded only now, because entering it needs the view.
					WatchesListActivity.this.playView = playView;
					if (watchWrapper != null) {
						watchWrapper.playView = WatchesListActivity.this.playView;
					}
					initPlayView();
					updateWatchLayout(true);
					startProomModule();
					if (firstLoad) {
						loadCurrentRoom();
					}
					LivingLog.log("asyncLayoutInflater", "onInitFinish");
					taskRedPointManager = new MyTaskRedPointManager(playView.bottomView.getMoreContainer(), playView.bottomView.getTaskRedPointView());
					taskRedPointManager.setListener(taskRedPointListener);
					taskRedPointManager.update(0);
				}
			});

			// Runs at once, before the inflation has finished.
			UserUtilsLite.setLiveRoomTag("");
		}

	}

    private void resumeExternalGiftSequence() {
        if (playView != null) {
            ExternalGiftSequenceManager seqManager = playView.externalGiftManager;
            if (seqManager != null) {
                seqManager.resume();
            }
        }
    }

    /**
     * Per-room flags are cleared first, so startLivePlay enters the new room and opens its stream
     * again.
     */
    private void startNextLive(int position) {
        hasPlayed = false;
        roomEntered = false;
        openedStream = null;
        if (rotateHelper != null) {
            rotateHelper.restore();
        }
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
        // With rotation unlocked, message 21001 resets the loading views a second later.
        if (rotateHelper != null && !rotateHelper.isLocked()) {
            handler.sendEmptyMessageDelayed(21001, 1000);
        }
        resetPlayState();
        LogManager.getInstance().i("WatchesActivity", "startNextLive stopFragment");
        // stopWatch drops every pending handler message, so it must run before schedulePlay posts
        // this room's messages. It also empties relateId before the new feed sets it.
        stopWatch();
        // position is a feed index, which is also the key of loadingViews2.
        loadingView = loadingViews2.get(position);
        if (loadingView != null) {
            loadingView.setOnHideListener(hideListener);
        }
        if (h264Widget != null) {
            VideoRenderEngine.INSTANCE.removeWidget(h264Widget, true);
            h264Widget = null;
        }
        if (playView != null){
            playView.setLiveLoadingView(loadingView);
        }

        if (liveFeed != null && !TextUtils.isEmpty(fromSource) && fromSource.equals(Events.VideoFrom.EXPLORE_LOCAL_NEARBY.name())) {
            getFragmentActivity();
            EventAgentWrapper.slideLivingroom(this, liveFeed.distance, liveFeed.relateid);
        }
        // An out-of-range position replays the current feed and loads nothing new.
        if (feedCount != 0 && position < feedList.size()) {
            currentIndex = position;
            liveFeed = feedList.get(position);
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
                if (liveFeed.relay != null) {
                    channel = liveFeed.relay.channel;
                    relayUsign = liveFeed.relay.getUsign();
                }
                if (author != null) {
                    if (PreferenceManager.shouldLockScroll(author.uid, relateId) && viewPager != null) {
                        viewPager.setPagingEnabled(false);
                    }

                }
                // Loading shows now, and message 1010 (onCreateInit) follows 800 ms later.
                schedulePlay(800, 0);

                LivingLog.debug("WatchesActivity", "onPageSelected");
                LogManagerLite.getInstance().i("WatchesActivity", "onPageSelected " + author);
            }
        } else {
            playFeed(liveFeed.relateid, liveFeed, author, true);
            return;
        }

        // The pending landscape-video report of the previous room is dropped before the new feed
        // is fetched.
        handler.removeMessages(3001);
        loadCurrentRoom();
    }

    private Object onLoadMoreFeeds(List list) {
        // Only feeds not already held go to the render, together with the loader's hasMore.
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
        // With eventType true the stream is always replaced and the start time re-synced.
        // Otherwise an empty held stream is filled unless the call comes from a relay; a slide
        // replaces the stream and restarts the watch task; anything else only updates a changed sn
        // or usign.
        if (eventType) {
            this.sn = sn;
            this.channel = channel;
            this.relayUsign = relayUsign;
            handler.removeMessages(1031);
            handler.sendEmptyMessageDelayed(1031, 0);
        } else {
            if ((TextUtils.isEmpty(this.sn) || TextUtils.isEmpty(this.relayUsign)) && !fromRelay) {
                this.sn = sn;
                this.channel = channel;
                this.relayUsign = relayUsign;
                handler.removeMessages(1031);
                handler.sendEmptyMessageDelayed(1031, 0);
            } else {
                if (fromSlide) {
                    this.sn = sn;
                    this.channel = channel;
                    this.relayUsign = relayUsign;
                    resetWatchTask(5);
                    handler.removeMessages(1031);
                    handler.sendEmptyMessageDelayed(1031, 0);
                } else {
                    if (!TextUtils.equals(this.sn, sn) || !TextUtils.equals(this.relayUsign, relayUsign)) {
                        this.sn = sn;
                        this.relayUsign = relayUsign;
                    }
                }
            }
        }
    }

    private boolean checkBackgroundImage(final String filePath) {
        // Limits are at most 750 by 1670 pixels and at most 1024000 bytes; each failed limit shows
        // its toast and returns false.
        Point size = BitmapUtilsLite.getImageSize(filePath);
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
        // Only for the feed that is still current: message 1010 is posted after delay ms.
        if (isCurrentFeed()) {
            long currentTime = System.currentTimeMillis();
            handler.removeMessages(1010);
            handler.sendEmptyMessageDelayed(1010, delay);
        }
    }

    private boolean isCurrentFeed() {
        if (liveFeed != null && liveFeed.relateid != null && liveFeed.relateid.equals(relateId)) {
            return true;
        }
        return false;
    }

    public static void start(Context context) {
        // REORDER_TO_FRONT brings a running instance forward instead of starting another one.
        Intent intent = new Intent(context, WatchesListActivity.class);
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
        loadMore.loadMore(either -> onLoadMoreResult(either));
    }

    private void handleBack() {
        // The link's handleBack comes first, then the exit recommendation, the float guide when
        // eligible, the float window and finally finish.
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
        // Example: from HOT and tag t1 give the string from=HOT,tag=t1, with a trailing comma.
        String result = "";
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("from=").append(fromSource).append(",")
                    .append("tag=").append(channelTag).append(",");
            result = buffer.toString();
        } catch (Exception e) {

        }
        return result;
    }

    private void onPlayStart(final String uid, final String relateId) {
        // The play event is counted only when uid is the current author's. Loading hides after 200
        // ms for a landscape video and at once otherwise; the pager accepts touch again and the
        // play button hides.
        hasPlayed = true;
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
                // When the viewer is the streamer, the stored beauty settings and the face effects
                // are bound to the viewer's camera widget, the game manager is released and Ogre
                // is turned off.
                if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                    LiveCameraEffectWidget liveCameraEffectWidget = LiveWidgetFactory.INSTANCE.getEffectWidget(uid);
                    TargetScreenSurface targetScreenSurface = getTargetScreenSurface();
                    if (liveCameraEffectWidget != null && targetScreenSurface != null) {
                        DefaultEffectInit.initDefaultEffect(liveCameraEffectWidget, targetScreenSurface, ByteEffectViewManager.Companion.getFilter(ChooseBeautyView.getBeautyValue(555)),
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
                    ogreController.setEnabled(false);
                }
            }
        });
    }

    private void unbindPlayerService() {
        // Only on API 26 and later, which is where onStop binds the service.
        if (Build.VERSION.SDK_INT >= 26) {
            if (isRelayOn) {
                Intent intent = new Intent(AppEnvLite.getContext(), LivePlayerService.class);
                LivingLog.debug("xchen_service", "watchesActivity onResume");
                unbindService(serviceConnection);
                isRelayOn = false;
            }
        }
    }

    private void refreshFinderSession() {
        // The new id is set before the report, so the click carries the new room's session.
        finderTag = UUID.randomUUID().toString();
        FinderEventsManager.reportHomeRoomClick(buildCommonEventData());
    }

    private boolean containsFeed(String relate) {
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
        // Called once per room from startLivePlay. World-entry sources trigger the PlayView's
        // world entry. Then the state is reset, the mode and render are bound to the feed, and the
        // chat connects (the join goes out only for a room opened from the previous screen that is
        // not private). Data loads start and timed messages are posted.
        WorldRedPackageManager.INSTANCE.clear();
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

            applyChannelInfo(dispatchChannelInfo, playView);

            // 设置模式，并对不同模式需要的内容进行初始化
            if (modeDispatch != null) {
                String tjdot = liveFeed.tjdot;
                // setMode takes whether the feed is a game.
                modeDispatch.setMode(liveFeed.isGame());

                if (modeDispatch.getRender() != null) {
                    modeDispatch.getRender().setFeed(liveFeed, isStopped);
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
                        if (!isPrivacy && isFromLast) {
                            watchWrapper.chatPushSupport.sendJoin();
                        }
                    }

                    // A room entered in landscape keeps the landscape layout with its controls
                    // hidden.
                    if (rotateHelper != null && rotateHelper.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        playView.onLandscapeChanged(true);
                        if (modeDispatch != null) {
                            modeDispatch.setLandscape(true);
                            modeDispatch.setHideControls(true);
                        }
                    }
                    // A room entered while stopped stays hidden in background mode; otherwise its
                    // controls show once a video size is known.
                    if (isStopped) {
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

            // The activity receives the poller's data through onSyncData.
            MultiSyncPull.Companion.getInstance().addListener(this);

            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                watchWrapper.dataSupport.loadRoomInfo(relateId, false);
                watchWrapper.dataSupport.loadAuthorInfo(relateId);
                if (author != null) {
                    watchWrapper.dataSupport.loadFollowState(author.getUid());
                }
                watchWrapper.dataSupport.start();
            }

            if (author != null) {
                WatchAuthorInfoCache.getInstance().put(author.getUid(), relateId);
            }

            handler.removeMessages(1011);
            handler.removeMessages(44004);

            // Normal rooms only: 44004 shows the continue tip after the stored heartbeat interval,
            // and 1011 shows the notice tip after five minutes.
            if (!liveFeed.isPRoom) {
                handler.sendEmptyMessageDelayed(44004, PreferenceManager.getHeartbeatInterval());
                handler.sendEmptyMessageDelayed(1011, 300000);
            }

            handler.removeMessages(3003);
            handler.removeMessages(3004);
            // Normal rooms that are not games only: 3003 after three minutes and 3004 after ten
            // minutes report the anchor link state.
            if (!liveFeed.isGame() && !liveFeed.isPRoom) {
                handler.sendEmptyMessageDelayed(3003, 180000);
                handler.sendEmptyMessageDelayed(3004, 600000);
            }

            // 161 shows the bottom or public-room tips after 4 s, and 162 opens a requested gift
            // panel after 3 s.
            handler.sendEmptyMessageDelayed(161, 4000);

            handler.removeMessages(162);
            handler.sendEmptyMessageDelayed(162, 3000);

            // A VIP room whose author is in the stored VIP list shows the VIP dialog after five
            // minutes (message 1009), provided sharing is available.
            if (author != null && VipManager.getInstance().isVipRoom(relateId)) {
                getFragmentActivity();
                if (ShareManager.isAvailable(this)) {
                    ArrayList<VipBean> beanArrayList = PreferenceManager.getVipList();
                    if (beanArrayList != null && beanArrayList.size() > 0) {
                        int size = beanArrayList.size();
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

            // Unread push data posts 1012 at once; otherwise the disturb unread count is queried
            // first.
            if (PushDataManager.getInstance().hasUnread()) {
                handler.removeMessages(1012);
                handler.sendEmptyMessageDelayed(1012, 0);
            } else {
                checkDisturbUnreadCount();
            }

            maixuManager.request(relateId, 0);

            if (playView.popularityAnimView != null) {
                playView.popularityAnimView.updateHeat(liveFeed.current_heat, liveFeed.highest_heat);
            }

            playView.setCommonEventData(buildCommonEventData());
        }

        // Cleared even when no room was entered because the feed or the PlayView was missing.
        loadingFlag.set(false);

        if (seiBean != null)
            handleAudioLiveSei(seiBean);
    }

    private void pauseExternalGiftSequence() {
        if (playView != null) {
            ExternalGiftSequenceManager seqManager = playView.externalGiftManager;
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
        // Loads when the feed index is among the last three. Example: with 20 feeds, indices 17,
        // 18 and 19 trigger a load while more remain.
        LivingLog.debug("WatchesActivity", "tryLoadMore,position:" + position + ",count:" + feedCount + ",loadMore:" + loadMore);
        if (loadMore != null) {
            if (loadMore.hasMore() && position >= feedCount - 3) {
                loadMoreFeeds();
            }
        }
    }

    private void minimizeOrFinish() {
        if (canMinisize(true)) {
            showFloatWindow(true, true);
        } else {
            getFragmentActivity();
            finish();
        }
    }

	/**
	 * Wires the freshly inflated PlayView: its listeners, surfaces, link views, guide and
	 * landscape state. It then adds the view to rootLayout and connects the comment input with its
	 * keyboard callbacks.
	 */
	private void initPlayView() {
		if (button != null) {
			button.setVisibility(View.GONE);
		}
		playView.setScrollController(viewPager);
		playView.setLiveLoadingView(loadingView);
		playView.setOnLiveStateListener(liveStateListener);
		playView.setPlayGameCallBack(faceuGameManager);
		playView.setOnCloseLiveClickListener(new PlayView.OnCloseLiveClickListener() {

			@Override
			public void onClose() {
				closeLive();
			}

			// The link may take the message. Otherwise a non-empty message is opened through HjGT
			// and the room closes.
			@Override
			public void onCloseWithUid(String message) {
				if (proomLink.handleCloseMessage(false, message)) {
					return;
				}
				if (TextUtils.isEmpty(message)) {
					return;
				}
				HjGT.open(getFragmentActivity(), message);
				finish();
			}
		});
		playView.setChannelTag(channelTag);
		playView.bindScreenSurface(getTargetScreenSurface(), null);
		playView.setRotateHelper(rotateHelper);

		ogreController.setRenderSurface(playView.getTargetScreenSurface());

		proomLink.bindLinkView(playView.proomContainer);
		bindProomLinkGroup();

		// The guide shows once, and never for private or public rooms.
		if (!playView.guideView.hasShown() && !isPrivacy) {
			if (liveFeed == null || !liveFeed.isPRoom) {
				playView.guideView.show();
			}
		}

		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
		if (rotateHelper != null && rotateHelper.getOrientation() == 2) {
			playView.onLandscapeChanged(true);
			if (modeDispatch != null) {
				modeDispatch.setLandscape(true);
				modeDispatch.setImmersive(true);
			}
		}

		LivingLog.debug("dev-watch", "=========playview init-----------------");
		if (rootLayout != null) {
			rootLayout.addView(playView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ViewCompat.requestApplyInsets(playView);
		}

		// A landscape video is immersive and its rotation rules apply; a portrait video with a
		// known size shows its controls.
		if (isInBackground) {
			if (modeDispatch != null) {
				modeDispatch.setImmersive(true);
			}
			updateRotateLayout();
		} else if (hasVideoSize) {
			if (modeDispatch != null) {
				modeDispatch.setImmersive(false);
			}
		}
		inputView = (EditInputView) findViewById(com.kailin.yohoo.R.id.edit_input_view);
		if (inputView != null) {
			// The pager passes touches on the input and the PlayView through as registered views.
			viewPager.registerTouchView(inputView);
			inputView.setViewPager(viewPager);
			inputView.setHandler(handler, null);
		}
		viewPager.registerTouchView(playView);
		if (author != null && inputView != null) {
			inputView.setLiveInfo(relateId, author.uid, UserUtilsLite.getUserId(), liveFeed == null ? "" : liveFeed.publicroom);
		}

		playView.setEditInputView(inputView);
		inputView.setKeyBroadCallBack(new LiveRoomKeyBroadCallBack() {
			// -1 until the first keyboard event, so the first plain hide can be skipped.
			private int lastHeight = -1;

			@Override
			public void keyBroadOnClick(View view) {

			}

			@Override
			public void onInputText(String s) {

			}

			@Override
			public void OnSoftKeyboardStateChangedForViewMeasure(boolean isShow, int height) {
				// A hide with no height before any show does nothing.
				if (!isShow && height == 0 && lastHeight == -1) {
					return;
				}
				int extranHeight = 0;
				if ((inputView != null) && inputView.hasExtraPanel()) {
					extranHeight = getContextSelf().getResources().getDimensionPixelSize(
							com.kailin.yohoo.R.dimen.input_panel_height);
				}

				if (inputView != null) {
					inputView.onKeyboardStateChanged(isShow, height);
				}

				// in portrait the bottom bar height is taken off and the panel height added
				if (!isLandscape()) {
					// Example: an 800 px keyboard, 45 dp being 135 px at density 3, and no extra
					// panel give 665 px.
					height = height == 0 ? 0 : (height - DisplayUtils.dip2px(45.0F) + extranHeight);
				}

				final int targetHeight = height;
				// Only a changed height animates. The danmaku, roll-call, both fly views and the
				// gifts move up by the height in 300 ms, and the bottom bar hides while the height
				// is above 0.
				if (lastHeight != targetHeight) {

					lastHeight = targetHeight;
					if (playView != null) {

						playView.h5WatchGroup.notifyKeyboard(isShow ? "show" : "hide", 0, height);
						//面板动画高度变化
						playView.danmakuLayout.animate().translationY(-targetHeight).setInterpolator(new InterJ())
								.setDuration(300).start();
						// Once the danmaku has moved back to 0, the input restores its layout
						// unless the activity is finishing.
						playView.danmakuLayout.animate().setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								if (isFinishing())
									return;
								if (null != inputView && 0 == targetHeight) {
									inputView.restoreLayout(true);
								}
							}

							@Override
							public void onAnimationCancel(Animator animator) {
							}

							@Override
							public void onAnimationRepeat(Animator animator) {
							}
						})
								.translationY(-targetHeight).setInterpolator(new InterJ())
								.setDuration(300).start();

						//点名动画高度变化
						playView.rollCallView.animate().translationY(-targetHeight).setInterpolator(new InterJ())
								.setDuration(300).start();
						if (null != playView.flyManager && null != playView.flyManager.views && playView.flyManager.views.size() == 2) {
							playView.flyManager.views.get(0).animate().translationY(-targetHeight).setInterpolator(new InterJ())
									.setDuration(300).start();
							playView.flyManager.views.get(1).animate().translationY(-targetHeight).setInterpolator(new InterJ())
									.setDuration(300).start();
						}
						//礼物动画高度变化
						if (null != playView.flyManager) {
							playView.giftGroup.onKeyboardChanged(isShow, targetHeight);
						}

						if (targetHeight == 0) {
							playView.bottomView.setVisibility(View.VISIBLE);
						} else {
							playView.bottomView.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void OnSoftKeyboardStateChangedForOther(boolean isShow, int height) {
				// Same as the measure callback, except that the input is told about the keyboard
				// before the extra panel's height is read.
				if (!isShow && height == 0 && lastHeight == -1) {
					return;
				}
				if (inputView != null) {
					inputView.onKeyboardStateChanged(isShow, height);
				}

				int extranHeight = 0;
				if ((inputView != null) && inputView.hasExtraPanel()) {
					extranHeight = getContextSelf().getResources().getDimensionPixelSize(
							com.kailin.yohoo.R.dimen.input_panel_height);
				}

				// in portrait the bottom bar height is taken off and the panel height added
				if (!isLandscape()) {
					height = height == 0 ? 0 : (height - DisplayUtils.dip2px(45.0F) + extranHeight);
				}

				final int targetHeight = height;

				if (lastHeight != height) {
					lastHeight = height;
					if (playView != null) {
						playView.h5WatchGroup.notifyKeyboard(isShow ? "show" : "hide", 0, height);
						//面板动画高度变化
						playView.danmakuLayout.animate().translationY(-height).setInterpolator(new InterJ())
								.setDuration(300).start();
						playView.danmakuLayout.animate().setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								if (isFinishing())
									return;
								if (null != inputView && 0 == targetHeight) {
									inputView.restoreLayout(true);
								}
							}

							@Override
							public void onAnimationCancel(Animator animator) {
							}

							@Override
							public void onAnimationRepeat(Animator animator) {
							}
						})
								.translationY(-height).setInterpolator(new InterJ())
								.setDuration(300).start();
						//点名动画高度变化
						playView.rollCallView.animate().translationY(-height).setInterpolator(new InterJ())
								.setDuration(300).start();
						if (null != playView.flyManager && null != playView.flyManager.views && playView.flyManager.views.size() == 2) {
							playView.flyManager.views.get(0).animate().translationY(-targetHeight).setInterpolator(new InterJ())
									.setDuration(300).start();
							playView.flyManager.views.get(1).animate().translationY(-targetHeight).setInterpolator(new InterJ())
									.setDuration(300).start();
						}
						//礼物动画高度变化
						if (null != playView.flyManager) {
							playView.giftGroup.onKeyboardChanged(isShow, targetHeight);
						}

						if (height == 0) {
							playView.bottomView.setVisibility(View.VISIBLE);
						} else {
							playView.bottomView.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onSwitchAccount() {
				// Account switching is refused while linked, or when isCommentEnabled returns
				// true, which it does not in this class.
				if (!isProomLinking() && !isCommentEnabled()) {
					AccountSwitchActivity.start(getFragmentActivity(), true);
				} else {
					ToastUtils.showToast(getFragmentActivity(), "\u4f60\u5f53\u524d\u5904\u4e8e\u8fde\u9ea6\u4e2d\uff0c\u4e0d\u53ef\u4ee5\u5207\u6362\u8d26\u53f7\u54e6~");
				}
			}
		});
	}

	private void cancelRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	private void onProomInfoUpdated(PRoomBean bean) {
		if (bean == null) {
			return;
		}
		LiveStateBean stateBean = getLiveStateBean();
		if (stateBean == null) {
			return;
		}
		stateBean.onProomInfoChanged(bean);
	}

	private void updateRecordSwitch() {
		FeedFuncSwitchInfo funcSwitchInfo = liveFeed.funcSwitchInfo;
		if (funcSwitchInfo != null) {
			setRecordVideoEnabled(funcSwitchInfo.record_video);
		}
	}

	private void reportLiveRoomLeave() {
		// Reported with the finder session before that session is cleared.
		FinderEventsManager.reportRoomCloseClick(buildCommonEventData(), getWatchDuration());
		finderTag = null;
	}

	private void resetTimeOnTag(String tag) {
		// The throttle clock restarts only when throttling is off (-1) and a tag is given.
		if (activeIndex == -1) {
			if (!TextUtils.isEmpty(tag)) {
				lastChangeTime = 0;
			}
		}
	}

	private void resumePlayer() {
		// The sync poll restarts from a reset state, the PlayView is told the room again, the play
		// button hides and the mode's controller resumes.
		if (playView == null)
			return;
		MultiSyncPull.Companion.getInstance().reset();
		MultiSyncPull.Companion.getInstance().startSync();
		playView.onRoomChanged(relateId);
		updatePlayState(false);
		if (!(modeDispatch == null || modeDispatch.getController() == null)) {
			modeDispatch.getController().resume();
		}
		if (taskRedPointManager != null) {
			taskRedPointManager.update(0);
		}
	}

	private LiveRoomCommonEventData buildCommonEventData() {
		// Needs a non-null liveFeed. The fields come from the feed together with the tab, click
		// and session state.
		PRoomBean publicroominfo = liveFeed.publicroominfo;
		if (publicroominfo != null) {
			String prid = publicroominfo.prid;
		}
		return new LiveRoomCommonEventData(liveFeed.title, liveFeed.getAuthorId(), liveFeed.relateid,
				liveFeed.publicroom, firstTab, secondTab, gameStatus, pendingUid, clickText, liveFeed.live_cate,
				finderTag, liveFeed.image, liveFeed.tjdot, "public_room");
	}

	private void releasePlayerLayout() {
		// Needs the surface. The player layout is cleared before the surface's widgets are
		// removed.
		if (surfaceView == null) {
			return;
		}
		if (getLayoutManager() != null && getLayoutManager().getPlayerLayout() != null) {
			getLayoutManager().getPlayerLayout().clear();
		}
		releaseSurface();
	}

	private boolean parseIntent(Intent intent) {
		// Reads the room and its list from the intent and builds the pager. It returns false and
		// finishes when the feed or its id is missing, or when a private room needs a login.
		// Exceptions are logged and it still returns true.
		try {
			firstTab = intent.getStringExtra("firstTab");
			secondTab = intent.getStringExtra("secondTab");
			gameStatus = intent.getIntExtra("p", -1);

			Log.e("tab-log", "fristTab = " + firstTab + " - " + secondTab + " - " + gameStatus);

			LiveFeed feed = intent.getParcelableExtra("focusinfo");
			if (feed == null || TextUtils.isEmpty(feed.relateid)) {
				finish();
				return false;
			}
			pendingUid = feed.trace;
			relateId = feed.relateid;
			background = intent.getStringExtra("background");
			author = feed.author;
			sn = feed.getSn();
			channelTag = intent.getStringExtra("tag");
			tagPosition = intent.getIntExtra("tagposition", 0);
			currentIndex = intent.getIntExtra("position", 0);
			Relay relay = feed.relay;
			if (relay != null) {
				channel = relay.channel;
				relayUsign = relay.getUsign();
			}

			isPrivacy = feed.isPrivacy();

			fromSource = intent.getStringExtra("from");
			if (BaseDeepLinkManager.isDeepLinkFrom(fromSource)) {
				isDeepLinkBack = true;
			} else {
				isDeepLinkBack = false;
			}
			jumpMain = intent.getIntExtra("jumpmain", 0);
			transType = intent.getStringExtra("trans_type");
			chatBeanJson = intent.getStringExtra("strChatBean");
			subTag = intent.getStringExtra("subtag");
			fromMainActivity = intent.getBooleanExtra("isFromMainActivity", false);

			// A private room needs a signed-in user and loses its tag, so it plays without a list.
			if (isPrivacy) {
				if (!UserUtilsLite.isLogin()) {
					jumpToLogin();
					finish();
					return false;
				}
				channelTag = "";
			}
			action = intent.getStringExtra("action");
			dispatchChannelInfo = intent.getParcelableExtra("key_is_dispatch_channel");
			liveFeed = feed;
			// Without a tag, or from nearby_xiehou, the list is this feed alone. Otherwise
			// load-more is prepared and the tag's cached list is used when it is not empty.
			if (TextUtils.isEmpty(channelTag) || TextUtils.equals("nearby_xiehou", subTag)) {
				feedList.add(feed);
				currentIndex = 0;
			} else {

				loadMore = createLoadMore(channelTag);
				pagerManager = WatchesPagerManager.getInstance();
				List<LiveFeed> webFeeds = pagerManager.getFeedList(channelTag);
				if (webFeeds == null || webFeeds.size() == 0) {
					feedList.add(feed);
					currentIndex = 0;
				} else {
					feedList.addAll(webFeeds);
					if (dispatchChannelInfo != null) {
						dispatchChannelInfo.updateLiveList(webFeeds);
					}
				}
			}
			feedCount = feedList.size();

			rootLayout = (RelativeLayout) findViewById(com.kailin.yohoo.R.id.watches_root);
			viewPager = new VerticalViewPager(this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setLandscape(rotateHelper != null ? rotateHelper.isLandscape() : false);
			rootLayout.addView(viewPager, 1);
			// A position past the end of the list is clamped to the last feed.
			if (currentIndex >= feedCount) {
				currentIndex = feedCount - 1;
			}
			// With padding pages, feed i sits on page i + 1. Example: position 2 of 5 feeds
			// selects page 3.
			if (feedList != null && feedCount > 1) {
				currentPageIndex = currentIndex + 1;
				viewPager.setCurrentItem(currentPageIndex);
			}
			viewPager.setOnPageChangeListener(pageChangeListener);

			// Exit report fields for a tagged entry: a timestamp, the user id (or "0"), the
			// 1-based position, the room, and a hash of timestamp, room and user.
			if (tagPosition > 0 && !TextUtils.isEmpty(channelTag)) {
				shareUrl = String.valueOf(System.currentTimeMillis());
				exitFrom = UserUtilsLite.getUserId();
				if (TextUtils.isEmpty(exitFrom)) {
					exitFrom = "0";
				}
				exitExtra2 = String.valueOf(currentIndex + 1);
				exitExtra1 = relateId;
				exitSource = SecurityUtils.hash(shareUrl + relateId + exitFrom);
			}
			Bundle extras = intent.getBundleExtra("key_extra");
			// key_reveive_invite inside key_extra sets isAutoPlayEnabled.
			if (extras != null) {
				isAutoPlayEnabled = extras.getBoolean("key_reveive_invite", false);
			}

			// An invite entry marks the feed as invite type 1, which adds settings=autoinvite to
			// the join.
			if ("invite".equals(fromSource)) {
				liveFeed.setFromInvite(true);
				liveFeed.setInviteType(1);
				LivingLog.debug("AutoInvite", "WatchListActivity.getIntentData,feed from invite");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LivingLog.debug("WatchesActivity", "getIntentData,intentInfo:" + getIntentInfo());
		return true;
	}

	private void updateRotateLayout() {
		// For a landscape video, rotation is on unless the gift panel shows; a portrait video
		// never rotates.
		if (rotateHelper != null) {
			if (isInBackground) {
				if (playView != null) {
					View giftGroup = playView.giftView;
					if (giftGroup != null && giftGroup.isShown()) {
						rotateHelper.disableRotation();
					} else {
						rotateHelper.enableRotation();
					}
				} else {
					rotateHelper.enableRotation();
				}
			} else {
				rotateHelper.disableRotation();
			}
		}

	}

	public String getRelateId() {
		return relateId;
	}

	@Override
	public boolean isLandscape() {
		if (rotateHelper != null) {
			return rotateHelper.isLandscape();
		}
		return false;
	}

	@Override
	public SnackBarBaseFragmentActivity.ImmerseConfig getImmerseConfig() {
		return SnackBarBaseFragmentActivity.ImmerseConfig.TRANSPARENT;
	}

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
            playView.setGiftExtraTitle(boardBean);
        }
    }

    /**
     * Stored in loopCount; 1 is the float-window mode.
     */
    public int getMinisizeMode() {
        return loopCount;
    }

    /**
     * The minisize manager gets the same mode.
     */
    public void setMinisizeMode(int minisizeMode) {
        loopCount = minisizeMode;
        MinisizeWatchManager.Companion.getInstance().setMinisizeMode(minisizeMode);
    }

    /**
     * Returns the finder session id, not a room id.
     */
    public String getRoomIdCache() {
        return finderTag;
    }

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
        resumePlayer();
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
     * Falls back to the configuration once the rotation helper is gone.
     */
    public boolean isLandscapeScreen() {
        if (rotateHelper != null) {
            return rotateHelper.isLandscape();
        }
        return Utils.isLandscape(this);
    }

    boolean canMinisize(boolean auto) {
        // Checks in order: API 21 or later, signed in, a PlayView, a room not ended, no loading
        // showing, something playing (a started stream, a public room or audio mode), and, with
        // auto set, the user's auto-minimize preference.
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
        sActive = false;
        AppEnvLite.setInLiveRoom(false);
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
        if (!isLandscapeOrientation()) {
            if (playView != null) {
                playView.destroy();
            }
            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                watchWrapper.chatPushSupport.destroy();
            }
            MultiSyncPull.Companion.getInstance().stopSync();
        }
        if (seiManager != null) {
            seiManager.setDispatchSei(null);
            seiManager = null;
        }
        LashouSubscriptManager.getInstance().clear();
        QRCodeUtil.getInstance().clear();
    }

    public void showLoading(int time, int virtualTime) {
        // time delays message 1010 (onCreateInit); virtualTime delays 1031 and, at 300, selects
        // the long loading text. A room's invite mark is handled the first time it loads, and its
        // invite entry is removed each time.
        lastCheckTime = SystemClock.elapsedRealtime();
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
        // Nothing more happens while the activity is finishing.
        if (!needsLoading()) {
            return;
        }
        resetPlayState();
        // Loading a room lifts the ended state set by prepareForExit.
        isBlocked = false;
        System.currentTimeMillis();
        if (loadingView != null) {
            if (virtualTime == 300) {
                loadingView.showLongLoading(StringUtils.getString(R.string.azz));
            } else {
                loadingView.showLoading(StringUtils.getString(R.string.azz));
            }
        }
        handler.removeMessages(1031);
        handler.sendEmptyMessageDelayed(1031, virtualTime);
        handler.removeMessages(1010);
        handler.sendEmptyMessageDelayed(1010, time);
    }

    public void setFloatWindowVisible(boolean visible) {
        WatchesLiveFloatWindowHelper.INSTANCE.setFloatEnabled(visible);
    }

    public void showSecretLive(LiveFeed feed) {
        // At most one panel exists. It is laid out under the window insets and hides the page's
        // loading.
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

    public void removeSecretLiveView() {
        if (secretLiveView != null) {
            if (rootLayout != null) {
                rootLayout.removeView(secretLiveView);
                secretLiveView = null;
            }
        }
    }

    public void stopWatch() {
        // Order matters: the watch time and the leave event are reported while relateId,
        // startTime, liveFeed and finderTag still describe the old room, and only then are the
        // room's ids cleared. A minimized room keeps data, chat and sync running.
        recordLivingWatchTime();
        retryCount2 = 0;
        isPlayerPaused = false;
        isFirstLoad = false;
        resetPending.set(true);
        isStopped = false;
        reportLiveRoomLeave();

        if (!isLandscapeOrientation()) {
            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                watchWrapper.dataSupport.stop();
            }
            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                watchWrapper.chatPushSupport.stopReceive();
                watchWrapper.chatPushSupport.clear();
            }
           MultiSyncPull.Companion.getInstance().stopSync();
        }
        if (ogreController != null) {
            ogreController.reset();
        }
        setPlayerState(0);
        // The old id is kept so onLiveEnd can receive it after relateId was cleared.
        String stoppedRelateId = relateId;
        relateId = "";
        relayUsign = "";
        channel = "";
        ActivityUtils.currentLiveId = "";
        ActivityUtils.currentAuthorId = "";
        chatPaused.set(false);

        if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
            watchWrapper.chatPushSupport.setPaused(chatPaused.get());
        }
        // Every timed message of the old room (tips, heartbeats, 1010, 1031) is dropped here.
        if (handler != null) {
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
            playView.onLiveEnd(stoppedRelateId);
        }
        if (watchTaskManager != null) {
            watchTaskManager.reset();
        }
        FansGroupDialogFragment.dismissIfShowing(this);
        RemindDialogFragment.dismissIfShowing(getSupportFragmentManager());
        if (seiManager != null) {
            seiManager.clear();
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
        // The invite marks of the room just left are cleared both in the list and in the feed.
        if (liveFeed != null) {
            for (LiveFeed feed : feedList) {
                if (feed.relateid.equals(liveFeed.relateid) && feed.isFromInvite()) {
                    feed.setFromInvite(false);
                }
            }
            liveFeed.setFromInvite(false);
        }
        GiftManagerCache.getInstance().clearCache();

        if (!isLandscapeOrientation()) {
            WatchesLiveFloatWindowHelper.INSTANCE.setProomUsers(null);
        }
    }

    public long getWatchDuration() {
        // Whole seconds since startTime, or 0 when the period was closed or never began. Example:
        // 90500 ms later gives 90.
        if (isPlayerPaused || startTime <= 0) {
            return 0;
        }
        long time = SystemClock.elapsedRealtime();
        long dur = (time - startTime) / 1000;
        return dur;
    }

    public void setViewVideoSize(int width, int height, boolean fullscreen) {
        // A missing size falls back to portrait. Otherwise the layout decides whether this is a
        // landscape video. A landscape video watched in portrait posts 3001 with the room id after
        // 5 s, which counts the event if that room is still current.
        hasVideoSize = true;
        fullScreen = fullscreen;
        if (width <= 0 || height <= 0) {
            resetVideoSize();
            return;
        }
        LivingLog.debug("dev-watch", "setViewVideoSize, width:" + width + ", Height:" + height +
                ", isLandspaceVideo:" + isInBackground + ", orientation:" + getResources().getConfiguration().orientation
                + ", screen-width:" + getResources().getDisplayMetrics().widthPixels);
        if (getLayoutManager() != null && getLayoutManager().getCurrentLayout() != null) {
            isInBackground = getLayoutManager().getCurrentLayout().checkLandscapeVideo(width, height, fullScreen, getResources().getConfiguration().orientation);
        }

        adjustVideoSize(isInBackground, fullscreen);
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
        // Only when the author has a link id in the layout; the condition stores it in linkId. On
        // the main thread the old room stops and is saved into pendingFeed, the feed turns into
        // the public room, and loading starts.
        if (!TextUtils.isEmpty(linkId = bean.getLinkidByUserId(author.getUid()))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogManager.getInstance().info("WatchesActivity", "jumpToPRoom stopFragment");
                    stopPlaying();
                    // pendingFeed must copy the old room before liveFeed is overwritten with the
                    // public room's liveid, or the old id and relay are lost.
                    pendingFeed.relateid = liveFeed.relateid;
                    pendingFeed.setSn(liveFeed.getSn());
                    pendingFeed.relay = liveFeed.relay;
                    pendingFeed.author = liveFeed.author;
                    relateId = bean.getExtra().liveid;
                    liveFeed.relateid = bean.getExtra().liveid;
                    liveFeed.publicroominfo = bean.getExtra();
                    liveFeed.isPRoom = true;
                    liveFeed.fromWhere = "publicroom";
                    showLoading(0, 0);
                    EventBusManager.getInstance().getBus().post(new FinishDialogBean(true));
                }
            });
        }
    }

    public void sendMessage(String relateId, String giftId, String text, int luckGift, String flyTick, int value) {
        // Needs a login and text that is still non-empty after filtering. A fly comment (250) with
        // a card cost uses cards when enough are held; otherwise it pays with coins, directly when
        // the card dialog is skipped, or after confirmation. A low balance shows the balance
        // dialog.
        playView.editInputView.setShow(true);
        if (!UserUtilsLite.isLogin()) {
            jumpToLogin();
            return;
        }
        if (text != null && text.length() > 0) {
            final String commentString = GlobalFunctions.filterText(text.trim());
            if (null != commentString && commentString.length() > 0) {
                if (luckGift == 250) {
                    // Example: a cost of 2 cards, 1 card held, the dialog skipped and a balance
                    // above the coin cost: the comment is sent with the card flag false.
                    if (FlyCommentManager.getInstance().getFlyCardCost() > 0) {// 需要钱购买飞屏
                        if (UserUtils.getFlyCardCount() < FlyCommentManager.getInstance().getFlyCardCost()) {// 飞屏卡数量不足
                            if (FlyCommentManager.isSkipCardDialog()) {// 已经勾选[不再提示飞屏卡的购买]，则直接调用花币购买
                                if (WalletManager.getBalance(UserUtilsLite.getUserId()) < FlyCommentManager.getInstance().getFlyCoinCost()) {// 花币购买触发余额不足
                                    playView.showNoEnoughBalanceDialog();
                                    inputView.clearInput();
                                    inputView.hideInput(true);
                                    return;
                                }
                                dispatchChatMessage(relateId, giftId, commentString, luckGift, flyTick, false, value);
                                return;
                            } else {
                                playView.showFlyScreenConfirmDialog(FlyCommentManager.getInstance().getFlyCoinCost(), new PlayView.NoEnoughFlyScreenCardAmountsUseBalanceCallBack() {
                                    @Override
                                    public void onConfirm() {
                                        if (WalletManager.getBalance(UserUtilsLite.getUserId()) < FlyCommentManager.getInstance().getFlyCoinCost()) {// 花币购买触发余额不足
                                            playView.showNoEnoughBalanceDialog();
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
                                        if (TextUtils.isEmpty(flyTick)) {
                                            inputView.restoreText(commentString);
                                        }
                                    }
                                });
                                return;
                            }
                        } else {// 飞屏用飞屏卡购买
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
        // Fly comments over 40 characters are refused. The message is built as type 9 from the
        // current user (with the fake uid when mystery mode is on) and the author's fans club.
        if (TextUtils.isEmpty(text)) {
            return;
        }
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
        msg.mAuthorBean = CreateAuthorBeanHelper.createCurrentUser(true);
        if (UserUtils.isMysteryManEnabled()) {
            if (!TextUtils.isEmpty(msg.mAuthorBean.fake_uid)) {
                msg.mAuthorBean.uid = msg.mAuthorBean.fake_uid;
            }
        }
        msg.mAuthorBean.role_icon = UserUtilsLite.getRoleIcon();
        if (author != null) {
            msg.mAuthorBean.club = FansGroupManager.getInstance().getClub(author.getUid());
        }
        // Fly comments always go to the server. Other messages go straight to the server while
        // throttling is off. With throttling on they show locally at once and reach the server
        // only when isRefreshDue allows, and failure dialogs are off for them.
        if (luckGift == 250) {
            sendComment(mRelateId, sn, text, luckGift, msg, true, flyTick, isCaptionCard, timeout);
        } else {
            if (getIntervalRefresh()) {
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

    public void syncStartTime(boolean needLastSwitchTime) {
        // With true, the watch period restarts now. Either way the public-room copies take the
        // current values.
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

    /**
     * Ignored while finishing. Each case is one of the room's timed or posted events; stopWatch
     * drops them all when the room is left.
     */
    @Override
    public void handleMessage(Message msg) {
        getFragmentActivity();
        getFragmentActivity();
        if (isFinishing()) {
            return;
        }

        switch (msg.what) {
            // Pause: the feed is marked paused, and unless the room ended, loading shows and
            // load-more is turned off.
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
            // Resume: undoes 33 and hides the play button.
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
            // Sends a comment to the current author: obj is the text, arg1 the type, arg2 the
            // value.
            case 101: {
                String content = (String) msg.obj;
                sendMessage(relateId, author.getUid(), content, msg.arg1, "", msg.arg2);
                break;
            }
            // Notice message of type arg1, with obj as its text (empty when null).
            case 111: {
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
            // Re-syncs the watch period only while a full stream is held.
            case 1031:
                if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(relayUsign) && !TextUtils.isEmpty(channel)) {
                    syncStartTime(true);
                }
                break;
            // Counts the vertical-horizontal event when the room id in obj is still current and
            // the activity active.
            case 3001: {
                String feedId = (String) msg.obj;
                if (feedId != null && isActive()) {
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
            // Lifts the chat pause set by relay status 0.
            case 17748:
                chatPaused.set(false);
                if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                    watchWrapper.chatPushSupport.setPaused(chatPaused.get());
                }
                break;
            // Resets the layout of every attached loading view.
            case 21001:
                for (int i2 = 0; i2 < loadingViews2.size(); i2++) {
                    LiveLoadingView loadingView2 = loadingViews2.valueAt(i2);
                    if (loadingView2 != null) {
                        loadingView2.resetLayout();
                    }
                }
                break;
            // The current mode shows its continue tip.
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
            // Public rooms get their own tips; others get the bottom tips, with a flag for mode
            // state below 2.
            case 161:
                if (liveFeed != null && liveFeed.isPRoom) {
                    if (playView != null) {
                        playView.showTaiPopupTips();
                    }
                } else {
                    if (modeDispatch != null && playView != null) {
                        playView.showBottomPopupTips(modeDispatch.getModeState() < 2);
                    }
                }
                break;
            // Opens the gift panel once for a showGift action.
            case 162:
                if (TextUtils.equals("showGift", action)) {
                    showGift(author.uid);
                    action = "";
                }
                break;
            // Normal rooms ask the data support about the anchor link after three minutes.
            case 3003:
                if (isNormalLiveRoom()) {
                    if (watchWrapper != null && watchWrapper.dataSupport != null) {
                        watchWrapper.dataSupport.onAnchorLink(author.getUid());
                    }
                }
                break;
            // Normal rooms without the caption fragment report the non-link state after ten
            // minutes.
            case 3004:
                if (isNormalLiveRoom() && !hasCaptionFragment()) {
                    if (watchWrapper != null && watchWrapper.dataSupport != null) {
                        watchWrapper.dataSupport.onAnchorNonLink(author.getUid());
                    }
                }
                break;
            case 1009:
                if (playView != null) {
                    playView.showVipDialog(relateId, vipBean);
                }
                break;
            // Builds or refreshes the PlayView for the room through onCreateInit.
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
                    handler.sendEmptyMessageDelayed(1011, 300000L);
                }
                break;
            case 1012:
                if (playView != null) {
                    playView.queryDisturbUnread();
                }
                break;
            // arg1 2001 marks the start of playback: load-more turns on, the private panel is told
            // (a panel still blocking ends here), the watch task starts and later rooms count as
            // swipes, and the mode is told the live started.
            case 11001:
                if (msg.arg1 == 2001) {
                    LivingLog.info("WatchesActivity", "开始播放");
                    if (viewPager != null) {
                        viewPager.loadMore(Boolean.TRUE);
                    }
                    if (secretLiveView != null) {
                        secretLiveView.onLiveStart();
                        if (secretLiveView.isBlocking()) {
                            return;
                        }
                    }
                    if (watchTaskManager != null) {
                        watchTaskManager.start(relateId, subTag, liveFeed.tjdot, clickSource);
                        onWatchTaskStarted();
                        clickText = "滑动";
                        clickSource = "scroll";
                    }
                    if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                        modeDispatch.getCurrentMode().onLiveStart();
                    }
                    DebugInfoManager.isDebugEnabled();
                }
                break;
            // Marks the player as stalled.
            case 11002:
                setPlayerState(2);
                break;
            // Video size from refreshSource, arg1 width and arg2 height, stored before the surface
            // is sized.
            case 11003:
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
        if (playView != null && playView.isInLink()) {
            ToastUtils.showToastRes(this, com.kailin.yohoo.R.string.bwl);
            return false;
        }
        if (isBlocked) {
            return false;
        }
        if (isExitRecommendShowing()) {
            return false;
        }
        return true;
    }

    public boolean checkProomLinkLimit(boolean showToast, boolean up) {
        // With up set, a link in progress or a link still waiting blocks leaving, with its toast
        // when asked.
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
        SyncValue link_mic = data.get("link_mic");
        if (link_mic != null) {
            PRoomLinkBean proomLinkBean = link_mic.getData(PRoomLinkBean.class);
            if (proomLinkBean != null) {
                LiveMicLayoutBean link = proomLinkBean.link;
                if (link != null && link.getExtra() != null && loadingView != null) {
                    LogManager.getInstance().debug("proom watcheListActivity syncpull :" + proomLinkBean.toString() + " - currliveid=" + relateId);
                    liveFeed.publicroominfo = proomLinkBean.link.getExtra();
                    onProomInfoUpdated(liveFeed.publicroominfo);
                    liveFeed.isPRoom = true;
                    loadingView.dismiss();
                    if (viewPager != null) {
                        viewPager.loadMore(Boolean.TRUE);
                    }
                }
            }
        }
        if (!compatState) {
            SyncValue syncValue = data.get("stream");
            if (syncValue != null) {
                StreamBean streamBean = syncValue.getData(StreamBean.class);
                if (streamBean != null) {
                    liveStateListener.onStreamChanged(streamBean.type, streamBean.stream, streamBean.relay);
                }
            }
        }
        if (!isGameFeed() && !isPRoomFeed()) {
            SyncValue compat = data.get("compat");
            if (compat != null) {
                LinkCompatBean linkCompatBean = compat.getData(LinkCompatBean.class);
                if (linkCompatBean != null) {
                    if (linkCompatBean.data != null) {
                        CombineSnBean combineSnBean = linkCompatBean.data.combineSn;
                        if (combineSnBean != null) {
                            if (!TextUtils.isEmpty(linkCompatBean.data.combineSn.android)) {
                                // The version in the combined stream's android field decides
                                // whether it is played as RTC.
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
        // The room module shows what the room's sync keys carry (notice, party-room seats).
        if (proomModule != null) {
            proomModule.onSyncData(data);
        }

    }

    boolean leavePRoomIfNeeded(LiveMicLayoutBean link) {
        // Acts only when a room was saved and the layout no longer holds the link id. The old room
        // is then restored from pendingFeed on the main thread and loaded again, and the method
        // returns true.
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
        // stopWatch, plus stopping the PlayView unless minimized, and load-more turned off.
        stopWatch();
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
            handleModifyProomNameResult(resultCode, data);
        }

        if (requestCode == 10002 || requestCode == 10003 || requestCode == 10006) {
            handleModifyProomBackgroundResult(resultCode, data, requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playView != null) {
            playView.onConfigurationChanged(newConfig);
        }
        if (!canHandleConfigChange()) {
            return;
        }
        LivingLog.debug("abc-watch", "onConfigurationChanged, new Orientation:" + newConfig.orientation + ", watcesView:" + playView);
        if (rotateHelper != null && rotateHelper.isOrientationChanged(newConfig)) {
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
                handler.sendEmptyMessageDelayed(21001, 1000);
            }
        }

        // Back in portrait with a landscape video, the event is counted. Any pending 3001 is
        // dropped either way.
        if (isInBackground && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            EventAgentWrapper.onEvent(WatchesListActivity.this, "vertical_horizontal");
        }
        handler.removeMessages(3001);
    }


    /**
     * Shared live-room state is reset before the layout is set, and parseIntent may finish the
     * activity and stop setup. Then the surface, the loading with 1010 queued, the data support's
     * listeners, the network toasts, SEI and the game are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BehaviorHelper.onTagShow("live_room");
        WatchesLiveFloatWindowHelper.INSTANCE.reset();
        GiftViewPlatFromState.reset();
        CommentAreaBlockManager.getInstance().loadBlockList();
        ProomStateGetter.getInstance().setInProom(false);
        DebugInfoManager.init();
        BuffGiftManager.getInstance().attach(this);
        NobleIdGlobalState.addListener(this);
        GiftExtraTitleManager.getInstance().addListener(this);
        sActive = true;
        AppEnvLite.setInLiveRoom(true);
        DialogDisturbWatcher.getInstance().setInLiveRoom(true);
        snackBarConfig = SnackBarBaseFragmentActivity.defaultConfig;
        LaShouBorderMedalAuchorBeanHelper.getInstance().reset();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ShumeiUtils.init(getApplicationContext());
        sourceFrom = UserUtilsLite.getUserId();
        appEnvName = AppEnvLite.getEnvName();
        rotateHelper = new ActivityRotateHelper(this);
        rotateHelper.setRotateListener(this);

        setContentView(com.kailin.yohoo.R.layout.ajy);

        button = (Button) findViewById(com.kailin.yohoo.R.id.bmc);

        // The intent had no usable room, so the rest of setup is skipped.
        if (!parseIntent(getIntent())) {
            return;
        }
        inviteHelper = new InviteHelper(this);
        inviteHelper.startObserve2();

        surfaceView = (RenderSurfaceView) findViewById(com.kailin.yohoo.R.id.arg);
        watchWrapper.setTargetScreenSurface(surfaceView.getTargetScreenSurface());
        surfaceView.addOnLayoutChangeListener(layoutChangeListener);

        VideoRenderEngine.INSTANCE.setWarningListener(this);
        faceuController.init();
        adjustVideoSize(false, false);
        watchTaskManager = new WatchTaskManager();
        // isMuted is still false here, so a private room takes the 200 ms private loading.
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
        // The public-room portrait layout gets the target surface before any room uses it.
        LiveLayoutBase liveLayoutBase = getLayoutManager().getLayout(LiveLayoutManager.LayoutType.PORTAL_PROOM_MODE);
        LiveLayoutDatas liveLayoutDatas = new LiveLayoutDatas();
        liveLayoutDatas.setTargetScreenSurface(getTargetScreenSurface());
        liveLayoutBase.setLayoutDatas(liveLayoutDatas);

        getLayoutManager().addLayoutChangeListener(this);
        // The rooms the loader pages in join the pager's list.
        modeDispatch.setFeedCallback((feeds, cursor, hasMore) -> appendRelatedFeeds(feeds));
        watchWrapper.registerChatListener();
        // Answers loadRoomInfo. Answers for another room are dropped. The held feed's state
        // carries over into the new feed. Then a live room (type 1) plays and its sync topics are
        // registered.
        watchWrapper.dataSupport.setOnGetFeedInfoListener(new DataSupport.OnGetFeedInfoListener() {
            @Override
            public void onSuccess(BaseFocusFeed baseFocusFeed, String relateid, boolean isFromWatchList) {
                if (getFragmentActivity() == null || isFinishing()) {
                    return;
                }
                if (baseFocusFeed instanceof LiveFeed) {
                    LiveFeed liveFeedTemp = (LiveFeed) baseFocusFeed;
                    if (liveFeed != null) {
                        LogManager.getInstance().i("proom", "watch getFeedInfo, success, mLiveFeed.relateid:" +
                                liveFeed.relateid + ", relateId:" + relateid + ", isProom:" + liveFeed.isPRoom +
                                ", tempId:" + liveFeedTemp.relateid + ", pr_layout:" + liveFeedTemp.isPRLayout());
                        // A late answer for a room already left is dropped.
                        if (!TextUtils.equals(liveFeed.relateid, relateid)) {
                            return;
                        }
                    }
                    // The held feed's public-room state carries over, and so does its title when
                    // the new one has none.
                    if (liveFeed != null && liveFeed.isPRoom) {
                        liveFeedTemp.publicroominfo = liveFeed.publicroominfo;
                        liveFeedTemp.isPRoom = liveFeed.isPRoom;
                        liveFeedTemp.fromWhere = liveFeed.fromWhere;
                        if (TextUtils.isEmpty(liveFeedTemp.title)) {
                            liveFeedTemp.title = liveFeed.title;
                        }
                    }
                    // Flow-card, tjdot and invite marks carry over as well.
                    if (liveFeed != null) {
                        liveFeedTemp.is_flow_card = liveFeed.is_flow_card;
                        liveFeedTemp.tjdot = liveFeed.tjdot;
                        liveFeedTemp.setFromInvite(liveFeed.isFromInvite());
                        liveFeedTemp.setInviteType(liveFeed.getInviteType());
                    }
                    if ((liveFeed == null || !liveFeed.isPartyRoom()) && liveFeedTemp.isPartyRoom()) {
                        ProomStateGetter.getInstance().setPartyRoom(true);
                    }
                    // Without a held feed, the answer becomes a public room: the player stops, the
                    // ids are taken and loading starts again for it.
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
                    if (DebugInfoManager.isDebugEnabled()) {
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
                    // Checked again after the swap; an answer for another room stops here.
                    if (liveFeed == null || !TextUtils.equals(liveFeed.relateid, relateid)) {
                        LogManager.getInstance().i("proom", "watch getFeedInfo, success, not same mLiveFeed.relateid:" +
                                liveFeed.relateid + ", relateId:" + relateid + ", mLiveFeed.isPRoom:" + liveFeed.isPRoom);
                        return;
                    }
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    // A public room locks the pager and switches to the public-room layout.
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
                    // Without an author the room is not played.
                    if (author == null) {
                        return;
                    }
                    // A room opened by its id alone (search, ActivityJumpCenter) gets its module now
                    // that its author is known.
                    startProomModule();
                    ActivityUtils.currentLiveId = relateId;
                    ActivityUtils.currentAuthorId = TextUtils.isEmpty(author.uid) ? author.userid : author.uid;
                    // Any type other than 1 is not played as a live stream here. On first load it
                    // goes to playFeed with pager scrolling disabled; otherwise the next
                    // room is loaded. firstLoad stays true on this path.
                    if (baseFocusFeed.type != 1) {
                        if (firstLoad) {
                            playFeed(liveFeed.relateid, liveFeed, author, true);
                            if (viewPager != null) {
                                viewPager.setScrollEnabled(false);
                            }
                        } else {
                            switchToNextRoom(isFromWatchList);
                        }
                        return;
                    }
                    // Only an answer for a live room ends the first-load phase.
                    firstLoad = false;
                    if (modeDispatch != null && modeDispatch.getCurrentDispatch() != null) {
                        modeDispatch.getCurrentDispatch().setChannelInfo(dispatchChannelInfo);
                        modeDispatch.getCurrentDispatch().setLiveFeed(liveFeed);
                    }
                    if (watchWrapper != null && watchWrapper.dataSupport != null) {
                        watchWrapper.dataSupport.loadFollowState(author.getUid());
                    }
                    FansGroupManager.getInstance().loadFansGroupInfo(author.getUid());
                    WatchHistoryManager.getInstance().add(relateid, author.getUid(), liveFeed.title);
                    ChatJsonUtils.setAuthor(relateid, author);
                    if (playView != null) {
                        playView.setH5Visible(false, isInBackground);
                        playView.registerFlyCommentListener();
                    }
                    // A private room plays only once authorized; otherwise the private panel
                    // shows.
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

                    // A paused room stops recording and shows its ended message.
                    if (liveFeed.isPaused()) {
                        LogManager.getInstance().d("WatchesActivitygetFeedInfoSuccess() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
                        if (playView != null) {
                            playView.recorderGroup.stopRecord();
                        }

                        if (loadingView != null && !isBlocked) {
                            loadingView.showMessage(StringUtils.getString(com.kailin.yohoo.R.string.at3));
                            loadingView.liveEnded = true;
                            if (rotateHelper != null && !rotateHelper.isLandscape()) {
                                handler.sendEmptyMessageDelayed(21001, 1000);
                            }
                        }
                    }
                    updateRecordSwitch();
                    // Room topics are registered by relateId, and link and layout topics only
                    // outside a public room. Author topics use the uid; public-room topics use the
                    // publicroom id (p_naming not for party rooms). Then polling starts and pulls
                    // at once.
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
                        if (!ProomStateGetter.getInstance().isInProom()) {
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

                    if (ProomStateGetter.getInstance().isInProom()) {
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
                    playFeed(baseFocusFeed.relateid, baseFocusFeed, baseFocusFeed.author, true);
                }
            }

            // Errors 1506 and 1802 replay the room on first load and skip it otherwise. Other
            // errors replay the room when possible and show the network toast. The first-load
            // phase ends either way.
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
                if (errno == 1506 || errno == 1802) {
                    if (firstLoad) {
                        playFeed(liveFeed.relateid, liveFeed, author, true);
                    } else {
                        switchToNextRoom(isFromWatchList);
                    }
                } else {
                    if (liveFeed != null && author != null && playView != null) {
                        playFeed(liveFeed.relateid, liveFeed, author, isFromWatchList);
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
        // A failure tells the dispatch there is no pocket while the screen is active. A success
        // applies only to the current author's account.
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
                if (json.has("account")) {
                    try {
                        pocketBean = JSONUtils.fromJson(PocketBean.class, json.optString("account"));
                    } catch (Exception e) {
                        LogUtils.printStack(e);
                    }
                }
                if (pocketBean != null && author != null && TextUtils.equals(pocketBean.uid, author.getUid()) && (modeDispatch != null && modeDispatch.getCurrentDispatch() != null)) {
                    // The datetime is formatted as yyyyMMdd digits and parsed as a long. If that
                    // fails it falls back to GiftConstant.DEFAULT_TIME.
                    long currentDataIncome = NumberUtils.parseLong(TimeUtils.formatDate(pocketBean.datetime, "yyyyMMdd"), GiftConstant.DEFAULT_TIME);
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
        // Only failures are forwarded; a caption-tag failure is ignored while the caption fragment
        // shows.
        watchWrapper.dataSupport.setOnTakeTagListener(new DataSupport.OnTakeTagListener() {
            @Override
            public void onTakeTagError() {

            }

            @Override
            public void onTakeTag(String roomid, RequestTakeTag requestTakeTag) {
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
                    if(!hasCaptionFragment()) {
                        if (modeDispatch != null && modeDispatch.getCurrentDispatch() != null) {
                            modeDispatch.getCurrentDispatch().onTakeCaptionTagFailed();
                        }
                    }
                }
            }
        });
        // History for a room that is no longer current is dropped.
        watchWrapper.dataSupport.setOnGetHistoryMessagesListener(new DataSupport.OnGetHistoryMessagesListener() {
            @Override
            public void onSuccess(String relateid, List<ChatMsg> resultList) {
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

        // Network type 0 marks the page for reload; types 0 and 2 show one toast, types 3 and 5
        // another.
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
        PartyRoomOrderManager.Companion.getInstance().setLinkStatusGetter(linkStatusGetter);
        seiManager = SeiManager.getInstance();
        // A type 1 payload is kept and applied as audio-live data.
        seiManager.setDispatchSei(new SeiManager.DispatchSei() {
            @Override
            public void onSei(int type, @javax.annotation.Nullable SeiBean data) {
                if (type == 1) {
                    LivingLog.d("sei", String.format("SeiConstant.SEI_TYPE_AUDIO"));
                    seiBean = data;
                    handleAudioLiveSei(seiBean);
                }
            }
        });

        faceuGameManager = new FaceuGameManager();
        faceuGameManager.init(getTargetScreenSurface(), LiveWidgetFactory.INSTANCE.createWidget(UserUtilsLite.getUserId()));
        faceuGameManager.setSeiManager(seiManager);
        faceuGameManager.setGameListener(faceuGameListener);
    }

    /**
     * Undoes the global state set in onCreate (sActive, the in-room flag, keep-screen-on, the
     * noble and network listeners) and releases the room's managers. Listeners are set to null so
     * late callbacks find nothing.
     */
    @Override
    public void onDestroy() {
        BehaviorHelper.exitPage("live_room");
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
        // isLandscapeOrientation() is false; otherwise they outlive this activity.
        if (!isLandscapeOrientation()) {
            MultiSyncPull.Companion companion = MultiSyncPull.Companion;
            companion.getInstance().stopSync();
            companion.getInstance().removeListener(this);
        }
        unbindPlayerService();
        cancelRefreshTimer();
        cancelAudioModeTimer();
        WatchAuthorInfoCache.getInstance().clear();
        NetworkStateManager.getInstance().unregister(this);
        FansGroupManager.getInstance().clear();
        NobleIdGlobalState.removeListener(this);
        sActive = false;
        AppEnvLite.setInLiveRoom(false);
        if (rotateHelper != null) {
            rotateHelper.setRotateListener(null);
            rotateHelper.release();
            rotateHelper = null;
        }
        // Lets the screen turn off again.
        setScreenState(0);
        GiftThumbnailManager.getInstance().clear();
        ChatMessageLossManager.reset();
        if (faceuController != null) {
            faceuController.release();
        }
        if (ogreController != null) {
            ogreController.onDestroy();
        }
        if (!isLandscapeOrientation() && getLayoutManager() != null) {
            getLayoutManager().setLayoutChangeListener(null);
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
        if (!isLandscapeOrientation()) {
            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                watchWrapper.dataSupport.release();
            }
            if (playView != null) {
                playView.setOnLiveStateListener(null);
                playView.setButtonClickCallback(null);
                releaseProomModule();
                playView.destroy();
                playView = null;
            }
        }
        rootLayout = null;
        // liveStateListener is kept while minimized, since the float window still uses the
        // PlayView.
        privacyLiveCallback = null;
        pageChangeListener = null;
        if (!isLandscapeOrientation()) {
            liveStateListener = null;
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        EventBusManager.getInstance().getBus().post(new CheckinEvent(1));
        if (inputView != null) {
            inputView.release();
            inputView.setKeyBroadCallBack(null);
            inputView = null;
        }
        LaShouBaseManager.getInstance().release();
        LaShouNoticeManager.getInstance().release();
        if (maixuManager != null) {
            maixuManager.stop();
            maixuManager.release();
        }
        if (!isLandscapeOrientation()) {
            if (modeDispatch != null) {
                modeDispatch.release();
            }
            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                watchWrapper.chatPushSupport.setListener(null);
                watchWrapper.chatPushSupport.release();
                watchWrapper.chatPushSupport = null;
            }
            watchWrapper.dataSupport = null;
            watchWrapper = null;
        }
        if (surfaceView != null) {
            surfaceView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        layoutChangeListener = null;
        surfaceView = null;
        WorldRedPackageManager.INSTANCE.bind("", null);
        ScreenShotListenManager.getInstance().release();
        StorePraiseManager.reset();
        ProomStateGetter.getInstance().setPublicRoom(false);
        PartyRoomOrderManager.Companion.getInstance().setListener(null);
        if (taskRedPointManager != null) {
            taskRedPointManager.release();
        }
        if (h264Widget != null) {
            VideoRenderEngine.INSTANCE.removeWidget(h264Widget, true);
            h264Widget = null;
        }
        SnackBarHelper.getInstance().release();
    }

    /**
     * Runs on a background thread, with the UI work posted to the main thread and skipped if the
     * activity has finished by then. A faceu-enabled screen re-inits; otherwise chat and user
     * views refresh. The watch task restarts for the new user.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(ChangeUserBean bean) {
        if (isFinishing()) {
            return;
        }
        resetUserState();
        if (UserUtilsLite.isLogin()) {
            AtomicBoolean hasUnread = new AtomicBoolean(false);
            if (PushDataManager.getInstance().hasUnread()) {
                hasUnread.set(true);
            }
            if (bean != null) {
                onSwitchAccount(bean.isSwitchAccount);
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (WatchesListActivity.this.isFinishing()) {
                        return;
                    }
                    CommentAreaBlockManager.getInstance().loadBlockList();
                    if (isFaceuEnabled) {
                        reInit();
                    } else {
                        if (playView != null && playView.chatManager != null) {
                            if (hasUnread.get()) {
                                playView.chatManager.setForceRefresh(true);
                            }
                            playView.chatManager.onUserChanged();
                        }
                        if (playView != null) {
                            playView.refreshUser();
                        }
                        if (taskRedPointManager != null) {
                            taskRedPointManager.refresh(0);
                        }
                    }
                    if (watchTaskManager != null) {
                        watchTaskManager.stop();
                        String tjdot = liveFeed != null ? liveFeed.tjdot : "";
                        watchTaskManager.start(relateId, subTag, tjdot, "scroll");
                    }
                    refreshUserInfo();
                    if (TextUtils.equals(fromSource, Events.VideoFrom.FOCUSES.name()) && viewPager != null) {
                        viewPager.setSwipeUpEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * In a public room, a viewer who is on the mic closes the link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SharelinkColseLinkBean event) {
        LivingLog.debug("EventBus-CihperParse", "222222---收到暗号跳转关闭连麦通知");
        if (event == null) {
            return;
        }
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

    /**
     * Reuses this screen for a new room: portrait is forced, the old room stops, the feed and the
     * list are rebuilt from the intent, and the pager is reset.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setRequestedOrientation(1);
        VideoRenderEngine.INSTANCE.setLandscape(false);
        // A private room's list and panel are dropped before the new intent is read.
        if (isPrivacy) {
            feedList.clear();
            removeSecretLiveView();
        }
        LiveFeed newFocusInfo = intent.getParcelableExtra("focusinfo");
        if (newFocusInfo == null) {
            return;
        }
        resetPendingFeed();

        // The play event here carries the room being left, before stopPlaying clears it.
        EventAgentWrapper.onLivePlayEvent(this, this.fromSource, this.relateId, (null == author) ? "" : author.uid, UserUtilsLite.getUserId(), currentIndex,
                background, AppEnvLite.getChannel());
        LogManager.getInstance().writeTagLog("WatchesActivity", "onNewIntent stopFragment");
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
        List<LiveFeed> list = pagerManager.getFeedList(channelTag);
        fromSource = intent.getStringExtra("from");
        if (rotateHelper != null) {
            rotateHelper.reset();
        }
        subTag = intent.getStringExtra("subtag");
        // A private room plays alone and needs a login. A cached tag list is used with the
        // intent's position; otherwise the new feed alone.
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
        // A single feed disables scrolling.
        if (feedCount <= 1) {
            if (viewPager != null) {
                viewPager.setScrollEnabled(false);
            }
        } else {
            if (viewPager != null) {
                viewPager.setScrollEnabled(true);
            }
        }
        // Page views are forgotten; notifyDataSetChanged builds them again.
        loadingViews.clear();
        loadingViews2.clear();
        if (loadingView != null) {
            loadingView.setBackgroundUrl(background);
            loadingView.setLoadingText(StringUtils.getString(com.kailin.yohoo.R.string.live_loading));
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        clickText = "点击";
        clickSource = "click";
        if (isPrivacy) {
            showPrivacyPage(0);
        } else if (viewPager != null) {
            // Example: position 3 gives page 4. With a cached list, onPageSelected is called
            // directly to start that feed; without one, loading is shown instead.
            currentPageIndex = currentIndex + 1;
            if (list != null && list
                    .size() != 0) {
                viewPager.setCurrentItem(currentPageIndex, false);
                pageChangeListener.onPageSelected(currentPageIndex);
            } else {
                viewPager.setCurrentItem(currentPageIndex, false);
                showLoading(500, 0);
            }
        }
        if (this.button != null) {
            // 0 is View.VISIBLE.
            this.button.setVisibility(0);
            if ((rotateHelper != null) && !rotateHelper.isLandscape()) {
                handler.sendEmptyMessageDelayed(21001, 1000L);
            }
        }

        loadBlurBackground();


        dispatchChannelInfo = intent.getParcelableExtra("key_is_dispatch_channel");
        if (dispatchChannelInfo != null){
            dispatchChannelInfo.updateLiveList(feedList);
        }
        applyChannelInfo(dispatchChannelInfo, playView);

        LivingLog.info("WatchesActivity", "onNewIntent,intetntInfo:" + getIntentInfo());
    }

    /**
     * Screenshot listening stops with the page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playView != null) {
            playView.onPause();
        }
        ScreenShotListenManager.getInstance().stopListen();

        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
            modeDispatch.getCurrentMode().onPause();
        }
    }

    @Override
    public void onPlayerError(String msg, int what, long streamId) {
        WarningReportService.INSTANCE.reportPlayerError(relateId, msg, what, streamId);
    }

    @Override
    public void onPlayerFirstFrameTimeout(String streamUrl) {
        WarningReportService.INSTANCE.reportFirstFrameTimeout(relateId, streamUrl);
    }

    /**
     * Returning from login signed in updates the room module and the follow state. The player
     * service is unbound, a linked render is unpaused, a pending float request is resolved, and
     * the app-list permission is checked once privacy was agreed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playView != null) {
            playView.onResume();
        }

        if (!isBlocked) {
            ScreenShotListenManager.getInstance().startListen();
        }

        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
            modeDispatch.getCurrentMode().onResume();
        }
        // Back from the login page signed in: the room module and the host's follow state catch up.
        if (!wasLogin && UserUtilsLite.isLogin() && proomModule != null) {
            proomModule.onLoginSuccess();
            if (author != null && watchWrapper != null && watchWrapper.dataSupport != null) {
                watchWrapper.dataSupport.loadFollowState(author.getUid());
            }
        }
        wasLogin = UserUtilsLite.isLogin();
        try {
            cancelRefreshTimer();

            unbindPlayerService();

            if (proomLink.isInLink()) {
                VideoRenderEngine.INSTANCE.setPaused(false);
            }
        } catch (Throwable th) {
            LivingLog.e("WatchesActivity", "stopService", th);
        }

        TreasureBoxManager.getInstance().check();

        if (autoFloatPending) {
            autoFloatPending = false;
            if (WatchesLiveFloatWindowHelper.INSTANCE.canDrawOverlays()) {
                showFloatWindow(false, false);
            } else {
                ToastUtils.showToastRes(AppEnvLite.getContext(), com.kailin.yohoo.R.string.float_window_permission_denied);
                PreferenceManagerLite.setBoolean("watch_live_auto_float", false);
            }
        }
        if (PrivacyConfig.INSTANCE.isAgreed()) {
            AppListPermissionMgr.instance.check(AppListPermissionMgr.CALL_TYPE.CALL_TYPE_WATCH_LIVE, this, null);
        }
    }

    /**
     * The background audio timer is dropped. An authorized room leaves background mode, and a
     * stopped public room restores its link.
     */
    @Override
    public void onStart() {
        super.onStart();
        cancelAudioModeTimer();
        VideoRenderEngine.INSTANCE.onStart();
        if (ogreController != null) {
            ogreController.onStart();
        }

        getFragmentActivity();
        EventAgentWrapper.onPagestart(this, getClass().getName());
        if (!isPrivacy || isMuted) {
            if (playView != null) {
                playView.setBackgroundMode(false);
            }

            if (isStopped && !isBlocked && liveFeed.isPRoom) {

                proomLink.restore(isStopped);
            }

            if (playView != null) {
                playView.onStart();
            }

        }
        isStopped = false;

        MyWalletCache.getInstance().refresh();

        SnackBarHelper.getInstance().resume();
    }

    /**
     * Unless finishing, the player service is bound on API 26 and later with the author's or
     * public room's name, and a linked room starts the five-minute audio timer. Then the keyboard
     * pause is posted and the render goes to background unless minimized.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isFinishing()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String nickName = author.getVerifiedName();
                    if (liveFeed.isPRoom && liveFeed.publicroominfo != null && !TextUtils.isEmpty(liveFeed.publicroominfo.prname)) {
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
        if (!isPrivacy || isMuted) {
            if (!isLandscapeOrientation()) {
                VideoRenderEngine.INSTANCE.setInBackground(true);
            }
            if (playView != null) {
                playView.setAudienceMode(isStopped);
            }
        }
        proomLink.onActivityStop();
        VideoRenderEngine.INSTANCE.pauseCameras();
    }

    void switchPlaySource(boolean isRtc, String sn, String usign, String channel, String relateId) {
        // Requests for a room other than the current relateId are ignored. compatState is true only
        // while the RTC source has replaced the saved one.
        if (TextUtils.equals(this.relateId, relateId)) {
            // Example: in normal play, an RTC stream s2 saves the held stream, plays s2 and lays
            // out the compat bottom bar (4). A later non-RTC request restores the saved stream,
            // lays out the normal bar and registers the link topics again.
            if (compatState) {
                if (isRtc) {
                    if (!TextUtils.equals(sn, this.sn)) {
                        this.sn = sn;
                        relayUsign = usign;
                        this.channel = channel;
                        refreshSource();
                    }
                } else {
                    handler.removeCallbacks(syncDialogRunnable);
                    compatState = false;
                    this.sn = currentUrl;
                    relayUsign = liveTag;
                    this.channel = originalChannel;
                    updatePlayViewLayout(false, 0);
                    refreshSource();
                    resetLinkSync();
                }
            } else {
                if (isRtc) {
                    // The sync dialog check is scheduled even when the stream is empty.
                    scheduleSyncCompatCheck();
                    if (!TextUtils.isEmpty(sn)) {
                        currentUrl = this.sn;
                        liveTag = relayUsign;
                        originalChannel = this.channel;
                        compatState = true;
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
        WatchesLiveFloatWindowHelper.INSTANCE.setProomUsers(userList);
    }

    /**
     * needCheckPermission is passed to canMinisize as its auto flag, and needCheckLimit decides
     * whether a mic link blocks. When the helper accepts, the PlayView, the wrapper and the mode
     * move to the float window before this screen finishes.
     */
    public void showFloatWindow(boolean needCheckPermission, boolean needCheckLimit) {
        if (!canMinisize(needCheckPermission)) {
            return;
        }
        if (checkProomLinkLimit(true, needCheckLimit)) {
            return;
        }
        BehaviorHelper.onTagShow("floating_live_room");
        if (playView != null && playView.guideView != null) {
            playView.guideView.dismiss();
        }
        WatchesLiveFloatWindowHelper floatHelper = WatchesLiveFloatWindowHelper.INSTANCE;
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
        if (floatHelper.showFloatLive(this, watchIntent.toIntent(this), audioLiveMode || !PreferenceManager.getFloatWindowSwitch(), new WatchesLiveFloatWindowPermissionListener() {
            @Override
            public void onConfirm() {
                LivingLog.log("WatchesActivity", "showFloatLive waitingForPermission");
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
            rootLayout.removeView(playView);
            floatHelper.bindPlayView(playView);
            floatHelper.setWatchWrapper(watchWrapper);

            if (modeDispatch != null) {
                LayoutDispatchBase base = modeDispatch.getCurrentDispatch();
                if (base != null) {
                    base.onDetach();
                    base.setMinisize(true);
                }
                modeDispatch.setEventCodes(floatHelper.getEventCodes());
            }
            floatHelper.setModeDispatch(modeDispatch);
            // A public room shows its name or a default label; any other room shows the author's
            // name.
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
            finish();
        }
    }

    /**
     * Landscape is undone first, the caption closes, the pager locks, loading hides, the room is
     * marked ended and the watch stops.
     */
    public void prepareForExit() {
        if (rotateHelper != null && rotateHelper.isLandscape()) {
            playView.onRotateChanged(true);
            playView.onLandscapeChanged(false);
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
        isBlocked = true;
        stopWatch();
    }

    LiveLoadingView getLoadingView() {
        return watchWrapper == null ? null : watchWrapper.getLoadingView();
    }

    /**
     * Pre-schedules the streams of up to six feeds after and six feeds before the current one,
     * wrapping around the ends of the list.
     */
    void preScheduleNearbyFeeds() {
        // Example: with 10 feeds at index 2, the forward loop covers 2 to 7; the backward loops
        // cover 1, 0, then 9, 8, 7. At index 7 the forward loops cover 7 to 9 and 0 to 2, and
        // backward 6 down to 2.
        if (feedCount == 0 || feedList == null) return;
        if (isAttached.get()) return;
        isAttached.set(true);
        String uid = "0";
        if (UserUtilsLite.isLogin()) {
            uid = UserUtilsLite.getUserId();
        }
        String channel = "live_bralefen_v2";
        if (!TextUtils.isEmpty(this.channel)) {
            channel = this.channel;
        }
        HttpUtilsLite.prepare(BaseApplication.getContext());
        int start = currentIndex;
        int current = start;
        int end = start + 6;
        while (current < end && current < feedCount) {
            LiveFeed liveFeed = feedList.get(current);
            if (liveFeed != null && liveFeed.relay != null) {
                QHVCPreSchedule.schedulePreDoscheduling(0,
                        liveFeed.getSn(), channel, uid, liveFeed.relay.getUsign());
            }
            current++;
        }
        for (int i = 0; i < end - current && i < feedCount; i++) {
            LiveFeed liveFeed = feedList.get(i);
            if (liveFeed != null && liveFeed.relay != null) {
                QHVCPreSchedule.schedulePreDoscheduling(0,
                        liveFeed.getSn(), channel, uid, liveFeed.relay.getUsign());
            }
        }
        int before;
        for (before = start - 1; before > start - 6 && before >= 0; before--) {
            LiveFeed liveFeed = feedList.get(before);
            if (liveFeed != null && liveFeed.relay != null) {
                QHVCPreSchedule.schedulePreDoscheduling(0,
                        liveFeed.getSn(), channel, uid, liveFeed.relay.getUsign());
            }
        }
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
     * Type 1 ends the mic link of the old account.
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

    /**
     * Only for the current public room, when the room has not ended and no dialog is up. Trigger
     * type 2 gets the seconds since the last loading.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(ProomFollowGuideBean bean) {
        try {
            if (bean == null || isBlocked || !TextUtils.equals(bean.getRoomId(), getProomId()) || followDialog != null) {
                return;
            }

            followDialog = new ProomFollowDialoag(this, R.style.gn);
            if (TextUtils.equals(bean.getTriggerType(), "2")) {
                bean.setWatchTime((SystemClock.elapsedRealtime() - lastCheckTime) / 1000);
            }
            followDialog.bindGuide(bean);
            followDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    followDialog = null;
                }
            });
            followDialog.show();
        } catch (Exception e) {
            followDialog = null;
            e.printStackTrace();
        }

    }

    /**
     * Closes the profile card and opens the gift panel at the event's type.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(GiftViewEventBean bean) {
        if (playView != null && playView.profileGroup != null) {
            playView.profileGroup.dismiss();
        }
        if (playView != null && playView.giftView != null) {
            playView.giftView.show(false);
            playView.giftView.selectType(bean.type);
        }

        onGiftViewEvent(bean.authorUid);
    }

    /**
     * Only for the current author.
     */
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
        if (order == null || modeDispatch.getCurrentDispatch() == null) {
            return;
        }
        modeDispatch.getCurrentDispatch().setCollected(order.isCollect);
    }

    /**
     * Refreshed two seconds later, and only when signed in and the PlayView exists.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(final RedPointEventBus redPointEvent) {
        if (redPointEvent == null) {
            return;
        }

        if (UserUtilsLite.isLogin()) {
            if (playView != null) {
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

    /**
     * Push types 158 and 283 refresh the red point with 100 and 103; type 310 goes to the hot-word
     * presets.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(BasePushMessage baseMessage) {
        if (baseMessage == null) {
            return;
        }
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

    /**
     * States -1, 0 and 1 toast, and 0 also marks a reload. States 2 and 3 toast and then fall into
     * 4, which reloads the room and restarts its stream or link when marked.
     */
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
            case 2:
            case 3:
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.as_));
            case 4:
                if (isSwitchingPage) {
                    if (playView != null && watchWrapper != null) {
                        DataSupport dataSupport = watchWrapper.dataSupport;
                        if (dataSupport != null) {
                            dataSupport.reload(relateId, false);
                        }
                    }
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
        // The event closes this screen when it names it (or names no screen).
        if (event != null && (event.getTarget() == null || event.getTarget() == WatchesListActivity.class)) {
            finish();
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

    /**
     * Opens the held stream (sn, usign) through the player; it reports it opened (onPlayerReady,
     * and its video size as message 11003) or not.
     */
    private void refreshSource() {
        // The sn captured at the call is logged on error, since sn may have changed before the
        // callback.
        final String openedSn = sn;
        streamPlayer.open(sn, relayUsign, new LiveStreamPlayer.Listener() {
            @Override
            public void onPrepared(int width, int height) {
                onPlayerReady();
                Message.obtain(handler, 11003, width, height).sendToTarget();
            }

            @Override
            public void onError() {
                LogManagerLite.getInstance().info("WatchesActivity", "stream not opened: " + openedSn);
            }
        });
    }

    /** The room is left: its stream stops. */
    private void resetState() {
        streamPlayer.stop();
        openedStream = null;
        setPlayerState(0);
    }

    private boolean checkFloatEligible() {
        return false;
    }

    /** The stream opened: the room plays (its loading page's cover and spinner go, the play is counted). */
    void onPlayerReady() {
        setPlayerState(1);
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        onPlayStart(author == null ? "" : author.getUid(), relateId);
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

    /**
     * The 1010 message (showLoading): builds the room's PlayView, or refreshes the one it has.
     * The first room's info is fetched once its PlayView exists (here, or when the new one is
     * inflated), so the room is entered into it; later rooms fetch theirs as they are swiped to
     * (startNextLive).
     */
    private void onCreateInit() {
        init();
        // A room swiped to gets its module over the PlayView it reuses (the swipe released the
        // previous room's).
        startProomModule();
        if (firstLoad && playView != null) {
            loadCurrentRoom();
        }
    }

    /**
     * Fetches the current room's feed; the feed-info listener set in onCreate plays it. A room
     * reached by swiping is "from the watch list".
     */
    private void loadCurrentRoom() {
        if (watchWrapper != null && watchWrapper.dataSupport != null && !TextUtils.isEmpty(relateId)) {
            watchWrapper.dataSupport.start();
            watchWrapper.dataSupport.loadRoomInfo(relateId, !firstLoad);
        }
    }

    /**
     * A swiped-to room: its cover and loading show now, and the room is set up after delay ms.
     */
    private void schedulePlay(int delay, int virtualTime) {
        showLoading(delay, virtualTime);
    }

    /**
     * The room's feed came: its stream (sn, usign, channel) replaces the held one and the room
     * is entered, once (entering fetches the room's info again, which comes back here, often
     * before the stream has opened); the join is sent only for a room opened from the previous
     * screen. The stream is opened once, unless it changes.
     */
    private void startLivePlay(boolean isPrivacy, String sn, String usign, String channel, boolean isFromWatchList, boolean fromRelay) {
        // The key is sn and usign joined with a space. Example: s1 u1 twice opens once; s2 u1
        // opens again.
        updateRelayInfo(true, sn, usign, channel, fromRelay, isFromWatchList);
        if (!roomEntered) {
            roomEntered = true;
            onRoomEntered(!isFromWatchList);
        }
        String stream = sn + " " + usign;
        if (!stream.equals(openedStream)) {
            openedStream = stream;
            refreshSource();
        }
    }

    /**
     * The swiped-to feed is not a live room: it is dropped from the list and the pager moves on.
     */
    private void switchToNextRoom(boolean isFromWatchList) {
        // The feed is removed without a replay.
        skipCurrentFeed(false);
    }

    /** A page was selected: more rooms are loaded when it is near the end of the list. */
    private void updateCurrentPage(int position) {
        // Example: with padding, page 18 is feed 17.
        tryLoadMore(feedCount > 1 ? position - 1 : position);
    }

    /** Loaded rooms that the list does not hold yet. */
    private List<LiveFeed> filterFeeds(List list) {
        return HotFeedUseCaseKt.filterNewFeeds(feedList, (List<LiveFeed>) list);
    }

    /** Whether the loading page is to show: not while the activity finishes. */
    private boolean needsLoading() {
        return !isFinishing();
    }

    private boolean isFullScreenMode() {
        return fullScreen;
    }

    private void updateFullScreen(boolean fullScreen, boolean adjust) {
        this.fullScreen = fullScreen;
        if (adjust) {
            adjustVideoSize(isLandscape(), fullScreen);
        }
    }

    /**
     * Sizes the video surface: a landscape video watched in portrait (not full screen) is as wide
     * as the screen at the video's aspect; otherwise the surface fills the screen.
     */
    private void refreshVideoSize() {
        // Example: a screen width of 1080 px and a 1920x1080 video give a height of 1080*1080/1920
        // = 607 px.
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (isInBackground && !isLandscape() && !fullScreen && videoWidth > 0 && videoHeight > 0) {
            params.height = getResources().getDisplayMetrics().widthPixels * videoHeight / videoWidth;
        }
        surfaceView.setLayoutParams(params);
    }

    /** The close button: the room shrinks to the float window when allowed, else closes. */
    private void closeLive() {
        minimizeOrFinish();
    }

    /** The current author is known to the rest of the app (snack bars, pushes). */
    private void onAuthorChanged(String uid) {
        ActivityUtils.currentAuthorId = uid;
    }

    private boolean isValidFilePath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The render engine warned: it goes to the warning report of the room. */
    private void handleWarning() {
        WarningReportService.INSTANCE.report("render_warning", 0, "relateid=" + relateId);
    }

    /** Other rooms are offered on leaving a live room (not a voice room), once at a time, once a day. */
    private boolean canShowExitRecommend() {
        return liveFeed != null && !isPRoomFeed() && !isExitRecommendShowing() && exitRecommendManager.canShow();
    }

    /** Whether the screen turns with the device now: a rotation helper that is not locked. */
    private boolean isAutoRotateEnabled() {
        return rotateHelper != null && !rotateHelper.isLocked();
    }

    /** What the intent opened, for the log. */
    private String getIntentInfo() {
        return "relateId=" + relateId + ", tag=" + channelTag + ", position=" + currentIndex + ", from=" + fromSource
                + ", feeds=" + feedCount;
    }

    /** The player's state: 0 no room, 1 ended, 2 stalled, 3 playing, 4 resumed after the private-room check. */
    private void setPlayerState(int state) {
        playerState = state;
    }

    /** The room's player view lets go of its stream and views (the room ended). */
    private void releasePlayView() {
        releaseProomModule();
        if (playView != null) {
            playView.destroy();
        }
    }

    /** The linked (public-room) stream changed: the room plays the new one. */
    private void onLinkStream(String currentChannel, String currentSn) {
        // Ignores an empty sn and an unchanged stream. The channel changes only when one is given,
        // and the new stream is played as non-RTC.
        if (TextUtils.isEmpty(currentSn) || (TextUtils.equals(currentSn, sn) && TextUtils.equals(currentChannel, channel))) {
            return;
        }
        sn = currentSn;
        if (!TextUtils.isEmpty(currentChannel)) {
            channel = currentChannel;
        }
        switchPlaySource(false, sn, relayUsign, channel, relateId);
    }

    /** The page at pageIndex now holds another room: its loading view shows loading. */
    private void refreshPage(int pageIndex) {
        LiveLoadingView pageLoading = loadingViews2.get(pageIndex);
        if (pageLoading != null) {
            pageLoading.showLoading(true);
        }
    }

    /** Lays the player view out for the current room (a voice room has its own bottom bar). */
    private void updateWatchLayout(boolean adjustVideo) {
        updatePlayViewLayout(isPRoomFeed(), 0);
        if (adjustVideo) {
            refreshVideoSize();
        }
    }

    /** A swipe leaves the room: a new session starts and invites may be taken until the next room is entered. */
    private void onRoomSwitching() {
        isSwitching = true;
        releaseProomModule();
        refreshFinderSession();
    }

    private boolean isRoomSwitching() {
        return isSwitching;
    }

    /** The float window is offered on leaving: it asks for its permission first. */
    private void showFloatGuide() {
        showFloatWindow(true, false);
    }

    /** A landscape video is laid out again when it starts, so its loading goes a little later. */
    private boolean needDelayHideLoading() {
        return isLandscapeVideo();
    }

    /** The room was entered: the swipe is over and the new room starts unpaused, without a video size. */
    private void resetRoomState() {
        isSwitching = false;
        hasVideoSize = false;
        isPlayerPaused = false;
        retryCount = 0;
    }

    /** The entered room's views: no play button, the layout of its kind. */
    private void initRoomViews() {
        if (button != null) {
            button.setVisibility(View.INVISIBLE);
        }
        updateWatchLayout(false);
    }

    /** The room plays on behind other screens (audio and the float window keep going). */
    private void enterBackgroundMode() {
        isInBackground = true;
        VideoRenderEngine.INSTANCE.setInBackground(true);
    }

    /** The play button shows while the player is paused. */
    private void updatePlayState(boolean paused) {
        isPlayerPaused = paused;
        if (button != null) {
            button.setVisibility(paused ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The room's screen drops all its widgets. */
    private void releaseSurface() {
        TargetScreenSurface screen = getTargetScreenSurface();
        if (screen != null) {
            VideoRenderEngine.INSTANCE.removeAllWidgets(screen, false);
        }
    }

    /** Opens the gift panel aimed at uid (the "showGift" action of the room's link). */
    private void showGift(String uid) {
        if (playView != null && playView.giftView != null) {
            playView.giftView.show(false);
        }
        onGiftViewEvent(uid);
    }

    /** The gift panel is open for uid. */
    private void onGiftViewEvent(String uid) {
        giftTargetUid = uid;
    }

    /** The room counts as watched for this user once its watch task started. */
    private void onWatchTaskStarted() {
        if (!TextUtils.isEmpty(relateId)) {
            watchedRelateIds.add(relateId);
        }
    }

    /** A private room the viewer may watch: its loading shows until the stream comes. */
    private void showPrivacyLoading(int delay) {
        showLoading(delay, 0);
    }

    /** A private room opened from the list: the pager stays on it and the private-room panel shows. */
    private void showPrivacyPage(int pageIndex) {
        if (viewPager != null) {
            viewPager.setCurrentItem(pageIndex, false);
        }
        if (liveFeed != null) {
            showSecretLive(liveFeed);
        }
    }

    /** The play button: the current room plays again. */
    private void onButtonClick() {
        if (button != null) {
            button.setVisibility(View.INVISIBLE);
        }
        if (liveFeed != null) {
            playFeed(liveFeed.relateid, liveFeed, author, true);
        }
    }

    /** The room turned out to be a voice (public) room: it is shown as one. */
    private void enterProomMode() {
        ProomStateGetter.getInstance().setInProom(true);
        updateWatchLayout(true);
        startProomModule();
    }

    /**
     * The room gets its room module over playView (a party room LivePRoomNew, another room
     * LiveNormal), bound to the mode's room state.
     */
    private void startProomModule() {
        // A normal module from before the room became public is replaced. It returns while a
        // module exists or while the PlayView, feed, author or mode is missing, so repeated calls
        // bind at most one module.
        if (proomModule instanceof LiveNormal && liveFeed != null && liveFeed.isPRoom) {
            releaseProomModule();
        }
        if (proomModule != null || playView == null || liveFeed == null || liveFeed.author == null
                || modeDispatch.getCurrentMode() == null) {
            return;
        }
        // The mode's state bean gets the room before the module reads it in initData.
        LiveStateBean state = modeDispatch.getCurrentMode().getStateBean();
        state.mRelateId = liveFeed.relateid;
        state.mLiveFeed = liveFeed;
        state.mAuthorBean = liveFeed.author;
        state.isPRoom = liveFeed.isPRoom;
        proomModule = liveFeed.isPRoom ? new LivePRoomNew() : new LiveNormal();
        proomModule.setRootLayout(playView);
        proomModule.reset();
        proomModule.initData(state);
        // A party room's collect state comes with its feed.
        proomModule.onCollectChanged(liveFeed.collected);
        modeDispatch.setRoom(proomModule);
        // The room's data (author, follow state) goes to the room module.
        if (watchWrapper != null && watchWrapper.dataSupport != null) {
            watchWrapper.dataSupport.setOnRoomDataListener(proomModule);
        }
        // What the poller delivered while no module was bound (a swipe releases it for the
        // switch: the room's notice among it) is asked for again.
        MultiSyncPull.Companion.getInstance().reset();
        MultiSyncPull.Companion.getInstance().pullRoom(liveFeed.relateid);
    }

    /** The room was left: its module lets go of the room and of playView. */
    private void releaseProomModule() {
        // Unbound from the mode and the data support before it is destroyed.
        if (proomModule != null) {
            modeDispatch.setRoom(null);
            if (watchWrapper != null && watchWrapper.dataSupport != null) {
                watchWrapper.dataSupport.setOnRoomDataListener(null);
            }
            proomModule.releaseRoom();
            proomModule.destroy();
            proomModule = null;
        }
    }

    /** 1 keeps the screen on while a room plays; 0 lets it turn off. */
    private void setScreenState(int state) {
        if (state == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** The public room asks for low-latency playback (its sync data's low_latency). */
    public void setLowLatency(boolean lowLatency) {
        this.lowLatency = lowLatency;
    }

    public boolean isLowLatency() {
        return lowLatency;
    }

    /** Whether the room may be recorded (the feed's record switch). */
    private void setRecordVideoEnabled(boolean enabled) {
        recordVideoEnabled = enabled;
    }

    public boolean isRecordVideoEnabled() {
        return recordVideoEnabled;
    }

    /** The signed-in user changed: what was counted for the old user is dropped. */
    private void resetUserState() {
        watchedRelateIds.clear();
        isNobleMessageShowed = false;
    }

    /** The account was switched (not only signed in or out): the old account's mic link ends. */
    private void onSwitchAccount(boolean isSwitchAccount) {
        if (isSwitchAccount) {
            proomLink.onSwitchAccount();
        }
    }

    /** The user's info changed: the follow button and the task red point show it again. */
    private void refreshUserInfo() {
        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
            modeDispatch.getCurrentMode().updateFollowButton();
        }
        if (taskRedPointManager != null) {
            taskRedPointManager.refresh(0);
        }
    }

    public FragmentActivity getFragmentActivity() {
        return this;
    }

    public Context getContextSelf() {
        return this;
    }

    /**
     * Builder for the intent that opens a room; toIntent turns it into the extras read by
     * parseIntent and onNewIntent.
     */
    public static class WatchIntent {
        private LiveFeed focusFeed;
        private String background;
        private int position;
        private String tag;
        private int tagPosition;
        private String from;
        private int jumpMain;
        private String firstTab;
        private String secondTab;
        private int exposurePosition;
        private String chatBean;
        private String transType;
        private DispatchChannelInfo dispatchChannelInfo;

        /**
         * Uses the feed's cover image as background.
         */
        public static Intent buildIntent(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition) {
            return buildIntentWithImage(context, liveFeed, from, position, tag, tagPosition, true);
        }

        public WatchIntent setFocusFeed(LiveFeed focusFeed) {
            this.focusFeed = focusFeed;
            return this;
        }

        public WatchIntent setBackground(String background) {
            this.background = background;
            return this;
        }

        public WatchIntent setDispatchChannelInfo(DispatchChannelInfo dispatchChannelInfo) {
            this.dispatchChannelInfo = dispatchChannelInfo;
            return this;
        }

        public WatchIntent setPosition(int position) {
            this.position = position;
            return this;
        }

        public WatchIntent setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public WatchIntent setTagPosition(int tagPosition) {
            this.tagPosition = tagPosition;
            return this;
        }

        public WatchIntent setFrom(String from) {
            this.from = from;
            return this;
        }

        public WatchIntent setFirstTab(String firstTab) {
            this.firstTab = firstTab;
            return this;
        }

        public WatchIntent setSecondTab(String secondTab) {
            this.secondTab = secondTab;
            return this;
        }

        public WatchIntent setExposurePosition(int exposurePosition) {
            this.exposurePosition = exposurePosition;
            return this;
        }

        public WatchIntent setJumpMain(int jumpMain) {
            this.jumpMain = jumpMain;
            return this;
        }

        public WatchIntent setChatBean(String strChatBean) {
            this.chatBean = strChatBean;
            return this;
        }

        public WatchIntent setTransType(String transType) {
            this.transType = transType;
            return this;
        }

        /**
         * No tabs and no trans type; exposurePosition -1 leaves the p extra out.
         */
        public static Intent buildIntentWithSource(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition, String strChatBean, boolean justCoverImage, int jumpMain) {
            return buildFullIntent(context, liveFeed, from, position, tag, tagPosition, strChatBean, justCoverImage, jumpMain, "", "", "", -1);
        }

        /**
         * @param justCoverImage 为 true 时用 feed 的封面图作为背景
         */
        public static Intent buildIntentWithImage(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition, boolean justCoverImage) {
            return buildIntentWithSource(context, liveFeed, from, position, tag, tagPosition, "", justCoverImage, 0);
        }

        public static Intent buildIntentWithTitles(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition,
                                                   boolean justCoverImage, String transType, String firstTab, String secondTab, int exposurePosition) {
            return buildFullIntent(context, liveFeed, from, position, tag, tagPosition, "", justCoverImage, 0, transType, firstTab, secondTab, exposurePosition);
        }

        /**
         * justCoverImage selects the feed's cover as background, else an empty string. liveFeed
         * must not be null.
         */
        public static Intent buildFullIntent(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition, String strChatBean,
                                             boolean justCoverImage, int jumpMain, String transType, String firstTab, String secondTab, int exposurePosition) {
            String coverImage;
            if (justCoverImage) {
                coverImage = liveFeed.image;
            } else {
                coverImage = "";
            }

            WatchIntent w = new WatchIntent()
                    .setBackground(StringUtilsLite.safeString(coverImage))
                    .setPosition(position)
                    .setTag(tag)
                    .setTagPosition(tagPosition)
                    .setFrom(from);

            w.setFirstTab(firstTab);
            w.setSecondTab(secondTab);
            w.setExposurePosition(exposurePosition);
            w.setJumpMain(jumpMain);
            w.setChatBean(strChatBean);
            w.setTransType(transType);
            w.setFocusFeed(liveFeed);
            Log.e("devlog", "home_room_click=position=" + position + " - tag=" + tag + " - tagPosition=" + tagPosition + " - from=" + from + " - jumpmain=" + jumpMain + " - trace=" + liveFeed.trace + " - firstbuttonname="
                    + firstTab + " - secondesource=" + secondTab + " - exposureposition=" + exposurePosition + " - pinlist=" + liveFeed.positionInList);
            return w.toIntent(context);
        }

        /**
         * Child mode opens WatchChildModeActivity instead. NEW_TASK, CLEAR_TOP and SINGLE_TOP let
         * a running room screen receive the intent in onNewIntent.
         */
        public Intent toIntent(Context context) {
            Intent intent = new Intent(context, WatchesListActivity.class);
            if (PreferenceManagerLite.isChildMode()) {
                intent = new Intent(context, WatchChildModeActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.putExtra("focusinfo", focusFeed);

            intent.putExtra("background", background);
            intent.putExtra("position", position);
            intent.putExtra("tag", tag);
            intent.putExtra("strChatBean", chatBean);
            intent.putExtra("tagposition", tagPosition);
            intent.putExtra("jumpmain", jumpMain);
            intent.putExtra("trans_type", transType);
            intent.putExtra("isFromMainActivity", (context instanceof MainActivity));
            if (from != null) {
                intent.putExtra("from", from);
            }
            intent.putExtra("time", System.currentTimeMillis());
            if (dispatchChannelInfo != null) {
                intent.putExtra("key_is_dispatch_channel", dispatchChannelInfo);
            }
            if (!TextUtils.isEmpty(firstTab)) {
                intent.putExtra("firstTab", firstTab);
            }
            if (!TextUtils.isEmpty(secondTab)) {
                intent.putExtra("secondTab", secondTab);
            }
            // The field is incremented in place before the check. Example: -1 becomes 0 and no p
            // extra is added; 4 becomes 5.
            exposurePosition = exposurePosition + 1;
            if (exposurePosition > 0) {
                intent.putExtra("p", exposurePosition);
            }
            return intent;
        }
    }

    /**
     * Watches the app-wide auto-invite data. An invite for the current room is consumed. During a
     * switch, one for a listed room marks it, and one for an unknown room is fetched and inserted
     * after the current page.
     */
    private class InviteHelper {
        AutoInviteLiveData inviteLiveData = AutoInviteLiveData.INSTANCE;
        InviteLive inviteLive = inviteLiveData.getInviteLive();
        private LifecycleOwner lifecycleOwner;
        private String inviteLiveId;

        public InviteHelper(LifecycleOwner lifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner;
        }

        public void removeInvite(String liveId) {
            inviteLiveData.remove(liveId);
        }

        public void updateInvite(String liveId, int status) {
            inviteLiveData.update(liveId, status);
        }

        public void startObserve2() {
            String TAG = "AutoInvite";
            LivingLog.log(TAG, "live startObserve() called");
            inviteLive.observe(lifecycleOwner, this::handleAutoInvite);
        }

        private void handleAutoInvite(AutoInvite autoInviteInfo) {
            String tag = "AutoInvite";
            LivingLog.log(tag, "auatoInviteInfo reveived in watchlistActivity:" + autoInviteInfo);
            if (autoInviteInfo != null) {
                String liveId = autoInviteInfo.getLiveId();
                if (TextUtils.isEmpty(liveId)) {
                    return;
                }
                // Already in this room: the invite is consumed.
                if (liveFeed != null && liveId.equals(liveFeed.relateid)) {
                    LivingLog.log(tag, "current in " + liveId + ",consume:" + autoInviteInfo);
                    inviteLiveData.consume(autoInviteInfo);
                    return;
                }

                // Outside a room switch, invites are ignored.
                if (!isRoomSwitching()) {
                    LivingLog.log(tag, "not receive invite return");
                    return;
                }

                // 已在列表中：只更新邀请标记
                if (containsFeed(liveId)) {
                    LivingLog.log(tag, "liveId: " + liveId + ",inviteId:" + inviteLiveId);
                    // Only one room keeps the invite-type-2 mark: the previously inserted invite
                    // loses it.
                    for (LiveFeed liveFeed : feedList) {
                        if (liveFeed.relateid == null) {
                            continue;
                        }
                        if (liveFeed.relateid.equals(liveId)) {
                            liveFeed.setFromInvite(true);
                            liveFeed.setInviteType(2);
                        } else if (liveFeed.relateid.equals(inviteLiveId)) {
                            liveFeed.setFromInvite(false);
                        }
                    }
                    return;
                }

                ModelRequestListener modelRequestListener = new ModelRequestListener<BaseFocusFeed>() {
                    @Override
                    public void onResponse(BaseFocusFeed baseFeed) {
                        if (baseFeed != null) {
                            if (checkFinishing()) {
                                return;
                            }
                            if (baseFeed instanceof LiveFeed) {
                                LiveFeed feed = (LiveFeed) baseFeed;
                                feed.setFromInvite(true);
                                feed.setInviteType(2);
                                addToNextIfNotExists(feed);
                            }
                        }
                    }

                    @Override
                    public void onAsyncResponse(BaseFocusFeed baseFeed) {
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, BaseFocusFeed response) {
                    }
                };

                HashMap<String, String> params = new HashMap<>();
                params.put("relateid", liveId);
                params.put("privacy", "Y");

                String url = HttpUtils.buildUrl(HttpConstant.FEED.FEED_INFO, params);

                HttpClient.addRequest(new ModelAdapterRequest<BaseFocusFeed>(url, modelRequestListener, new BaseFocusFeed.FocusFeedParser()));
            } else {
                // A null invite clears every invite mark once an invite had been inserted.
                if (inviteLiveId != null) {
                    LivingLog.log(tag, "inviteLiveId:" + inviteLiveId + ",make all invite false");
                    for (LiveFeed liveFeed : feedList) {
                        liveFeed.setFromInvite(false);
                    }
                }
            }
        }

        /**
         * Skipped for a room already loaded. An inserted invite not yet watched is replaced in
         * place; otherwise the feed goes at the pager's next index when the list holds more than
         * one feed.
         */
        private void addToNextIfNotExists(LiveFeed feed) {
            String tag = "AutoInvite";
            LivingLog.log(tag, "addToNextIfNotExists");
            if (feed == null || feed.relateid == null) {
                return;
            }
            if (channelSet.contains(feed.relateid)) {
                return;
            }
            if (inviteLiveId != null) {
                if (!channelSet.contains(inviteLiveId)) {//not watched
                    LivingLog.log(tag, "inviteLiveid is not null and not watched,try to replace with:" + feed.relateid);
                    replaceInvite(inviteLiveId, feed);
                    return;
                }
            }

            int nextIndex = viewPager.getNextIndex();
            if (feedList.size() > 1 && nextIndex >= 0 && nextIndex < feedList.size()) {
                feedList.add(nextIndex, feed);
                feedCount = feedList.size();
                pagerAdapter.notifyDataSetChanged();
                inviteLiveId = feed.relateid;
                LivingLog.log(tag, "add " + feed.relateid + " at " + nextIndex);
            }
        }

        /**
         * Swaps the feed at the first matching id; feedCount stays unchanged.
         */
        private void replaceInvite(String targetLiveId, LiveFeed feed) {
            if (feed == null || feed.relateid == null) {
                return;
            }
            String tag = "AutoInvite";
            LivingLog.log(tag, "try to replace:" + feed.relateid);
            int size = feedList.size();
            for (int i = 0; i < size; i++) {
                LiveFeed targetFeed = feedList.get(i);
                if (targetLiveId.equals(targetFeed.relateid)) {
                    feedList.set(i, feed);
                    inviteLiveId = feed.relateid;
                    Log.d(tag, "replace " + feed.relateid + " at " + i);
                    return;
                }
            }
        }
    }

    /**
     * Result of a comment request. A success builds the sender's author and knight spans and adds
     * the message. Failures act by error code, and only when notifyOnFailure is set.
     */
    private class CommentTaskModelRequestListener implements ModelRequestListener<CommentBean> {
        private boolean notifyOnFailure;

        private ChatMsg chatMsg;
        private int requestCode;
        private String extraInfo;

        public CommentTaskModelRequestListener(boolean notifyOnFailure, ChatMsg chatMsg, int requestCode, String extraInfo) {
            this.notifyOnFailure = notifyOnFailure;
            this.chatMsg = chatMsg;
            this.requestCode = requestCode;
            this.extraInfo = extraInfo;
        }

        @Override
        public void onResponse(CommentBean response) {
            if (isFinishing()) {
                return;
            }
            SpanBean spanBean = new SpanBean();
            if (chatMsg.mAuthorBean != null) {
                spanBean.setData(66, chatMsg.mAuthorBean);
            }
            chatMsg.mAuthorBean.spanKnight = KnightBean.parseFromResponse(response.data);
            if (chatMsg.mAuthorBean != null && chatMsg.mAuthorBean.spanKnight != null) {
                spanBean.setData(67, chatMsg.mAuthorBean.spanKnight);
            }
            chatMsg.mBaseSpannableImp = SpanArrayWrapperBuilder.build();
            chatMsg.mBaseSpannableImp.add(spanBean);
            if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                modeDispatch.getCurrentMode().addComment(chatMsg, requestCode, extraInfo);
            }
        }

        @Override
        public void onFailure(HttpError error, int errno, String msg, CommentBean response) {
            if (isFinishing()) {
                return;
            }
            if (!notifyOnFailure) {
                return;
            }
            // 1200 offers mobile binding and puts the text back; 1636 sets a fly wait time; 1638
            // zeroes the free flies; 1606 rejoins up to three times and still adds the message;
            // others reset the wait time. Every case except a rejoin ends with a toast.
            switch (errno) {
                case 1200: {
                    getContextSelf();
                    CustomDialogNew dialog = new CustomDialogNew(WatchesListActivity.this);
                    dialog.setTitleText(StringUtils.getString(com.kailin.yohoo.R.string.atk));
                    dialog.setContentText(StringUtils.getString(com.kailin.yohoo.R.string.atl));
                    dialog.setConfirmText(StringUtils.getString(com.kailin.yohoo.R.string.atn));
                    dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                        @Override
                        public void onClickCancel() {
                        }

                        @Override
                        public void Trigger(Object object) {
                        }

                        @Override
                        public void onCLickOk() {
                            getContextSelf();
                            ActivityJumpUtils.gotoBindMobile(WatchesListActivity.this);
                        }
                    });
                    dialog.show();
                    if (inputView != null) {
                        String text = ((BaseChat) chatMsg).text;
                        inputView.setInputText(text);
                        inputView.showSoftInput();
                    }
                    break;
                }
                case 1636: {
                    if (requestCode == 250 && author != null) {
                        inputView.setWaitTime(response.waittime, author.uid);
                    }
                    break;
                }
                case 1638:
                    UserUtils.setFlyFreeNum(0);
                    break;
                case 1606:
                    if (retryCount2 < 3) {
                        if (UserUtilsLite.isLogin()) {
                            PushInitManager.getInstance().initPushDefault();
                            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                                watchWrapper.chatPushSupport.join(buildJoinParams());
                            }
                        } else {
                            getFragmentActivity();
                            ActivityJumpUtils.jumpLoginActivity(WatchesListActivity.this);
                        }
                        retryCount2++;
                        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                            modeDispatch.getCurrentMode().addComment(chatMsg, requestCode, extraInfo);
                        }
                        return;
                    }
                    break;
                default:
                    if (author != null && inputView != null) {
                        inputView.setWaitTime(-1, author.uid);
                    }
                    break;
            }
            getFragmentActivity();
            ToastUtils.showToast(WatchesListActivity.this, TextUtils.isEmpty(msg) ? StringUtils.getString(com.kailin.yohoo.R.string.atp) : msg);
        }

        @Override
        public void onAsyncResponse(CommentBean originResponse) {

        }
    }

    /** The room's mode dispatch (its chat and layouts), for the room's helpers. */
    public ModeDispatch getModeDispatch() {
        return modeDispatch;
    }
}
