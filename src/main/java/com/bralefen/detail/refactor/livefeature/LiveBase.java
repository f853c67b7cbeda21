/*
 * Drives the overlay a viewer sees in a live room, drawn on top of a PlayView. setRootLayout takes
 * the PlayView's widgets, and reset gives them the listeners built in the constructor. initData or
 * updateData then bind the widgets to a room's LiveStateBean through adapterData. Room events
 * arrive through dispatchGift, dispatchChatText, dispatchJoinQuit, dispatchOther, onSyncData and
 * the H5 callbacks, and each becomes an update on those widgets. roomId, authorBean, liveFeed and
 * liveStateBean hold the bound room; releaseRoom clears them when the room is left, and destroy
 * drops the widgets. clearScreen, recording and the PlayUIHideControl flags set by H5 pages
 * together decide which overlay views are visible.
 */
package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ButtonStatusBean;
import com.bralefen.bean.LotterySyncBean;
import com.bralefen.bean.PrivacyInfo;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatActiveDialog;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatCollectPrommBean;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatFansGroupRemind;
import com.bralefen.bean.chat.ChatFansGroupSignRemind;
import com.bralefen.bean.chat.ChatFansGroupTaskProgress;
import com.bralefen.bean.chat.ChatFollowMsg;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftDelay;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatLink;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatLottery;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatMusicSwitch;
import com.bralefen.bean.chat.ChatPk;
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatStream;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.chat.FansGroupNoticeChat;
import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.chip.ChatChipGift;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.chip.ChipGiftBean;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.AudienceFileter;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceCallback;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroupListener;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroupListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroupListener;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroupListener;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaperListener;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.CloseActivityEvent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.fansgroup.FollowHelperV2;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.fansgroup.bean.ClubMissionProgressBean;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.focuslottery.LotteryDialog;
import com.bralefen.focuslottery.LotteryNetManager;
import com.bralefen.focuslottery.LotteryResultDialog;
import com.bralefen.focuslottery.bean.LotteryBean;
import com.bralefen.focuslottery.bean.LotteryResultBean;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.hot.tangram.custom.CountDownManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.PopupExternalGiftSequenceTips;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.guesslike.LiveGuessLikeShowManager;
import com.bralefen.live.guesslike.LiveGuessManagerKt;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.mytask.MyTaskDialogActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.profile.watchhistory.helper.WatchHistoryManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.VideoPreviewActivity;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.LiveMode;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.GiftExtraConfig;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.HostSyncPullBean;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.RoomH5Bean;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveBase implements View.OnClickListener, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler, DataSupport.OnRoomDataListener {
    protected AuchorBean authorBean;
    protected LiveFeed liveFeed;
    /**
     * Slogan handed to setSlogan. It is kept here so that setRootLayout can still pass it to the
     * profile group when the slogan arrives before any PlayView is attached.
     */
    private String pendingProfileTag;
    protected String roomId;
    /**
     * State of the room bound last, replaced by initData and updateData. The listeners built in
     * the constructor read this field when they are called, not when they are built, so they
     * always act on the current room.
     */
    protected LiveStateBean liveStateBean;
    /**
     * True while setClearScreen has cleared the overlay. The paths that restore views (the end of
     * a recording, H5 hide flags, restoreHiddenViews) check it so they do not show views the user
     * cleared.
     */
    protected boolean clearScreen;
    /**
     * Copy of the recording state. Only onRecordStateChanged writes it, and the H5 listener passes
     * it to playView.disableFeatures together with clearScreen.
     */
    protected boolean recording;
    protected TextView tipText;
    protected RedPacketGroup redPacketGroup;
    protected HorizontalUserListRecyclerView userListView;
    /** The author block at the top left (avatar, name, follow): PlayView's headLayout. */
    protected View authorLayout;
    /**
     * Receives switchMode. It stays null until setModeListener is called, and while it is null
     * switchMode does nothing.
     */
    private ModeListener modeListener;
    protected UserListAdapter userListAdapter;
    protected RecorderGroup recorderGroup;
    public ImageView nobleBadgeView;
    protected PopularityAnimView popularityAnimView;
    public View clickView;
    protected TuhaoEnterView tuhaoEnterView;
    protected WatchSubscriptViewGroup subscriptViewGroup;
    protected WatchProfileGroup profileGroup;
    protected H5WatchGroup h5WatchGroup;
    protected WatchShareGroup shareGroup;
    protected WatchNoticeGroup noticeGroup;
    protected WatchSnaper snaper;
    protected FlyManager flyManager;
    protected HostFocusView hostFocusView;
    protected ChatManager chatManager;
    protected GiftGroup giftGroup;
    protected GiftView giftView;
    protected PlayBottomActionManager bottomActionManager;
    protected FastGiftManager fastGiftManager;
    protected ExternalGiftSequenceManager externalGiftManager;
    protected ImageView moreView;
    protected BuffGiftManager buffGiftManager;
    protected ProomQuanMaiGiftShowManager proomQuanMaiGiftShowManager;
    protected PlayUIHideControl playUiHideControl;
    protected PlayView playView;
    protected ChipGiftAnimationContainer chipGiftContainer;
    protected LiveNoticeView liveNoticeView;
    /**
     * Last tag dialog created. showAddTagDialog dismisses it before building a new one, and
     * releaseRoom dismisses it if it is still showing.
     */
    private AddTagDialog addTagDialog;
    /**
     * Built on the first lottery click and then reused. The countdown listener pushes time updates
     * to it, and a finished lottery result dismisses it.
     */
    private LotteryDialog lotteryDialog;
    private CustomDialogNew customDialog;
    /**
     * Guess-like dialog, created lazily by checkAndShowGuessLike. releaseRoom and
     * releaseGuessDialog drop it, so the next room builds a fresh dialog with its own room id and
     * channel.
     */
    LiveGusseDialog guessDialog;
    protected EditInputView editInputView;
    protected GradualLayout gradualLayout;
    public OutlayHotWordView hotWordView;
    protected VoteSurface voteSurface;
    /**
     * Handler on the main looper that carries the guess-like timers: message 102366 shows the
     * dialog automatically and message 100 dismisses it again, both handled in handleMessage.
     */
    private WeakHandler handler;
    /**
     * Shared indicator instance from getInstance. initData binds it to the room, most visibility
     * changes refresh it, releaseRoom releases it and destroy destroys it.
     */
    @NonNull
    protected FansGroupTaskIndicatorWrapper fansGroupTaskIndicator;
    /**
     * Wall-clock time in milliseconds of the last type-29 gift chat that dispatchGift let through.
     * It starts at 0, so the first such chat always passes the throttle.
     */
    private long stampTime;
    /**
     * Set while a follow-thanks line waits out its 5 s delay in onFollowResult, so repeated
     * successful follows inside that window queue only one line. The posted Runnable clears it
     * after sending.
     */
    private volatile boolean tipShowing;

    /**
     * The listener objects from here on are created once in the constructor and installed on the
     * widgets by reset and setRootLayout. They read the room fields when called, so one set of
     * listeners serves every room this instance binds.
     */
    private final EditInputView.HotWordsListener hotWordsListener;
    private ExternalGiftSequenceCallback externalGiftCallback;
    private View.OnClickListener redPacketClickListener;
    RedPacketGroup.OnRedPacketListener redPacketListener;
    private FlyItemView.OnFlyItemClickListener flyItemClickListener;
    private BuffGiftManager.OnBuffGiftListener buffGiftListener;
    private WatchSnaperListener snaperListener;
    private WatchNoticeGroupListener noticeListener;
    private Runnable hideNobleRunnable;
    private H5WatchGroup.H5StatusListener h5StatusListener;
    private H5WatchGroupListener h5Listener;
    private RecorderGroupListener recorderListener;
    private TuhaoEnterView.TuhaoEnterClickListener tuhaoClickListener;
    private WatchMoreDialog.OnWatchMoreClickListener watchMoreListener;
    private final EditInputView.ShowHideListener showHideListener;
    private OnGiftCallBack giftCallBack;
    private BackpackView.BackpackUseListener backpackListener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallback;
    private View.OnClickListener onlineListClickListener;
    private View.OnClickListener captureClickListener;
    private LiveStateBean.OnLiveDataChangeListener liveDataListener;
    private ChatManager.OnItemCommentClickListener commentClickListener;
    private WatchShareGroupListener shareListener;
    private HostFocusView.OnHostFocusClickListener hostFocusListener;
    private HostFocusView.OnLotteryTimeListener lotteryTimeListener;
    private View.OnClickListener tagClickListener;
    private ChatManager.ChatBeanListener chatBeanListener;
    protected LiveStateListener liveStateListener;

    /**
     * Builds the handler and every listener without touching any widget, since all widget fields
     * are still null until setRootLayout runs. The only effects outside this object are setting
     * the audience filter's live mode and starting CountDownManager, which destroy stops again.
     */
    public LiveBase() {
        handler = new WeakHandler(this, Looper.getMainLooper());
        fansGroupTaskIndicator = FansGroupTaskIndicatorWrapper.getInstance();
        stampTime = 0L;
        tipShowing = false;
        // The hot-word callbacks go to the overridable hooks; in this base class hasHotWords
        // reports none and onHotWordsShown does nothing.
        hotWordsListener = new EditInputView.HotWordsListener() {
            @Override
            public boolean hasHotWords() {
                return LiveBase.this.hasHotWords();
            }

            @Override
            public void onHotWordsShown() {
                LiveBase.this.onHotWordsShown();
            }
        };
        // Gives the external gift sequence manager access to the bottom bar, the tip popup, noble
        // invisibility and the loading state. Each method copes with missing views by doing
        // nothing or by returning null or false.
        externalGiftCallback = new ExternalGiftSequenceCallback() {
            @Override
            public void onInvisibleExit() {
                LiveBase.this.exitNobleInvisible();
            }

            @Override
            public void onSequenceUpdate(@Nullable ExternalGiftSequenceBean gift) {
                if (bottomActionManager == null) {
                    return;
                }
                bottomActionManager.updateExternalGiftSequence(gift);
            }

            @Override
            public PopupExternalGiftSequenceTips showTips(@Nullable String uid) {
                if (playView == null || playView.popupTipsPlay == null) {
                    return null;
                }
                return playView.popupTipsPlay.showExternalGiftTips(playView, uid);
            }

            // Loading counts only when the host activity is a WatchesListActivity that currently
            // shows its loading view; any other host, or no activity at all, reports false.
            @Override
            public boolean isLoading() {
                if (playView == null || playView.getActivity() == null) {
                    return false;
                }
                if (playView.getActivity() instanceof WatchesListActivity) {
                    return ((WatchesListActivity) playView.getActivity()).isLoadingShown();
                }
                return false;
            }
        };
        // Installed on playView in reset. A tap grabs a red packet only when a room author is
        // bound and the vote surface currently allows grabbing; otherwise the tap is ignored.
        redPacketClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authorBean == null) {
                    return;
                }
                if (voteSurface != null && voteSurface.canGrabRedPacket) {
                    if (redPacketGroup != null) {
                        redPacketGroup.grab(playView.getActivity());
                    }
                }
            }
        };
        // Bridges the red packet group to the PlayView. The dialog show and dismiss calls pass
        // videoLand, so the PlayView lays itself out for the orientation of the current video.
        redPacketListener = new RedPacketGroup.OnRedPacketListener() {
            @Override
            public void onWorldRedPacket(WorldRedPacketItemBean item) {
                LiveBase.this.showWorldRedPacket(item);
            }

            @Override
            public void onRedPacketResult(boolean result, String text, WorldRedPacketItemBean redPacket, RenqiRedPacketInfo item, boolean hasRedpacket) {
                playView.showRedPacketResult(result, text, redPacket, item, hasRedpacket, false);
            }

            @Override
            public void onDialogDismiss() {
                playView.onDialogDismiss(liveStateBean.videoLand);
            }

            @Override
            public void onShowProfile(AuchorBean gzBean) {
                LiveBase.this.showMiniProfile(gzBean.getUid(), gzBean.getDisplayUid(), gzBean.getVerifiedName(), "", gzBean, false);
            }

            // Marks a dialog as shown, blocks rotation and plays the red-packet heart effect. The
            // delayed check below takes the dialog state back when no red packet ends up on
            // screen.
            @Override
            public void onRedPacketShow() {
                playView.onDialogShow(liveStateBean.videoLand);
                if (playView.rotateHelper != null) {
                    playView.rotateHelper.disableRotation();
                }
                if (giftGroup != null) {
                    giftGroup.showHeartEffect(GiftUtil.redPacketEffect());
                }
                // After 6000 ms the dialog-shown state is cleared unless the red packet group is
                // still showing a packet; a packet that is still on screen keeps the state, and
                // its own dismiss callback clears it later.
                playView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (redPacketGroup != null && redPacketGroup.isShowingRedPacket()) {
                            return;
                        }
                        if (playView != null && liveStateBean != null) {
                            playView.onDialogDismiss(liveStateBean.videoLand);
                        }
                    }
                }, 6000L);
            }

            @Override
            public void onDialogShow() {
                playView.onDialogShow(liveStateBean.videoLand);
                if (playView.rotateHelper != null) {
                    playView.rotateHelper.disableRotation();
                }
            }
        };
        // Handles taps on fly-screen items. The tap is counted first; a shared short video then
        // opens its preview, and any other item opens the card of its sender.
        flyItemClickListener = new FlyItemView.OnFlyItemClickListener() {
            @Override
            public void onFlyItemDismiss() {

            }

            @Override
            public void onFlyItemClick(FlyItemView view) {
                // The tap is reported before the null checks on the view and item, so taps on
                // items without data are still counted whenever an author is bound.
                if (authorBean != null) {
                    EventAgentWrapper.onFlyViewClick(AppEnvLite.getContext(), 2, roomId, authorBean.uid, UserUtilsLite.getUserId());
                }
                if (view == null) {
                    return;
                }
                if (view.flyItem == null || view.flyItem.author == null) {
                    return;
                }
                // type 84: short video shared to the fly screen
                if (view.flyItem.type == 84) {
                    // The preview gets the item's video, cover, id and sender, plus the room
                    // author as the original author when one is bound; both ids also go into the
                    // analytics event.
                    VideoPreviewActivity.FlyVideoData data = new VideoPreviewActivity.FlyVideoData();
                    data.roomId = roomId;
                    data.url = view.flyItem.url;
                    data.coverUrl = view.flyItem.coverUrl;
                    data.videoId = view.flyItem.videoId;
                    data.author = view.flyItem.author.getUid();
                    data.nickname = view.flyItem.author.getVerifiedName();
                    if (authorBean != null) {
                        data.originAuthor = authorBean.uid;
                        data.origin_nickname = authorBean.getVerifiedName();
                    }
                    EventAgentWrapper.onPlayRecordFlyClick(AppEnvLite.getContext(), roomId, data.originAuthor, data.author, data.videoId);
                    // Without a network connection only a toast is shown, and the preview activity
                    // is not started.
                    if (!NetworkUtils.isNetworkConnected(AppEnvLite.getContext())) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailin.yohoo.R.string.a7i));
                    } else {
                        VideoPreviewActivity.start(playView.getActivity(), data);
                    }
                    return;
                }
                if (profileGroup == null) {
                    return;
                }
                // Marks where the card was opened from before it is shown; the mini-card event
                // code reads this label.
                MiniCardEvent.INSTANCE.setFrom("飘屏");
                String uid = view.flyItem.author.uid;
                // The sender counts as the anchor only when his uid equals the bound author's uid;
                // a null uid or no bound author gives false.
                boolean isAnchor = (uid != null && authorBean != null && uid.equals(authorBean.getUid()));
                // In a party room the tap goes through showMiniProfile, which decides between
                // anchor and user card itself. Other rooms pick the card here and pass the
                // author's location to the anchor card.
                if (liveStateBean.isPRoom) {
                    LiveBase.this.showMiniProfile(view.flyItem.author.uid, view.flyItem.author.display_uid, view.flyItem.author.getVerifiedName(), "", view.flyItem.author, false);
                    return;
                }
                if (isAnchor) {
                    String area = authorBean.location;
                    profileGroup.showAnchorCard(view.flyItem.author.uid, view.flyItem.author.display_uid, view.flyItem.author.getVerifiedName(), view.flyItem.author, "", isAnchor, area);
                } else {
                    profileGroup.showUserCard(view.flyItem.author.uid, view.flyItem.author.display_uid, view.flyItem.author.getVerifiedName(), view.flyItem.author, "");
                }
            }
        };
        // Connects price-buff gifts to the bottom bar, the gift panel and the PlayView. showBuff
        // and hideBuff update liveStateBean first, so later reads of isShowBuff match what the bar
        // shows.
        buffGiftListener = new BuffGiftManager.OnBuffGiftListener() {
            @Override
            public boolean isPk() {
                return LiveBase.this.isPkMode();
            }

            @Override
            public boolean isClearScreen() {
                return clearScreen;
            }

            @Override
            public void onBuffGiftChanged() {
                if (giftView != null) {
                    giftView.refresh(false);
                }
            }

            @Override
            public void hideBuff() {
                LivingLog.debug("GiftListBean", "hideBuff==false");
                liveStateBean.setShowBuff(false);
                bottomActionManager.updateBuffState(LiveBase.this.isPkMode(), false);
                playView.playAutoEffect(false, null, null);
            }

            @Override
            public void updateBuffText(String text) {
                bottomActionManager.setBuffText(text);
                LivingLog.debug("GiftListBean", "updateBuffText==text" + text);
            }

            @Override
            public void showBuff(String text, GiftEffectModel gift, EffectAnimCallback callback) {
                LivingLog.debug("GiftListBean", "showBuff==true");
                bottomActionManager.setBuffText(text);
                liveStateBean.setShowBuff(true);
                bottomActionManager.updateBuffState(LiveBase.this.isPkMode(), true);

                // The automatic buff effect plays only when the feed renders while watching;
                // otherwise only the bar text and the buff state change.
                if (liveFeed != null && liveFeed.isWatchingRender()) {
                    playView.playAutoEffect(true, gift, callback);
                }

            }
        };
        // Lets the snapshot helper ask for the recording state and the host activity; both answers
        // expect recorderGroup and playView to be attached.
        snaperListener = new WatchSnaperListener() {
            @Override
            public boolean isRecording() {
                return recorderGroup.isRecording();
            }

            @Override
            public Activity getActivity() {
                return playView.getActivity();
            }
        };
        // Lets the notice group open user cards, send gifts through dispatchGift and read the
        // current input text, which is empty when there is no input view.
        noticeListener = new WatchNoticeGroupListener() {
            @Override
            public void showProfile(String uid, String title, String viewUrl, String from, AuchorBean auchorBean) {
                if (profileGroup != null) {
                    profileGroup.showUserCard(uid, title, viewUrl, auchorBean, from);
                }
            }

            @Override
            public void onGift(ChatGift gift) {
                LiveBase.this.dispatchGift(gift);
            }

            @Override
            public String getInputText() {
                if (editInputView == null) {
                    return "";
                }
                return editInputView.getInputText();
            }
        };
        // Hides the noble badge. It is posted 5000 ms after the badge is shown, and destroy and
        // releaseRoom remove it so it does not run after the room is left.
        hideNobleRunnable = new Runnable() {
            @Override
            public void run() {
                if (nobleBadgeView != null) {
                    nobleBadgeView.setVisibility(View.GONE);
                }
            }
        };
        // Reports the multi-PK block to H5 pages and records in liveStateBean whether an H5 page
        // is currently playing.
        h5StatusListener = new H5WatchGroup.H5StatusListener() {
            @Override
            public boolean checkMultiPk() {
                return LiveBase.this.checkMultiPk();
            }

            @Override
            public void onPlayStateChanged(boolean showing) {
                if (liveStateBean != null) {
                    liveStateBean.setH5Play(showing);
                }
            }
        };
        // Routes calls from the room's H5 pages to this object and to the PlayView. Requests,
        // commands, data, config and party-room commands go to overridable methods so that
        // subclasses can extend them.
        h5Listener = new H5WatchGroupListener() {
            @Override
            public void showChatDialog(JSONObject data) {
                if (data == null) {
                    return;
                }
                // The request carries a dim flag, false when absent, and the user as a JSON
                // string. The chat dialog opens only when that user parses and the PlayView has a
                // chat dialog manager and an activity, which is cast to BaseFragmentActivity.
                boolean dim = data.optBoolean("dim", false);
                String h5Auchor = data.optString("user", "");
                AuchorBean auchorBean = JSONUtils.fromJson(AuchorBean.class, h5Auchor);
                if (auchorBean != null && playView != null && playView.chatDialogManager != null && playView.getActivity() != null) {
                    playView.chatDialogManager.showChatDialog(auchorBean, (BaseFragmentActivity) playView.getActivity(), liveStateBean.videoLand, liveStateBean.watchLand, dim);
                }
            }

            @Override
            public void onInvisibleExit() {
                LiveBase.this.exitNobleInvisible();
            }

            @Override
            public void updateDanmaku(JSONObject data) {
                if (gradualLayout != null) {
                    gradualLayout.updateH5Data(data);
                }
            }

            // With no loading view the room counts as loaded; otherwise it is loaded as soon as
            // the loading view stops loading.
            @Override
            public boolean isLoaded() {
                if (playView == null || playView.liveLoadingView == null) {
                    return true;
                }
                return !playView.liveLoadingView.isLoading();
            }

            // Clears all H5 hide flags and reshows their views first, then lets the PlayView reset
            // its own views.
            @Override
            public void resetViews() {
                LiveBase.this.restoreHiddenViews();
                if (playView != null) {
                    playView.resetViews();
                }
                if (ProomStateGetter.getInstance().isInProom()) {
                }
            }

            @Override
            public JSONObject handleRequest(JSONObject data) throws JSONException {
                return LiveBase.this.handleH5Request(data);
            }

            @Override
            public void showWindow(String uid, int relay, int charm, int rPlayGiftLimit, int studyGiftLimit) {
                playView.layoutWidget(uid, relay, charm, rPlayGiftLimit, studyGiftLimit, authorBean);
            }

            @Override
            public void onProomCommand(JSONObject data) {
                LiveBase.this.onH5ProomCommand(data);
            }

            // The PlayView gets the current clear-screen and recording state together with the
            // data, and the call is logged with the room id and both flags.
            @Override
            public void disableFeatures(JSONObject data) {
                if (playView != null) {
                    playView.disableFeatures(data, clearScreen, recording);
                }
                LogManager.getInstance().info("LiveBase", "play disableFeatures, liveid=" + roomId + ", clear=" + clearScreen + ", record=" + recording + ", data=" + data);
            }

            @Override
            public void onConfig(JSONObject data) {
                LiveBase.this.onH5Config(data);
            }

            @Override
            public boolean isPk() {
                if (liveStateBean != null) {
                    return liveStateBean.isPK();
                }
                return false;
            }

            @Override
            public JSONObject handleCommand(JSONObject data) {
                return LiveBase.this.handleH5Command(data);
            }

            @Override
            public void setDisplayWindow(int nDisplayWindow, boolean zoomable) {

            }

            @Override
            public void showPanel() {
                playView.showH5Panel();
            }

            @Override
            public void openUrl(String url, String from) {
                playView.openUrl(url, from);
            }

            @Override
            public JSONObject handleData(JSONObject data) throws JSONException {
                return LiveBase.this.handleH5Data(data);
            }

            @Override
            public void onEvent(String eventId, String eventInfo) {

            }

            // The H5 gift panel opens in landscape layout only when the video itself is landscape;
            // without a state bean portrait is used.
            @Override
            public void openGift() {
                playView.showH5GiftPanel(liveStateBean != null && liveStateBean.videoLand, false);
            }

            @Override
            public void onTrack(String eventId, String eventInfo) {

            }

            @Override
            public void lockScroll() {
                LiveBase.this.lockScroll();
            }

            @Override
            public QHLiveCloudHostInEngine getHostInEngine() {
                return LiveBase.this.getHostInEngine();
            }
        };
        // Links the recorder to the room. isRecordLimited and getAnchorView go to overridable
        // hooks, which in this class impose no limit and return no anchor view.
        recorderListener = new RecorderGroupListener() {
            @Override
            public boolean isPk() {
                return LiveBase.this.isPkMode();
            }

            @Override
            public void onRecordButtonChanged(boolean recordState) {
                if (playView != null) {
                    playView.setRecorderSupport(recordState);
                }
            }

            @Override
            public void onRecordStart() {

            }

            @Override
            public void onRecordStop() {

            }

            // The state bean takes the new value before the PlayView and onRecordStateChanged run,
            // so code reading the bean during those calls already sees the new recording state;
            // the H5 group is told last.
            @Override
            public void onRecordingChanged(boolean recording) {
                liveStateBean.setRecordState(recording);
                playView.setRecording(recording, clearScreen);
                LiveBase.this.onRecordStateChanged(recording);
                if (h5WatchGroup != null) {
                    h5WatchGroup.setRecording(recording);
                }
            }

            @Override
            public View getAnchorView() {
                return LiveBase.this.getRecordAnchorView();
            }

            @Override
            public boolean isRecordLimited() {
                return LiveBase.this.isRecordLimited();
            }

            // The recorder's snapshot request shares a screenshot directly, which does not reshow
            // the hot-word bar.
            @Override
            public void snapshot() {
                LiveBase.this.shareScreenshot(true);
            }
        };
        // A tap on an entrance banner opens that user's card when both the user and the profile
        // group exist.
        tuhaoClickListener = new TuhaoEnterView.TuhaoEnterClickListener() {
            @Override
            public void onUserClick(AuchorBean auchor) {
                if (auchor != null && profileGroup != null) {
                    profileGroup.showUserCard(auchor.uid, auchor.display_uid, auchor.getVerifiedName(), auchor, "");
                }
            }
        };
        // Handles each item of the more sheet. Items that need an account send guests to the login
        // screen instead.
        watchMoreListener = new WatchMoreDialog.OnWatchMoreClickListener() {
            @Override
            public void onTaskClick() {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "zhibo_task_btn_click");
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "room_more_task");
                if (bottomActionManager != null) {
                    bottomActionManager.hideTaskRedDot();
                }
                // Logged-in users open the task screen from the application context, with three
                // fixed flags; guests go to login.
                if (UserUtilsLite.isLogin()) {
                    MyTaskDialogActivity.start(BaseApplication.getContext(), Boolean.FALSE, Boolean.FALSE, Boolean.TRUE);
                } else {
                    playView.jumpLogin();
                }
            }

            @Override
            public void onShareClick() {
                LiveBase.this.onShareClick();
            }

            @Override
            public void onSettingsClick() {
                LiveBase.this.onWatchMoreSettings();
            }

            @Override
            public void onReportClick() {
                playView.showReport();
            }

            @Override
            public void onButtonClick() {
                LiveBase.this.onExtraButtonClick();
            }

            @Override
            public void onFeedbackClick() {
                LiveBase.this.onWatchMoreFeedback();
                if (bottomActionManager != null) {
                    bottomActionManager.setWatchMoreRedDot(false);
                }
            }

            @Override
            public void onMoreSettingClick() {
                playView.showRightTopMoreDialog();
            }

            @Override
            public void onShieldMessageClick() {
                playView.showCommentBlockDialog();
            }

            @Override
            public void onPersonalClick() {
                // Builds the party-room personal page URL from the current live id and the party
                // room id, then shows it half-screen at ratio 1.5 in the current orientation. The
                // activity is cast to WatchesListActivity, so the host must be one.
                JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(H5UrlConstants.PROOM_PERSONAL + "&liveId=" + ActivityUtils.currentLiveId
                        + "&roomId=" + ProomStateGetter.getInstance().getRoomId() + "#/Personal");
                inner.setHalfScreen(true);
                inner.setHwRatio(true);
                inner.setRatio(1.5F);
                inner.setCancelable(true);
                inner.setLandscape(DisplayUtils.isLandscape());
                inner.setShowTopBar(false);
                inner.setFullScreen(true);
                inner.show((WatchesListActivity) playView.getActivity());
            }

            // isRecord true starts a recording unless the room forbids recording or the viewer is
            // in a link; false takes a screenshot for direct sharing, also only when recording is
            // allowed.
            @Override
            public void onRecordClick(boolean isRecord) {
                if (isRecord) {
                    if (playView.canRecord()) {
                        if (playView.isInLink()) {
                            ToastUtils.showToastRes(AppEnvLite.getContext(), com.kailin.yohoo.R.string.awp);
                            return;
                        }
                        LiveBase.this.startRecord();
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailin.yohoo.R.string.azj));
                    }
                } else {
                    if (playView.canRecord()) {
                        LiveBase.this.shareScreenshot(true);
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailin.yohoo.R.string.azl));
                    }
                }
            }

        };
        // Tells the hot-word bar that the input is shown; hiding the input needs no action here.
        showHideListener = new EditInputView.ShowHideListener() {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {
                if (hotWordView == null) {
                    return;
                }
                hotWordView.setInputShown(true);
            }
        };
        // Gift panel callbacks: a sent gift may produce a wait estimate, gift icons fly onto the
        // vote surface, and showing or dismissing the panel toggles the player controls.
        giftCallBack = new OnGiftCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public boolean isClearScreen() {
                return clearScreen;
            }

            @Override
            public void onGiftSent(ChatGift chat, GiftModel giftData) {
                // A sent gift needs sender, receiver and gift data; anything missing skips both
                // the wait toast and the report to the PlayView.
                if (chat == null || giftData == null || chat.mAuthorBean == null || chat.mReceiver == null) {
                    return;
                }
                playView.initGiftGroup();
                if (giftGroup != null) {
                    boolean isFaceU = (liveFeed != null) ? liveFeed.isFaceU() : false;
                    // Only effect gifts wait in the animation queue; the estimate is skipped when
                    // both the room and the gift are FaceU.
                    if (giftData.isEffectGift() && (!isFaceU || !giftData.isFaceU())) {
                        int pos = giftGroup.getQueueSize();
                        if (pos > 0) {
                            if (giftGroup.isGiftDelayed(chat.mReceiver.getUid(), UserUtilsLite.getUserId(), false)) {
                                // The wait is 15 s per queued effect plus 10 s. With 3 queued that
                                // is 55 s, shown in seconds; with 4 it is 70 s, shown as 70 / 60 =
                                // 1 minute by integer division.
                                int time = pos * 15 + 10;
                                String timeStr;
                                if (time < 60) {
                                    timeStr = time + StringUtils.getString(com.kailin.yohoo.R.string.a7l);
                                } else {
                                    int minute = time / 60;
                                    timeStr = minute + StringUtils.getString(com.kailin.yohoo.R.string.a7j);
                                }
                                String toast = StringUtils.getString(com.kailin.yohoo.R.string.a7g, timeStr);
                                ToastUtils.showToast(playView.getActivity(), toast);
                            }
                        }
                    }
                }
                playView.reportGiftSent(chat, giftData, liveFeed);
            }

            @Override
            public void onGiftIconFly(GiftModel giftData, View icon) {
                playView.initVoteSurface();
                if (playView.voteSurface != null) {
                    playView.voteSurface.flyGiftIcon(giftData.icon, icon);
                }
            }

            @Override
            public void showProfile(ShowProfileBean showBean) {
                // No card opens when the bean or its author is missing, or when from is 1.
                if (showBean == null || showBean.author == null || showBean.from == 1) {
                    return;
                }
                LiveBase.this.showProfileCard(showBean.author, showBean.showAddTagBtn, "");
            }

            // After the new-gift tip changes, the buff state is applied again, so the bar keeps
            // the buff display that fits the current PK mode.
            @Override
            public void showNewTips(boolean visible) {
                if (bottomActionManager != null) {
                    bottomActionManager.showGiftNewTips(visible);
                    if (liveStateBean != null) {
                        LivingLog.debug("GiftListBean", "showNewTips----mStateBean.isShowBuff()==" + liveStateBean.isShowBuff());
                        bottomActionManager.updateBuffState(liveStateBean.isPK(), liveStateBean.isShowBuff());
                    }
                }
            }

            @Override
            public void follow(String uid, String rid) {
                if (UserUtilsLite.isLogin()) {
                    UserNetHelper.follow(uid, rid);
                } else {
                    playView.jumpLogin();
                }
            }

            // While the panel is open the player controls are hidden; dismiss shows them again and
            // tells onGiftPanelDismiss and the H5 group.
            @Override
            public void show() {
                if (playView.onLiveStateListener != null) {
                    playView.onLiveStateListener.setPlayControlVisible(false);
                }
                playView.setControlsVisible(false);
                playView.onDialogShow(liveStateBean.videoLand);
            }

            @Override
            public void dismiss() {
                playView.setControlsVisible(true);
                boolean isLand = liveStateBean != null ? liveStateBean.videoLand : false;
                playView.onDialogDismiss(isLand);
                LiveBase.this.onGiftPanelDismiss();
                if (h5WatchGroup != null) {
                    h5WatchGroup.onGiftPanelDismiss();
                }
            }

            // In this class a battle gift click only logs the gift name, or sends a guest to
            // login.
            @Override
            public void onBattleGiftClick(GiftModel gift) {
                if (UserUtilsLite.isLogin()) {
                    if (gift != null) {
                        LivingLog.debug("LiveBase", "onClickBattleGift = " + gift.giftname);
                    }
                } else {
                    playView.jumpLogin();
                }

            }

        };
        // Backpack use: closing the backpack refreshes the gift list, and using an item flies its
        // icon onto the vote surface.
        backpackListener = new BackpackView.BackpackUseListener() {
            @Override
            public void dismiss() {
                if (giftView != null) {
                    giftView.refresh(false);
                }
            }

            @Override
            public void onUse(BackpackItem backpackItem, View icon) {
                if (icon == null || backpackItem == null) {
                    return;
                }
                playView.initVoteSurface();
                if (playView.voteSurface != null) {
                    playView.voteSurface.flyBackpackIcon(backpackItem.icon, icon);
                }
            }
        };
        // Widgets given this callback in reset use it to end noble invisibility through
        // exitNobleInvisible.
        invisibleCallback = new NobleInvisibleHelper.InvisibleCallBack() {
            @Override
            public void onExitInvisible() {
                LiveBase.this.exitNobleInvisible();
            }
        };
        // Opens the online list with the current and highest heat from the popularity view, or 0
        // and 0 without it; the click is counted in either case.
        onlineListClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileGroup != null) {
                    long avgHeat = 0L;
                    long highestHeat = 0L;
                    if (popularityAnimView != null) {
                        avgHeat = popularityAnimView.getCurrentHeat();
                        highestHeat = popularityAnimView.getHighestHeat();
                    }
                    profileGroup.showOnlineList(liveStateBean.watchLand, liveStateBean.maiXuListCap, liveStateBean.isPRoom, avgHeat, highestHeat);
                }
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "room_onlinelist");
            }
        };
        captureClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playView != null) {
                    playView.captureScreen();
                }
            }
        };
        // Receives the changes the LiveStateBean reports for the room; initData and updateData
        // register it on each new state bean.
        liveDataListener = new LiveStateBean.OnLiveDataChangeListener() {
            @Override
            public void onAuthorUpdate() {
                if (authorBean == null) {
                    return;
                }
                playView.checkEducationTips(authorBean.getUid());
            }

            @Override
            public void onGiftHalfUpdate(GiftHalfBean giftHalfBean) {
                LivingLog.debug("GiftListBean", "普通直播间");
                // The gift button updates only when the pushed bean's type matches the room's gift
                // platform; without a state bean platform 1 is assumed.
                if (giftHalfBean != null && giftHalfBean.type == (liveStateBean == null ? 1 : liveStateBean.getGiftPlatform())) {
                    LivingLog.debug("GiftListBean", "普通直播间--更新礼物按钮");
                    if (bottomActionManager != null) {
                        bottomActionManager.updateGiftButton(giftHalfBean);
                    }
                }
            }

            @Override
            public void onMessageRedDot(boolean enable) {
                if (bottomActionManager != null) {
                    bottomActionManager.setMessageDot(enable);
                }
            }

            @Override
            public void onActiveDialog(PushActiveDialogBean activeDialogInfo) {
                // In minisize mode 1 the dialog is stored instead of shown, unless the room is a
                // party room or the app is in the background: the JSON list in preferences is
                // read, or started empty, the bean is appended and the list written back. Other
                // modes show it at once through handleActiveDialog.
                if (((WatchesListActivity) playView.getActivity()).getMinisizeMode() == 1) {
                    if (liveFeed.isPRoom) {
                        return;
                    }
                    if (BaseApplication.getInstance().isBackground()) {
                        return;
                    }
                    if (activeDialogInfo != null) {
                        List<PushActiveDialogBean> beanList;
                        String strListBean = PreferenceManager.getActiveDialogList();
                        if (TextUtils.isEmpty(strListBean)) {
                            beanList = new ArrayList<>();
                        } else {
                            beanList = (List<PushActiveDialogBean>) JSONUtils.fromJson(strListBean, new TypeToken<List<PushActiveDialogBean>>() {
                            }.getType());
                        }
                        beanList.add(activeDialogInfo);
                        PreferenceManager.setActiveDialogList(JSONUtils.toJson(beanList));
                    }
                } else {
                    LiveBase.this.handleActiveDialog(activeDialogInfo);
                }

            }

            @Override
            public void onHeartUpdate(long heartData) {
                LiveBase.this.updateHeart(heartData);
            }

            @Override
            public void onDownCountUpdate(int downCount) {
                // Any positive count shows the link control; 0 or less hides it.
                boolean hasVisitorDownCount = downCount > 0;
                if (gradualLayout != null && gradualLayout.linkControlView != null) {
                    gradualLayout.linkControlView.setShow(hasVisitorDownCount);
                }
            }

            @Override
            public void onUnfollow(UserBean user) {
                LiveBase.this.onUnfollow(user);
            }

            @Override
            public void onPlayNotify(Integer playNotify) {
                // Each code pair switches one listener flag: 7001 and 7002 set onNetWeak true and
                // false, 7501 and 7502 onLeakFilterChanged, 8501 and 8502 onLeakFulChanged; 11001
                // sets onUbChanged false, 11002 and 11003 set it true. Other codes are ignored.
                // The switch unboxes the Integer, so it must not be null.
                switch (playNotify) {
                    case 7001:
                        if (playView.onLiveStateListener != null) {
                            playView.onLiveStateListener.onNetWeak(true);
                        }
                        break;
                    case 7002:
                        if (playView.onLiveStateListener != null) {
                            playView.onLiveStateListener.onNetWeak(false);
                        }
                        break;
                    case 7501:
                        if (playView.onLiveStateListener != null) {
                            playView.onLiveStateListener.onLeakFilterChanged(true);
                        }
                        break;
                    case 7502:
                        if (playView.onLiveStateListener != null) {
                            playView.onLiveStateListener.onLeakFilterChanged(false);
                        }
                        break;
                    case 8501:
                        if (playView.onLiveStateListener != null) {
                            playView.onLiveStateListener.onLeakFulChanged(true);
                        }
                        break;
                    case 8502:
                        if (playView.onLiveStateListener != null) {
                            playView.onLiveStateListener.onLeakFulChanged(false);
                        }
                        break;
                    case 11001:
                        if (playView.onLiveStateListener != null) {
                            playView.onLiveStateListener.onUbChanged(false);
                        }
                        break;
                    case 11002:
                    case 11003:
                        if (playView.onLiveStateListener != null) {
                            playView.onLiveStateListener.onUbChanged(true);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPushMessage(BasePushMessage chat) {
                // Only virtual-receive notifications are forwarded, to the overridable
                // onVirtualReceiveNotify; other push messages are ignored here.
                if (chat instanceof PushVirtualReceiveNotify) {
                    PushVirtualReceiveNotify pushVirtualReceiveNotify = (PushVirtualReceiveNotify) chat;
                    LiveBase.this.onVirtualReceiveNotify(pushVirtualReceiveNotify);
                }
            }

            @Override
            public void onSimuNotice(PushSimuBean simuBean) {
                LiveBase.this.showLiveNotice(simuBean.user.getVerifiedName(), simuBean.mText);
            }

            @Override
            public void onRoomConfig(LiveRoomConfigBean syncDataBean) {
                // A config without icons is ignored. Otherwise the room pull is started again and
                // the subscript group gets the room, its author and the config, enabled only when
                // the screen is not cleared and no PK is running.
                if (subscriptViewGroup == null || syncDataBean.icon_list == null) {
                    return;
                }
                MultiSyncPull.Companion.getInstance().pullRoom(roomId);
                subscriptViewGroup.setAuthorId(authorBean == null ? "" : authorBean.getUid());

                subscriptViewGroup.setRoomId(roomId);

                boolean isPking = liveStateBean != null ? liveStateBean.isPKing() : false;
                boolean enable = clearScreen ? false : !isPking;
                subscriptViewGroup.setConfig(syncDataBean, enable);
            }

            @Override
            public void onCountUpdate(long gifts) {
                LiveBase.this.updateHostCount(gifts);
            }

            @Override
            public void onPushActivity(LashouPushActivityBean barBean) {
                if (subscriptViewGroup == null || barBean == null) {
                    return;
                }
                // Type 270 goes straight to the subscript group. Tangram scripts need a logged-in
                // user unless visitor_see is 1, and are registered with the subscript manager
                // before being shown; other script kinds are dropped.
                if (barBean.mType == 270) {
                    subscriptViewGroup.addPushActivity(barBean);
                    return;
                }
                if (barBean.mScriptBean == null) {
                    return;
                }
                if (barBean.mScriptBean instanceof LashouSubscriptTangramBean) {
                    LashouSubscriptTangramBean lashouSubscriptTangramBean = (LashouSubscriptTangramBean) barBean.mScriptBean;
                    if (lashouSubscriptTangramBean.mScriptBean.visitor_see != 1 && !UserUtilsLite.isLogin()) {
                        return;
                    } else {
                        LashouSubscriptManager.getInstance().addIcon(lashouSubscriptTangramBean.mScriptBean);
                    }
                    subscriptViewGroup.addTangram(lashouSubscriptTangramBean);
                    subscriptViewGroup.addPushActivity(barBean);
                }
            }

            @Override
            public void onUnreadUpdate(MessageUnReadNumBean data) {
                if (bottomActionManager != null) {
                    // Message dot: off when all chats are read, on when the push data has unread
                    // items, and otherwise the PlayView queries the do-not-disturb unread count to
                    // decide.
                    if (data.isChatAllRead) {
                        bottomActionManager.setMessageDot(false);
                    } else {
                        if (PushDataManager.getInstance().hasUnread()) {
                            bottomActionManager.setMessageDot(true);
                        } else {
                            playView.queryDisturbUnread();
                        }
                    }
                }
            }

            @Override
            public void onFollowResult(boolean followed, UserBean user) {
                LiveBase.this.onFollowResult(followed, user);
                // The fans-group tip follows only a successful follow, errno 0, of this room's own
                // author.
                if (followed && authorBean != null && user != null && user.errno == 0 && TextUtils.equals(authorBean.getUid(), user.mUserId)) {
                    LiveBase.this.addFansGroupFollowTip(authorBean.avatar);
                }
            }

            @Override
            public void onShopState(boolean isEnable) {
                if (bottomActionManager != null) {
                    bottomActionManager.setLinkEnabled(isEnable);
                }
            }

            @Override
            public void onLianmai(PushLianmaiBean chat) {
                // Only lianmai types 54 and 74 are acted on; other lianmai pushes are dropped.
                if (chat.mType == 54) {
                    playView.onLianmaiLineUpdate(chat);
                } else if (chat.mType == 74) {
                    playView.onLianmaiApplyCancel(chat);
                }
            }

            @Override
            public void onPkInfo(LinkPkGetPkInfoBean data) {
                // Only PK info of type 106 reaches the PlayView.
                if (data.mType == 106) {
                    playView.onPkInfo(data);
                }
            }

            @Override
            public void onLinkState(boolean isEnable) {
            }

            @Override
            public void onRechargeState(boolean isEnable) {
                if (bottomActionManager != null) {
                    bottomActionManager.setRechargeEnabled(isEnable);
                }
            }

            @Override
            public void onGiftListUpdate() {
                if (giftView != null) {
                    giftView.reloadGifts();
                }
            }
        };
        // Click handling for chat list items: fans-group entry, reply and item taps.
        commentClickListener = new ChatManager.OnItemCommentClickListener() {
            @Override
            public void onFansGroupClick() {
                FansGroupDialogFragment.show(playView.getActivity(), liveFeed.author);
            }

            @Override
            public void onReplyClick(BaseChatText chatText) {
                if (editInputView == null || playView == null) {
                    return;
                }
                // Replying needs a login and, when real names are required and the room's
                // realNameVerType is 0, a verified user. Landscape switches to portrait first,
                // then the input opens prefilled with the clicked text and the keyboard shows.
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(playView.getActivity());
                    return;
                }
                if (PreferenceManager.isRealNameRequired() && liveStateBean.realNameVerType == 0 && !UserUtilsLite.isRealNameVerified()) {
                    playView.jumpRealName();
                    return;
                }
                if (playView.isLandscape()) {
                    DisplayUtils.setLandscape(playView.getActivity(), false);
                }
                editInputView.setInputText(chatText.text);
                editInputView.requestFocusInput();
                editInputView.setShow(true);
                editInputView.showKeyboard(playView.isLandscape());
            }

            @Override
            public void onItemClick(BaseChatText chatText) {
                if (chatText == null) {
                    return;
                }
                // Type -104, the thanks line from sendFollowThanks, does nothing; -103, the tip
                // from addCollectTip, calls onChatBottomTop. 29 and 199 open sharing, 99999 the
                // welcome view, 200 the share-join handling; any other type opens its sender's
                // card.
                switch (chatText.type) {
                    case -104:
                        break;
                    case -103:
                        LiveBase.this.onChatBottomTop();
                        break;
                    case 29:
                    case 199:
                        LiveBase.this.onShareClick();
                        break;
                    case 99999:
                        playView.showWelcome(roomId, authorBean.getUid());
                        break;
                    case 200:
                        if (chatText.mAuthorBean == null) {
                            return;
                        }
                        if (chatText instanceof ChatShareJoin) {
                            ChatShareJoin chatShareJoin = (ChatShareJoin) chatText;
                            // ShareComeClick 1 opens the sharer's card, 2 the card of the user who
                            // came through the share, and any other value the share menu; only
                            // ChatShareJoin items react.
                            if (chatShareJoin.ShareComeClick == 1) {
                                MiniCardEvent.INSTANCE.setFrom("弹幕区");
                                LiveBase.this.showMiniProfile(chatShareJoin.mAuthorBean.getUid(),
                                        chatShareJoin.mAuthorBean.getDisplayUid(),
                                        chatShareJoin.mAuthorBean.getVerifiedName(),
                                        "",
                                        chatShareJoin.mAuthorBean, false);
                            } else if (chatShareJoin.ShareComeClick == 2) {
                                MiniCardEvent.INSTANCE.setFrom("弹幕区");
                                LiveBase.this.showMiniProfile(chatShareJoin.mClickUser.uid,
                                        chatShareJoin.mClickUser.getDisplayUid(),
                                        chatShareJoin.mClickUser.getVerifiedName(),
                                        "",
                                        chatShareJoin.mClickUser, false);
                            } else {
                                playView.showShareMenu(false);
                            }
                        }
                        break;
                    default:
                        if (chatText.mAuthorBean == null) {
                            return;
                        }
                        MiniCardEvent.INSTANCE.setFrom("弹幕区");

                        LiveBase.this.showMiniProfile(chatText.mAuthorBean.getUid(), chatText.mAuthorBean.getDisplayUid(), chatText.mAuthorBean.getVerifiedName(), "", chatText.mAuthorBean, false);
                        break;
                }
            }
        };
        // Gives the share group the screenshot action, the viewing orientation and the current
        // feed.
        shareListener = new WatchShareGroupListener() {
            @Override
            public void onScreenshotClick() {
                EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_screenshot");
                LiveBase.this.shareScreenshot(false);
            }

            @Override
            public boolean isLandscape() {
                return liveStateBean.watchLand;
            }

            @Override
            public LiveFeed getLiveFeed() {
                return liveFeed;
            }
        };
        // Host bar actions: follow, avatar and lottery.
        hostFocusListener = new HostFocusView.OnHostFocusClickListener() {
            @Override
            public void onFollowClick() {
                if (liveStateBean.watchLand) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_follow");
                }
                if (!UserUtilsLite.isLogin()) {
                    playView.jumpLogin();
                } else if (authorBean != null) {
                    // The follow result goes through onFollowResult as a follow, so the host bar,
                    // toast and thanks line update the same way as for pushed follow results.
                    FollowHelperV2.follow(bean -> onFollowResult(true, bean), authorBean.getUid());
                }
            }

            @Override
            public void onAvatarClick() {
                MiniCardEvent.INSTANCE.setFrom("主播");
                LiveBase.this.showAuthorProfile(authorBean);
            }

            @Override
            public void onLotteryClick(long freeDiamond) {
                if (!UserUtilsLite.isLogin()) {
                    playView.jumpLogin();
                } else {
                    // The lottery dialog is built once and reused; the recommendation dot string
                    // is empty when no feed is bound.
                    if (lotteryDialog == null) {
                        lotteryDialog = new LotteryDialog(playView.getActivity());
                    }
                    String tjdot = liveFeed != null ? liveFeed.tjdot : "";
                    lotteryDialog.show(playView.getActivity(), roomId, authorBean, freeDiamond, tjdot);
                }

            }
        };
        // Countdown ticks update the lottery dialog if one exists; when the countdown finishes,
        // the result is polled through requestLotteryResult.
        lotteryTimeListener = new HostFocusView.OnLotteryTimeListener() {
            @Override
            public void onTimeUpdate(long freeDiamond) {
                if (lotteryDialog != null) {
                    lotteryDialog.updateTime(freeDiamond);
                }
            }

            @Override
            public void finish() {
                LiveBase.this.requestLotteryResult();
            }
        };
        tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each user list item carries its AuchorBean as the view tag; a view without a tag
                // is ignored.
                if (view.getTag() == null) {
                    return;
                }
                AuchorBean tagAuthor = (AuchorBean) view.getTag();
                if (tagAuthor != null) {
                    MiniCardEvent.INSTANCE.setFrom("麦序");
                    LiveBase.this.showMiniProfile(tagAuthor.uid, tagAuthor.display_uid, tagAuthor.getVerifiedName(), "", tagAuthor, false);
                }
            }
        };
        chatBeanListener = new ChatManager.ChatBeanListener() {
            @Override
            public void onChatBean(String drawableId) {
                // Chat hearts are skipped for landscape video, without a vote surface, and when
                // its effects are disabled; with effects on, giftGroup must be attached.
                if (liveStateBean != null && liveStateBean.videoLand) {
                    return;
                }
                if (voteSurface != null) {
                    if (voteSurface.isEffectEnabled) {
                        giftGroup.showHeartEffect(GiftUtil.effectFromDrawable(drawableId));
                    }
                }
            }
        };
        // Room-state view for the bottom bar and the fans-group indicator, installed in reset.
        // isOfficial and isVirtual are always false here; the other answers read the current
        // fields or the overridable mode hooks.
        liveStateListener = new LiveStateListener() {
            @Override
            public boolean isOfficial() {
                return false;
            }

            @Override
            public boolean isVirtual() {
                return false;
            }

            @Override
            public boolean isClearScreen() {
                return clearScreen;
            }

            @Override
            public boolean isPkMode() {
                return LiveBase.this.isPkMode();
            }

            @Override
            public GiftHalfBean getGiftHalfBean() {
                if (giftView != null) {
                    return giftView.getGiftHalfBean();
                }
                return null;
            }

            @Override
            public boolean isMultiPk() {
                return liveStateBean != null && liveStateBean.isMultiPk;
            }

            @Override
            public boolean isVoiceMode() {
                return LiveBase.this.isVoiceMode();
            }

            @Override
            public boolean isActivityHidden() {
                return playUiHideControl != null && playUiHideControl.isActivityHidden();
            }

            @Override
            public boolean isHostLinked() {
                return LiveBase.this.isHostLinked();
            }

            @Override
            public boolean isGameMode() {
                return LiveBase.this.isGameMode();
            }

            @Override
            public boolean isWatchLand() {
                return liveStateBean != null ? liveStateBean.watchLand : false;
            }

            @Override
            public boolean isPRoom() {
                return liveStateBean != null ? liveStateBean.isPRoom : false;
            }

            @Override
            public boolean isRecording() {
                return liveStateBean != null ? liveStateBean.recordState : false;
            }

            @Override
            public boolean isSpecialMode() {
                return LiveBase.this.isSpecialMode();
            }

            @Override
            public boolean isSimpleUI() {
                return liveStateBean != null ? liveStateBean.isSimpleUI : false;
            }
        };

        // At construction liveFeed is still null and clearScreen false, so the filter starts with
        // the display orientation and no special mode.
        AudienceFileter.setLiveMode(new LiveMode(DisplayUtils.isLandscape(), false, false, clearScreen, false,
                false, liveFeed != null && liveFeed.isSpecial(), false));
        // Started here once per instance and stopped in destroy.
        CountDownManager.getInstance().start();
    }

    /**
     * Recording needs the PlayView's permission. Tip popups are closed first, and an audio-only
     * live room gets a toast instead of a recording.
     */
    @Override
    public void startRecord() {
        if (playView.canRecord()) {
            if (playView.popupTipsPlay != null) {
                playView.popupTipsPlay.dismissAll();
            }

            if (AudioLiveStateGetter.getInstance().isAudioLive()) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailin.yohoo.R.string.azk));
                return;
            }
            playView.recorderGroup.startRecord();
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailin.yohoo.R.string.azj));
        }
    }

    /**
     * Counterpart of hidePlayViews: player controls, bottom bar and gift group become visible
     * again.
     */
    public void showPlayViews() {
        if (playView != null) {
            playView.showControls();
        }
        if (bottomActionManager != null) {
            bottomActionManager.setVisible(true);
        }
        if (giftGroup != null) {
            giftGroup.show();
        }
    }

    /**
     * Opens the external gift sequence for the bound author and room with the room's gift platform
     * and party room id; needs the manager, the PlayView, a state bean and an author.
     */
    @Override
    public void showExternalGiftSequence() {
        if (externalGiftManager == null || playView == null) {
            return;
        }
        if (liveStateBean == null || authorBean == null) {
            return;
        }
        String proomId = liveStateBean.getProomId();
        externalGiftManager.show(playView.getActivity(), authorBean.uid, liveStateBean.getGiftPlatform(), roomId, proomId);
    }

    /**
     * Binds this overlay to a room. Only a valid state bean is taken; the steps after the if block
     * run on every call.
     */
    public void initData(LiveStateBean stateBean) {
        if (stateBean != null && stateBean.isValid()) {
            LivingLog.debug("LiveBase", "initData - " + getClass().getSimpleName());
            LivingLog.verbose("LiveBase", "initData");

            liveStateBean = stateBean;
            if (liveStateBean == null) {
                liveStateBean = new LiveStateBean();
            }
            // Registering the data listener on the new bean routes its later changes into the
            // liveDataListener callbacks.
            liveStateBean.setOnLiveDataChangeListener(liveDataListener);
            roomId = liveStateBean.mRelateId;
            authorBean = liveStateBean.mAuthorBean;
            LogManagerLite.getInstance().info("LiveBase", "initData mAuthorBean = " + authorBean);
            LivingLog.debugWithStack("LiveBase", "mAuthorBean = " + authorBean, new Exception("applyJoinLog"));
            liveFeed = liveStateBean.mLiveFeed;
            liveStateBean.isSpecial = stateBean.mLiveFeed.isSpecial();

            if (userListAdapter != null) {
                userListAdapter.setRoomInfo(authorBean.getUid(), roomId);
            }
            if (tipText != null) {
                // In landscape, party rooms, PK and multi-PK the more-live button is hidden and
                // any guess dialog is dismissed, matching the checks in reset and setClearScreen.
                if (liveStateBean != null && (liveStateBean.watchLand || isPartyRoom() || liveStateBean.isPK() || liveStateBean.isMultiPk)) {
                    tipText.setVisibility(View.INVISIBLE);
                    if (guessDialog != null) {
                        guessDialog.dismiss();
                    }
                }
            }

            SnackBarHelper.getInstance().setRoomId(roomId);

            // The room is added to the watch history with the author and the feed title.
            if (authorBean != null) {
                WatchHistoryManager.getInstance().add(roomId, authorBean.uid, liveFeed.title);
            }

            // The chat list is bound to the author and room, gets the title as a tip and is
            // scrolled to its first position.
            if (chatManager != null) {
                chatManager.bind(authorBean, liveFeed.relateid);
                addLiveTitleTip(liveFeed.title);

                if (gradualLayout != null) {
                    if (gradualLayout.getRecyclerView() != null) {
                        gradualLayout.getRecyclerView().scrollToPosition(0);
                    }
                }
            }


            if (userListAdapter != null) {
                userListAdapter.setData(liveStateBean.mUserList, liveStateBean.mNamingList);
            }
            // A per-author, per-room preference can turn off swiping to other rooms.
            if (authorBean != null && PreferenceManager.isScrollDisabled(authorBean.uid, roomId)) {
                if (playView.scrollController != null) {
                    playView.scrollController.setScrollEnabled(false);
                }
            }

            if (h5WatchGroup != null) {
                h5WatchGroup.bind(UserUtils.getToken(), authorBean, roomId);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setRoomId(roomId);
                if (authorBean != null) {
                    bottomActionManager.setAuthor(authorBean.uid, roomId);
                }
                LivingLog.debug("GiftListBean", "livebase---initData---mStateBean.isShowBuff()==" + liveStateBean.isShowBuff());
                // The bar gets this room's PK and buff state, and this object as its action
                // handler, so its button taps land in the IPlayBottomAction methods here.
                bottomActionManager.updateBuffState(liveStateBean.isPK(), liveStateBean.isShowBuff());
                bottomActionManager.setBottomAction(this);
            }


            // adapterData passes the room to every widget; the fast gift, the external gift
            // sequence and the hot words then load for the new room id.
            adapterData(roomId, liveFeed, authorBean);
            HostSpecifiedGiftListFilter.INSTANCE.setAuthorId(authorBean == null ? "" : authorBean.getUid());

            requestFastGift();
            initExternalGiftSequence();

            updateHotWords();
        }

        // These steps run even when the state bean was rejected above: the fans-group indicator is
        // bound to the author, room and recommendation dot and refreshed.
        fansGroupTaskIndicator.bind(authorBean, liveFeed.relateid, liveFeed.tjdot);
        fansGroupTaskIndicator.refresh();

        updateNobleInvisible();

        // This object becomes the screenshot listener while the room is shown; releaseRoom and
        // destroy stop the listening.
        ScreenShotListenManager.getInstance().startListen();
        ScreenShotListenManager.getInstance().setListener(this);
        if (h5WatchGroup != null) {
            h5WatchGroup.setPaused(false);
        }

        // Pending do-not-disturb dialogs are checked again now that the room is bound.
        DialogDisturbWatcher.getInstance().checkPending(false);
    }

    /**
     * Counts the click, then opens the private chat with the author.
     */
    @Override
    public void onPrivateLetterClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "live_privateletter_button_click");
        openPrivateLetter();
    }

    public void hidePlayViews() {

        if (playView != null) {
            playView.hideControls();
        }
        if (bottomActionManager != null) {
            bottomActionManager.setVisible(false);
        }
        if (giftGroup != null) {
            giftGroup.hide();
        }
    }

    /**
     * Syncs the helper's invisible flag with the user's noble settings and shows a badge for 5 s:
     * the invisible badge when the noble level allows invisibility and the user turned it on, else
     * the mystery-man badge when that is allowed and on. Without a badge view nothing changes, not
     * even the helper flag.
     */
    public void updateNobleInvisible() {
        if (nobleBadgeView == null) {
            return;
        }

        // Starts from visible, so a noble level that cannot be invisible leaves the helper
        // visible.
        NobleInvisibleHelper.setInvisible(false);
        if (NobilityManager.getInstance().canInvisible(UserUtils.getNobleId())) {
            boolean invisible = UserUtils.isNobleInvisible();
            NobleInvisibleHelper.setInvisible(invisible);
            if (invisible) {
                nobleBadgeView.setImageResource(com.kailin.yohoo.R.drawable.bki);
                nobleBadgeView.setVisibility(View.VISIBLE);
                nobleBadgeView.postDelayed(hideNobleRunnable, 5000L);
            } else {
                nobleBadgeView.setImageResource(com.kailin.yohoo.R.drawable.bkh);
                nobleBadgeView.setVisibility(View.GONE);
            }
        } else {
            nobleBadgeView.setVisibility(View.GONE);
        }

        // Mystery-man mode is only shown for a user who is not invisible.
        if (!NobleInvisibleHelper.isInvisible()) {
            if (NobilityManager.getInstance().isMysteryEnabled(UserUtils.getNobleId())) {
                if (UserUtils.isMysteryManEnabled()) {
                    nobleBadgeView.setVisibility(View.VISIBLE);
                    nobleBadgeView.setImageResource(com.kailin.yohoo.R.drawable.bkj);
                    nobleBadgeView.postDelayed(hideNobleRunnable, 5000L);
                }
            }
        }
    }

    /**
     * A base room reports no PK; this and the other mode queries below are for subclasses to
     * override.
     */
    public boolean isPkMode() {
        return false;
    }

    public void updateBottomBadge(boolean visible) {
        if (bottomActionManager != null) {
            bottomActionManager.setGiftRedDot(visible);
        }
    }

    public boolean isRecordLimited() {
        return false;
    }

    private void showGuessLikeManual() {
        showGuessLike(true, false);
    }

    private void showGuessLike(boolean manual, boolean auto) {
    }

    public boolean isHostLinked() {
        return false;
    }

    /**
     * Opens the card of the given bean, with tag passed as the source.
     */
    protected void showProfileCard(AuchorBean auchorBean, boolean showAddTag, String tag) {
        showMiniProfile(auchorBean.getUid(), auchorBean.getDisplayUid(), auchorBean.getVerifiedName(), tag, auchorBean, showAddTag);
    }

    public boolean isGameMode() {
        return false;
    }

    /**
     * Asks the server for the gift the room's fast-gift button sends (the author's choice), and
     * hands it to the bottom bar if the room is still the same when it arrives.
     */
    private void requestFastGift() {
        if (authorBean == null || TextUtils.isEmpty(roomId)) {
            return;
        }
        final String requestRoomId = roomId;
        JsonRequest request = new JsonRequest(1, HttpConstant.WALLET.FAST_GIFT, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The gift is parsed from the data object; a missing response or data gives no
                // update.
                JSONObject data = response != null ? response.optJSONObject("data") : null;
                FastGift gift = data != null ? JSONUtils.fromJson(FastGift.class, data.toString()) : null;
                // A room switched meanwhile keeps its own fast gift.
                if (gift != null && bottomActionManager != null && TextUtils.equals(requestRoomId, roomId)) {
                    bottomActionManager.updateFastGift(gift);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
                // A failure is only logged, and the bar keeps the fast gift it already has.
                LivingLog.debug("LiveBase", "fast gift: " + errno + " " + errmsg);
            }
        });
        // The request names the author and the room.
        request.addPostParameter("uid", authorBean.getUid());
        request.addPostParameter("relateid", roomId);
        HttpClient.addRequest(request);
    }

    /**
     * Appends the local task tip to the chat list.
     */
    public void addLocalTaskTip() {
        ChatLocalTips localTask = ChatLocalTips.createLocalTaskTag();
        addChat(localTask);
    }

    public boolean isPartyRoom() {
        return liveFeed != null && liveFeed.isPartyRoom();
    }

    /**
     * Only one tag dialog exists at a time; without an activity or an author nothing is shown.
     */
    public void showAddTagDialog() {
        if (addTagDialog != null) {
            addTagDialog.dismiss();
        }
        if (playView != null && playView.getActivity() != null && authorBean != null) {
            AddTagDialog dlg = new AddTagDialog(playView.getActivity(), authorBean.getUid(), roomId);
            addTagDialog = dlg;
            dlg.show();
        }

    }

    public void showAuthorProfile(AuchorBean auchorBean) {
        if (profileGroup != null && auchorBean != null) {
            profileGroup.showAuthorCard(auchorBean);
        }
    }

    /**
     * True during a one-to-one or a multi PK; the automatic guess-like show is skipped then.
     */
    private boolean isPking() {
        if (liveStateBean == null) {
            return false;
        }

        if (liveStateBean.isPK() || liveStateBean.isMultiPk) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the mini profile card of a room member; the anchor gets the anchor card.
     */
    public void showMiniProfile(String uid, String displayUid, String name, String from, AuchorBean auchorBean, boolean showAddTag) {
        boolean anchor;
        // Nothing opens until an author with a uid is bound, which also blocks cards between
        // releaseRoom and the next bind.
        if (profileGroup == null || authorBean == null || TextUtils.isEmpty(authorBean.uid)) {
            return;
        }
        // The anchor test compares with the feed's author id, so any bean passed in is judged the
        // same way.
        if (uid != null && liveFeed != null && uid.equals(liveFeed.getAuthorId())) {
            anchor = true;
        } else {
            anchor = false;
        }
        if (anchor) {
            String location = liveFeed != null ? liveFeed.location : "";
            profileGroup.showAnchorCard(uid, displayUid, name, auchorBean, from, anchor, location);
        } else {
            profileGroup.showUserCard(uid, displayUid, name, auchorBean, from);
        }
    }

    /**
     * Party-room card; permission, position, source and extra are passed through unchanged, and
     * the last flag is true unless the room is a party room.
     */
    public void showPRoomMiniProfile(String uid, String displayUid, String name, String from, AuchorBean auchorBean, PRoomPermission permission, String position,
            String source, String extra, boolean isHost) {
        if (profileGroup == null || authorBean == null || TextUtils.isEmpty(authorBean.uid)) {
            return;
        }
        profileGroup.showPRoomCard(uid, displayUid, name, auchorBean, from, permission, position, source, extra, isHost, !isPartyRoom());
    }

    private boolean isPRoom() {
        if (liveStateBean == null) {
            return false;
        }
        return liveStateBean.isPRoom;
    }

    /**
     * No hot words in this base class, so the input view's hot-word hooks stay idle unless a
     * subclass overrides this.
     */
    protected boolean hasHotWords() {
        return false;
    }

    public void setMultiPk(boolean multiPk) {

    }

    protected void onVirtualReceiveNotify(PushVirtualReceiveNotify chat) {

    }

    protected void onHotWordsShown() {

    }

    /**
     * Takes a snapshot with the author's public number and name and the feed's relate id and
     * public room, each empty when unknown. isDirectShare is passed through, and only a screenshot
     * that is not shared directly shows the hot-word bar again.
     */
    private void shareScreenshot(boolean isDirectShare) {
        if (playView != null) {
            String publicNum = authorBean != null ? authorBean.getDisplayUidOrUid() : "";
            String relateId = liveFeed != null ? liveFeed.relateid : "";
            String name = authorBean != null ? authorBean.getVerifiedName() : "";
            String publicroom = liveFeed != null ? liveFeed.publicroom : "";
            playView.snapshotWithPermission(relateId, publicNum, name, isDirectShare, false, "", publicroom);
        }

        if (hotWordView != null) {
            if (!isDirectShare) {
                hotWordView.show();
            }
        }
    }

    /**
     * The chat time is formatted as yyyyMMdd and parsed into an eight-digit day number; text that
     * does not parse falls back to GiftConstant.DEFAULT_TIME. The day and the seven-day income go
     * to the state bean.
     */
    protected void updateAccessDay(ChatAccessDay chat) {
        if (liveStateBean != null) {
            long accessDay = NumberUtils.parseLong(TimeUtils.formatDate(chat.datetime, "yyyyMMdd"), GiftConstant.DEFAULT_TIME);
            liveStateBean.updateIncome(accessDay, chat.income_p_seven_days);
        }
    }

    /**
     * Room-scoped keys are applied before author-scoped keys; a null snapshot does nothing.
     */
    public void onSyncData(MultiSyncData syncData) {
        if (syncData == null) {
            return;
        }

        updateRoomSyncData(syncData);

        updateAuthorSyncData(syncData);
    }

    public void onActivityPause() {

    }

    protected JSONObject handleH5Request(JSONObject jsonObject) throws JSONException {
        return null;
    }

    /**
     * Author-scoped sync keys apply only when the value matches the bound author's uid; without an
     * author the uid is empty.
     */
    private void updateAuthorSyncData(MultiSyncData syncData) {
        String uid = authorBean != null ? authorBean.getUid() : "";
        SyncValue syncValue;
        // The buff price is applied together with the snapshot's server time.
        syncValue = syncData.get("buff_price");
        if (syncValue != null && syncValue.matches(uid)) {
            HostSyncPullBean.BuffPrice buffPrice = syncValue.getData(HostSyncPullBean.BuffPrice.class);
            if (buffPrice != null) {
                if (buffGiftManager != null) {
                    buffGiftManager.updatePrice(buffPrice, syncData.getTime());
                }
            }
        }
        syncValue = syncData.get("club_task_target");
        if (syncValue != null && syncValue.matches(uid)) {
            ClubMissionProgressBean missionProgressBean = syncValue.getData(ClubMissionProgressBean.class);
            if (missionProgressBean != null) {
                fansGroupTaskIndicator.updateMission(missionProgressBean);
            }
        }

        syncValue = syncData.get("gift_extra_config");
        if (syncValue != null && syncValue.matches(uid)) {
            GiftExtraConfig extraConfig = syncValue.getData(GiftExtraConfig.class);
            if (extraConfig != null) {
                HostSpecifiedGiftListFilter.INSTANCE.updateConfig(extraConfig);
            }
        }
    }

    /**
     * Room-scoped sync keys, each applied only when it matches roomId. H5 keys go first, and the
     * external gift manager sees the whole snapshot last.
     */
    private void updateRoomSyncData(MultiSyncData syncData) {
        updateH5SyncData(syncData);
        SyncValue syncValue;
        syncValue = syncData.get("lottery_v2");
        if (syncValue != null && syncValue.matches(roomId)) {
            LotterySyncBean lotterySyncBean = syncValue.getData(LotterySyncBean.class);
            if (lotterySyncBean != null) {
                LotteryBean info = lotterySyncBean.info;
                // Status 1 starts the host bar's lottery countdown. The left time comes from the
                // sync time, the lottery time and countdown × 60, so a countdown of 5 passes 300.
                if (info != null && info.status == 1) {
                    hostFocusView.startLotteryCountdown(LotteryNetManager.calcLeftTime(syncData.getTime(), info.lottery_time, info.countdown * 60L), false);
                }
            }
        }
        syncValue = syncData.get("activity_icon");
        if (syncValue != null && syncValue.matches(roomId)) {
            // An icon list that fails to parse is logged and skipped, and the previous icons stay.
            try {
                List<LashouSubscriptDefaultBean> list = LashouSubscriptManager.parseIcons(syncData, syncValue);
                ActivityIconBean iconBean = syncValue.getData(ActivityIconBean.class);
                if (iconBean != null && list != null) {
                    subscriptViewGroup.setIcons(list, iconBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        syncValue = syncData.get("activity_icon_new");
        if (syncValue != null && syncValue.matches(roomId)) {
            try {
                List<LashouSubscriptTangramBean> list = LashouSubscriptManager.parseTangramIcons(syncData, syncValue);
                ActivityIconBean iconBean = syncValue.getData(ActivityIconBean.class);
                if (iconBean != null && list != null) {
                    subscriptViewGroup.setIcons(list, iconBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        syncValue = syncData.get("room_notice");
        if (syncValue != null && syncValue.matches(roomId)) {
            updateAnnouncement(syncValue.getData(LiveAnnouncement.class));
        }
        syncValue = syncData.get("buttonStatus");
        if (syncValue != null && syncValue.matches(roomId)) {
            ButtonStatusBean buttonStatus = syncValue.getData(ButtonStatusBean.class);
            // The shop button shows only for the string "1"; any other value hides it, and a
            // missing value leaves it as it is.
            if (buttonStatus != null && buttonStatus.shopButton != null) {
                bottomActionManager.setShopVisible(buttonStatus.shopButton.equals("1"));
            }
        }
        syncValue = syncData.get("imageOccupy");
        if (syncValue != null && syncValue.matches(roomId)) {
            VirtualPKInfo.Plugin plugin;
            // The value may already be a Plugin object or still raw JSON; either way it becomes a
            // Plugin.
            if (syncValue.getValue() instanceof VirtualPKInfo.Plugin) {
                plugin = (VirtualPKInfo.Plugin) syncValue.getValue();
            } else {
                plugin = JSONUtils.fromJson(VirtualPKInfo.Plugin.class, syncValue.getJson().toString());
            }
            if (plugin != null) {
                // Server seconds become local deadlines on SystemClock.elapsedRealtime, which is
                // not affected by wall-clock changes: with time 1000 and endTime 1120,
                // guardEndTime is now plus 120000 ms. Each expedition time is converted the same
                // way.
                plugin.time = syncData.getTime();
                plugin.guardEndTime = (plugin.endTime - plugin.time) * 1000L + SystemClock.elapsedRealtime();
                VirtualPKInfo.Expedition expedition = plugin.expedition;
                if (expedition != null && expedition.numList != null) {
                    for (VirtualPKInfo.ExpeditionTime time : expedition.numList) {
                        time.localInvadeTime = (time.time - plugin.time) * 1000L + SystemClock.elapsedRealtime();
                    }
                }
            }
        }
        if (externalGiftManager != null) {
            externalGiftManager.onSyncData(syncData, roomId);
        }
    }

    /**
     * Passes the room to every widget. The liveFeed parameter shadows the field, and a null feed
     * returns before anything changes.
     */
    protected void adapterData(String relateId, LiveFeed liveFeed, AuchorBean auchorBean) {
        LivingLog.debug("LiveBase", "adapterData - " + getClass().getSimpleName());
        if (liveFeed == null) {
            return;
        }
        // The watch count goes to the state bean and to the host bar.
        liveStateBean.updateWatches(liveFeed.watches);
        updateHostCount(liveFeed.watches);
        if (hostFocusView != null) {
            // Party rooms do not use the host bar; in other rooms it shows the feed and follow
            // state and becomes visible unless H5 hid the anchor.
            if (liveFeed != null && !liveFeed.isPRoom) {
                hostFocusView.setLiveFeed(liveFeed);
                hostFocusView.setFollowed(auchorBean.followed);
                boolean clear = playUiHideControl != null ? playUiHideControl.isAnchorHidden() : false;
                if (!clear) {
                    hostFocusView.setVisibility(View.VISIBLE);
                }
            }
        }
        // releaseRoom hid the heat of the room left; the bound room shows its own.
        if (popularityAnimView != null && !clearScreen && !playUiHideControl.isUserCountHidden()) {
            popularityAnimView.setVisibility(View.VISIBLE);
        }
        if (editInputView != null) {
            // The input view is told the room, the author, the viewer and the public room.
            editInputView.setLiveInfo(relateId, auchorBean.uid, UserUtilsLite.getUserId(), liveFeed == null ? "" : liveFeed.publicroom);
        }
        if (profileGroup != null) {
            profileGroup.setLiveFeed(liveFeed);
        }
        if (noticeGroup != null) {
            noticeGroup.setRoomId(relateId);
            String uid = auchorBean != null ? auchorBean.getUid() : "";
            noticeGroup.setAuthorId(uid);
        }
        if (snaper != null) {
            snaper.setRoomId(relateId);
            String uid = auchorBean != null ? auchorBean.getUid() : "";
            snaper.setAuthorId(uid);
        }
        if (buffGiftManager != null) {
            buffGiftManager.setAuthorId(auchorBean == null ? "" : auchorBean.getUid());
            buffGiftManager.setRoomId(relateId);
        }
        // Gift panel setup can be overridden; the gift group then learns the FaceU and
        // watching-render flags of this feed.
        setupGiftView(liveFeed, auchorBean);
        if (giftGroup != null) {
            giftGroup.setFaceU(liveFeed.isFaceU());
            giftGroup.setWatchingRender(liveFeed.isWatchingRender());
        }
        if (recorderGroup != null) {
            recorderGroup.setRoomId(relateId);
            recorderGroup.setAuthor(auchorBean);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setRoomId(relateId);
            redPacketGroup.setAuthor(auchorBean);
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.setRoomId(relateId);
            chipGiftContainer.setAuthorId(auchorBean != null ? auchorBean.getUid() : "");
        }
    }

    /**
     * Reports that the noble is visible again. The join source prefers new_join_from and falls
     * back to join_from, and no listener is given, so the response is not read.
     */
    public void reportNobleVisible() {
        HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.LASHOU.NOBLE_ACCESS, null);
        request.addPostParameter("rid", roomId);
        request.addPostParameter("uid", UserUtilsLite.getUserId());
        if (liveStateBean != null && liveStateBean.treeMap != null) {
            String from = liveStateBean.treeMap.get("new_join_from");
            if (TextUtils.isEmpty(from)) {
                from = liveStateBean.treeMap.get("join_from");
            }
            String dis = liveStateBean.treeMap.get("distance");
            request.addPostParameter("join_from", from);
            request.addPostParameter("distance", dis);
        }
        HttpClient.addRequest(request);
    }

    /**
     * The gift panel gets the fixed source type 697 and scene "live", the room's gift platform and
     * relate id, the author, and the feed's 3D, virtual-gift and recommendation settings.
     */
    protected void setupGiftView(LiveFeed liveFeed, AuchorBean auchorBean) {
        if (giftView != null) {
            giftView.setSourceType(697);
            giftView.setLiveInfo(liveStateBean.getGiftPlatform(), "live", liveFeed.relateid);
            giftView.setAuthor(auchorBean);
            giftView.setSupport3D(liveFeed.isSupport3DGift());
            giftView.setSupportVirtual(liveFeed.isSupportVirtualGift());
            giftView.setTjdot(liveFeed.tjdot);
        }
    }

    /**
     * Type -103 makes a click on this tip call onChatBottomTop through the item click listener.
     */
    public void addCollectTip(String text) {
        ChatCollectPrommBean chat = new ChatCollectPrommBean(-103, text);
        if (chatManager != null) {
            chatManager.addChat(chat);
        }
    }

    protected void onGiftPanelDismiss() {

    }

    /**
     * The gift panel shows the new heart count first, then the onHeartUpdated hook runs.
     */
    protected void updateHeart(long heart) {
        if (giftView != null) {
            giftView.updateHeart(heart);
        }
        onHeartUpdated(heart);
    }

    public void addChat(BaseChatText chat) {
        if (chatManager != null) {
            chatManager.addChat(chat);
        }
    }

    protected void setGameStatus(int status) {

    }

    /**
     * A pushed unfollow of this room's author clears the host bar's follow state, then goes
     * through onFollowResult as an unfollow.
     */
    protected void onUnfollow(UserBean user) {
        if (authorBean != null && TextUtils.equals(authorBean.getUid(), user.mUserId)) {
            if (hostFocusView != null) {
                hostFocusView.setFollowed(false);
            }
        }
        onFollowResult(false, user);
    }

    /**
     * Type -106 marks the local fans-group tip added after following the author.
     */
    private void addFansGroupFollowTip(final String authorHead) {
        FansGroupNoticeChat chat = new FansGroupNoticeChat();
        chat.setAvatar(authorHead);
        chat.type = -106;
        addChat(chat);
    }

    /**
     * Rebinds to a new or updated room like initData, but without rebinding chat or loading gifts;
     * null or invalid beans are ignored. Afterwards a share red packet may show (not in
     * LivePRoomNew) and the guess-like check runs.
     */
    public void updateData(LiveStateBean stateBean) {
        if (stateBean == null) {
            return;
        }

        if (!stateBean.isValid()) {
            return;
        }
        LivingLog.debug("LiveBase", "updateData - " + getClass().getSimpleName());
        liveStateBean = stateBean;
        if (liveStateBean == null) {
            liveStateBean = new LiveStateBean();
        }
        liveStateBean.setOnLiveDataChangeListener(liveDataListener);
        roomId = stateBean.mRelateId;
        authorBean = stateBean.mAuthorBean;
        LogManagerLite.getInstance().info("LiveBase", "updateData mAuthorBean = " + authorBean);
        LivingLog.debugWithStack("LiveBase", "mAuthorBean = " + authorBean, new Exception("applyJoinLog"));
        liveFeed = stateBean.mLiveFeed;
        // The special and party-room flags on the state bean come from the new feed.
        liveStateBean.isSpecial = liveFeed.isSpecial();
        liveStateBean.setPartyRoom(liveFeed.isPartyRoom());
        updateUserList();
        if (h5WatchGroup != null) {
            h5WatchGroup.bind(UserUtils.getToken(), authorBean, roomId);
        }

        adapterData(roomId, liveFeed, authorBean);
        if (liveFeed.hasShareRedpacket()) {
            RenqiRedPacketInfo info = liveFeed.share_redpacket_info;
            if (info != null && redPacketGroup != null && !(this instanceof LivePRoomNew)) {
                redPacketGroup.showShareRedPacket(info);
            }
        }
        checkAndShowGuessLike();
    }

    protected void showGiftByH5(int type, String uid) {

    }

    /**
     * Runs 5 s after a follow. It posts only if the viewer is still the one who followed and the
     * followed user is this room's author.
     */
    private void sendFollowThanks(final String uid, final UserBean user) {
        if (TextUtils.isEmpty(uid) || !uid.equals(UserUtilsLite.getUserId())) {
            return;
        }
        if (user == null || TextUtils.isEmpty(user.mUserId)) {
            return;
        }
        if (authorBean == null || TextUtils.isEmpty(authorBean.uid) || !authorBean.uid.equals(user.mUserId)) {
            return;
        }
        // A local chat line that needs no parsing.
        BaseChatText chatText = new BaseChatText() {
            @Override
            protected boolean parse(JSONObject jSONObject) {
                return true;
            }
        };
        // Replies come from a preference holding a JSON array; a missing or malformed value is
        // logged and the built-in text is used.
        String textResponseConcern = PreferenceManagerLite.getString("text_response_concern", "");
        String text = "";
        try {
            JSONArray dataArr = new JSONArray(textResponseConcern);
            if (dataArr.length() > 0) {
                // pick a random configured reply
                int rand = (int) (0 + (Math.random() * (dataArr.length() - 1 - 0 + 1)));
                // Math.random() times the length truncates to 0 through length - 1: with 3 replies
                // the index is 0, 1 or 2.
                text = dataArr.optString(rand);
            }
        } catch (Exception e) {
            LivingLog.debug("LiveBase", e.getLocalizedMessage());
        }
        if (TextUtils.isEmpty(text)) {
            text = "谢谢您关注我，记得要常来看我直播哦~";
        }
        String name = UserUtilsLite.getNickname();
        String nobleName = UserUtils.getNobleId();
        boolean invisible = UserUtils.isMysteryManEnabled();
        // A noble using mystery-man mode is named by the fixed alias instead of his nickname; an
        // empty name skips the line.
        if (!TextUtils.isEmpty(nobleName) && invisible) {
            name = "神秘人";
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Type -104 makes a click on this line do nothing.
        chatText.type = -104;

        chatText.text = "@" + name + " 您被我点名啦," + text;
        addChat(chatText);
    }

    protected void showMiniProfileFromH5(AuchorBean chat) {
        showMiniProfile(chat.getUid(), chat.getDisplayUid(), chat.getVerifiedName(), "", chat, false);
    }

    public void onLiveStateUpdated(LiveStateBean stateBean) {

    }

    /**
     * Handles each key of an H5 command in turn; unknown keys are skipped, and the return value is
     * always null.
     */
    protected JSONObject handleH5Command(JSONObject jsonObject) {
        Iterator<String> iterator = jsonObject.keys();
        String uid;
        while (iterator.hasNext()) {
            String key = iterator.next();
            if ("hideViews".equals(key)) {
                applyHideViews(jsonObject.optJSONObject(key));
            } else if ("setGameStatus".equals(key)) {
                setGameStatus(jsonObject.optInt(key));
            } else if ("showGift".equals(key)) {
                JSONObject showGiftObject = jsonObject.optJSONObject(key);
                uid = null;
                // showGift defaults to type 1 with no uid when the keys are absent.
                int type = 1;
                if (showGiftObject.has("uid")) {
                    uid = showGiftObject.optString("uid");
                }
                if (showGiftObject.has("type")) {
                    type = showGiftObject.optInt("type");
                }
                showGiftByH5(type, uid);
            } else if ("showMiniProfile".equals(key)) {
                JSONObject miniProfileObject = jsonObject.optJSONObject(key);
                if (miniProfileObject.has("user")) {
                    String user = miniProfileObject.optString("user");
                    if (!TextUtils.isEmpty(user)) {
                        AuchorBean auchorBean = JSONUtils.fromJson(AuchorBean.class, user);
                        if (auchorBean != null) {
                            showMiniProfileFromH5(auchorBean);
                        }
                    }
                }
            }
        }
        return null;
    }

    private void addLiveTitleTip(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ChatLocalTips tip = ChatLocalTips.createLiveTitleTip(title);
        addChat(tip);
    }

    /**
     * Central follow handler. Success for the author updates the host bar and, unless the user is
     * an invisible noble, posts one thanks line after 5 s; failure for the author toasts the
     * server message or a default and stops. Every other follow shows the success toast and
     * updates the gift panel and red packets.
     */
    protected void onFollowResult(boolean followed, UserBean chat) {
        if (followed) {
            if (authorBean != null && TextUtils.equals(authorBean.getUid(), chat.mUserId)) {
                if (chat.errno == 0) {
                    if (hostFocusView != null) {
                        hostFocusView.setFollowed(true);
                        // show is false only for a noble who may be invisible and is.
                        boolean show = NobilityManager.getInstance().canInvisible(UserUtils.getNobleId()) && UserUtils.isNobleInvisible() ? false : true;
                        if (show && !tipShowing) {
                            tipShowing = true;
                            // The viewer id is taken now, so sendFollowThanks can drop the line if
                            // the account changed during the delay.
                            final String uid = UserUtilsLite.getUserId();
                            hostFocusView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendFollowThanks(uid, chat);
                                    tipShowing = false;
                                }
                            }, 5000L);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(chat.errmsg)) {
                        ToastUtils.showToastRes(BaseApplication.getContext(), com.kailin.yohoo.R.string.ccf);
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), chat.errmsg);
                    }
                    return;
                }
            }
            // Reached for a successful author follow and for any followed user other than the
            // author.
            ToastUtils.showToastRes(playView.getActivity(), com.kailin.yohoo.R.string.cca);
            HashMap<String, Boolean> map = new HashMap<String, Boolean>();
            map.put(chat.mUserId, Boolean.TRUE);
            if (giftView != null) {
                giftView.updateFollowStates(map);
            }
            if (redPacketGroup != null) {
                redPacketGroup.onFollowed();
            }
        } else {
            // Unfollow: the host bar is reset for the author, and the gift panel marks the user as
            // not followed.
            if (authorBean != null && TextUtils.equals(authorBean.getUid(), chat.mUserId)) {
                if (hostFocusView != null) {
                    hostFocusView.setFollowed(false);
                }
            }
            HashMap<String, Boolean> map = new HashMap<String, Boolean>();
            map.put(chat.mUserId, Boolean.FALSE);
            if (giftView != null) {
                giftView.updateFollowStates(map);
            }
        }
    }

    /**
     * World gifts go into the PlayView's notice queue when it has one.
     */
    protected void addWorldGiftNotice(BaseChat chat) {
        if (playView.noticeProvider != null) {
            playView.noticeProvider.add(chat);
        }
    }

    /**
     * A gift to the author adds to the room's income for its day. A gift to the viewer himself
     * sets his local balance and posts a successful ChargeResult carrying the new balance.
     */
    protected void updateIncome(ChatGift giftChat) {
        boolean income = authorBean != null
                && TextUtils.equals(authorBean.uid, giftChat.mReceiver.getUid());
        if (income) {
            long accessDay = NumberUtils.parseLong(TimeUtils.formatDate(giftChat.creatime, "yyyyMMdd"), GiftConstant.DEFAULT_TIME);
            if (liveStateBean != null) {
                liveStateBean.updateIncome(accessDay, giftChat.getIncome());
            }
        } else {
            boolean isReceiver = TextUtils.equals(UserUtilsLite.getUserId(), giftChat.mReceiver.getUid());
            if (isReceiver) {
                WalletManager.setBalance(UserUtilsLite.getUserId(), giftChat.receiverBalance, isPRoom());
                ChargeResult result = new ChargeResult();
                result.success = true;
                result.amount = giftChat.receiverBalance;
                EventBusManager.getInstance().getBus().post(result);
            }
        }
    }

    protected JSONObject handleH5Data(JSONObject jsonObject) throws JSONException {
        return null;
    }

    /**
     * Called by dispatchGift for every gift chat that passes the throttle, before its animation is
     * queued.
     */
    protected abstract void onGift(ChatGift giftChat);

    // Party-room module hooks: LivePRoomNew overrides them; a plain room has no party room.

    /** The room is shown as a party room (the module's views switch to the party-room layout). */
    public void enterProom() {
        ProomStateGetter.getInstance().setInProom(true);
    }

    /** The party room is left. */
    public void exitProom() {
        ProomStateGetter.getInstance().setInProom(false);
    }

    /** A party room is open in this module. */
    protected boolean isProomActive() {
        // Needs both the room's party-room flag and the global in-party-room state.
        return isPRoom() && ProomStateGetter.getInstance().isInProom();
    }

    /** The user applies for a seat (link-mic) in the party room. */
    public void applyLink() {
    }

    /** The user withdraws his seat application. */
    public void cancelLink() {
    }

    /** The user's link-mic ended. */
    protected void onLinkClosed() {
    }

    /** Link mode: the room shows a link-mic session (a party room lays out its seats for it). */
    protected void setLinkMode(boolean linkMode) {
    }

    /** The live stream stopped. */
    public void onLiveStop() {
    }

    /** Hides (or shows again) the room's overlay views. */
    protected void setViewsHidden(boolean hidden) {
        // Hiding maps onto clear-screen mode.
        setClearScreen(hidden);
    }

    /** Shows (or hides) the views at the top of the room. */
    protected void setTopVisible(boolean visible) {
        if (hostFocusView != null) {
            hostFocusView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** A short tip at the top of the room, hidden again after 3 s. */
    protected void showTopTip(String text) {
        if (tipText == null || TextUtils.isEmpty(text)) {
            return;
        }
        tipText.setText(text);
        tipText.setVisibility(View.VISIBLE);
        tipText.postDelayed(() -> tipText.setVisibility(View.GONE), 3000L);
    }

    /** The room's author as the server has it now: the host bar shows the name. */
    @Override
    public void onAuthorInfo(String relateId, AuchorBean author) {
        // Only for the bound room and not in party rooms: the feed's author is replaced and the
        // host bar redrawn.
        if (author != null && liveFeed != null && hostFocusView != null && TextUtils.equals(relateId, roomId) && !liveFeed.isPRoom) {
            liveFeed.author = author;
            hostFocusView.setLiveFeed(liveFeed);
        }
    }

    /** Whether the viewer follows the author: the host bar shows "+" only when not. */
    @Override
    public void onFollowState(String uid, boolean followed) {
        // The bean's follow flag is updated too, so later reads agree with the bar.
        if (authorBean != null && TextUtils.equals(uid, authorBean.getUid())) {
            authorBean.followed = followed;
            if (hostFocusView != null) {
                hostFocusView.setFollowed(followed);
            }
        }
    }

    /** The watcher count of an active party room changed (a plain room shows it in updateHostCount). */
    protected void onWatchCountUpdate(long count) {
        if (playView != null && playView.popularityText != null) {
            playView.popularityText.setText(String.valueOf(count));
        }
    }

    /** The input bar was opened (isSpeed: the quick-speech bar). */
    protected void onInputShow(boolean isSpeed) {
    }

    /** An H5 page of the room asks about the room's layout; a plain room has none. */
    protected JSONObject handleLayoutRequest(JSONObject data) throws JSONException {
        return null;
    }

    /** An H5 page of the party room sends room data. */
    protected void updateProomData(JSONObject data) {
    }

    /** The room's data was loaded again. */
    protected void onRoomRefresh() {
    }

    /** Opens the IM chat list (count: unread messages). */
    protected void openImChat(long count) {
    }

    /** The user may manage the link-mic queue (party-room admins). */
    boolean canManageLink() {
        return false;
    }

    /** The user is in a link-mic session of the room. */
    protected boolean isInLink() {
        return false;
    }

    /** The user collected (or stopped collecting) the room. */
    public void onCollectChanged(boolean collected) {
    }

    /** Shows the views hidden for a free-contribution (or other) overlay again. */
    public void restoreViews(boolean freeContribution) {
    }

    /** The room notice changed (state, and the name of who changed it). */
    public void onNoticeUpdate(int state, String nickName) {
    }

    /** Height of the area the gift animations use above the bottom bar; 0: the default area. */
    public int getGiftAreaHeight() {
        return 0;
    }

    /** The user logged in while in the room. */
    public void onLoginSuccess() {
    }

    /** Opens the gift panel with uid as the receiver. */
    public void showGiftPanel(String uid) {
    }

    /** The user's level went up: the gift panel is refreshed (gifts unlocked by level). */
    protected void onUserLevelUp() {
        if (giftView != null) {
            giftView.refresh(false);
        }
    }

    /**
     * The count is shown as plain decimal text.
     */
    protected void updateHostCount(long count) {
        if (hostFocusView != null) {
            hostFocusView.setCount("" + count);
        }
    }

    /**
     * Acts only while invisible: switches to visible, shows the visible badge for 5 s and reports
     * it; later calls do nothing until the user is invisible again.
     */
    public void exitNobleInvisible() {
        if (!NobleInvisibleHelper.isInvisible()) {
            return;
        }
        NobleInvisibleHelper.setInvisible(false);
        showInvisibleExitTip();
        reportNobleVisible();
    }

    public void onPageSelected() {

    }

    /**
     * Enables or disables the bottom bar's PK entry.
     */
    public void updateBottomEnable(boolean enable) {
        if (bottomActionManager != null) {
            bottomActionManager.setPkEnabled(enable);
        }

    }

    /**
     * Preloads the guess-like dialog and schedules its automatic show 8 s later as message 102366,
     * replacing any pending one. Skipped in landscape, when the show manager declines for this
     * channel and user, in a PRoom that is a party room or lacks a valid server state, and while
     * the dialog already shows.
     */
    private void checkAndShowGuessLike() {
        if (liveStateBean != null && liveStateBean.watchLand) {
            return;
        }
        DispatchChannelInfo dispatchChannelInfo = playView.getChannelInfo();
        boolean shouldShow = LiveGuessLikeShowManager.INSTANCE.shouldShow(dispatchChannelInfo != null ? dispatchChannelInfo.getName() : null, UserUtilsLite.getUserId());
        LivingLog.info("LiveBase", "checkAndShowLiveGuest,shouldShow:" + shouldShow);
        if (!shouldShow) {
            return;
        }
        if (isPRoom()) {
            if (isPartyRoom()) {
                return;
            }
            if (liveFeed == null || !liveFeed.isServerStValid()) {
                return;
            }
        }

        if (guessDialog != null) {
            if (guessDialog.isShowing()) {
                return;
            }
        }

        if (guessDialog == null) {
            createGuessDialog();
        }

        if (guessDialog != null) {
            guessDialog.loadData();
        }
        handler.removeMessages(102366);
        handler.sendEmptyMessageDelayed(102366, 8000L);
    }

    /** Turns the room between portrait and landscape. */
    public void switchScreen() {
        if (playView != null) {
            DisplayUtils.setLandscape(playView.getActivity(), !playView.isLandscape());
        }
    }

    /**
     * Dismisses without throwing and drops the dialog, so the next check builds a new one.
     */
    public void releaseGuessDialog() {

        if (guessDialog != null) {
            Utils.dismissSafely(guessDialog);
            guessDialog = null;
        }

    }

    /**
     * In a multi-PK room a toast is shown and true is returned, so the H5 caller stops.
     */
    protected boolean checkMultiPk() {
        if (liveStateBean.isMultiPk) {
            ToastUtils.showToastRes(AppEnvLite.getContext(), com.kailin.yohoo.R.string.awp);
            return true;
        }
        return false;
    }

    public void onPageShown() {

    }

    /**
     * Recording hides the overlay views, stops effects and locks swiping. Stopping restores only
     * views that are not cleared and not hidden by H5, while swiping and the bottom bar come back
     * in every case.
     */
    protected void onRecordStateChanged(boolean recording) {
        this.recording = recording;
        if (recording) {
            if (playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(false);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setVisible(false);
            }
            if (gradualLayout != null) {
                gradualLayout.setVisibility(View.INVISIBLE);
            }
            if (hotWordView != null) {
                hotWordView.hide();
            }
            if (hostFocusView != null) {
                hostFocusView.setVisibility(View.INVISIBLE);
            }
            if (tipText != null) {
                tipText.setVisibility(View.GONE);
            }
            if (userListView != null) {
                userListView.setVisibility(View.GONE);
            }
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(View.GONE);
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShow(false);
            }
            if (voteSurface != null) {
                voteSurface.setVisibility(View.INVISIBLE);
            }
            if (giftGroup != null) {
                giftGroup.setRecordVisible(false);
                giftGroup.stopEffects();
            }
            if (subscriptViewGroup != null) {
                subscriptViewGroup.setVisibility(View.INVISIBLE);
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setHidden(true);
            }
            if (flyManager != null) {
                flyManager.setEnable(false);
            }
        } else {
            if (!clearScreen) {
                if (gradualLayout != null) {
                    boolean hide = playUiHideControl != null ? playUiHideControl.isMsgsHidden() : false;
                    if (!hide) {
                        gradualLayout.setVisibility(View.VISIBLE);
                        if (hotWordView != null) {
                            hotWordView.show();
                        }
                    }
                }
                if (tipText != null) {
                    boolean hide = playUiHideControl != null ? playUiHideControl.isMoreLiveBtnHidden() : false;
                    if (!hide) {
                        // The more-live button comes back only in portrait, non-party, non-PK
                        // rooms.
                        if (liveStateBean == null || (!liveStateBean.watchLand && !isPartyRoom() && !liveStateBean.isPK() && !liveStateBean.isMultiPk)) {
                            tipText.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (userListView != null) {
                    boolean hide = playUiHideControl != null ? playUiHideControl.isUserListHidden() : false;
                    if (!hide) {
                        userListView.setVisibility(View.VISIBLE);
                    }
                }
                if (popularityAnimView != null) {
                    boolean hide = playUiHideControl != null ? playUiHideControl.isUserCountHidden() : false;
                    if (!hide) {
                        popularityAnimView.setVisibility(View.VISIBLE);
                    }
                }
                if (tuhaoEnterView != null) {
                    tuhaoEnterView.setShow(true);
                }
                if (voteSurface != null) {
                    boolean hide = playUiHideControl != null ? playUiHideControl.isHeartEmitterHidden() : false;
                    if (!hide) {
                        voteSurface.setVisibility(View.VISIBLE);
                    }
                }
                if (giftGroup != null) {
                    boolean hide = playUiHideControl != null ? playUiHideControl.isGiftEffectHidden() : false;
                    if (!hide) {
                        giftGroup.setRecordVisible(true);
                    }
                }
                // Activity icons stay hidden during PK.
                if (liveStateBean == null || !liveStateBean.isPK()) {
                    boolean hideActivity = playUiHideControl != null ? playUiHideControl.isActivityHidden() : false;
                    subscriptViewGroup.setShow(!hideActivity);
                }
            }
            if (playView.scrollController != null) {
                playView.scrollController.setScrollEnabled(true);
            }
            if (bottomActionManager != null) {
                bottomActionManager.setVisible(true);
            }
            if (hostFocusView != null) {
                boolean hide = playUiHideControl != null ? playUiHideControl.isAnchorHidden() : false;
                if (!hide) {
                    hostFocusView.setVisibility(View.VISIBLE);
                }
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.setHidden(clearScreen);
            }
            if (flyManager != null) {
                flyManager.setEnable(!clearScreen);
            }
        }
        // The red packet group, the fans-group indicator and the bottom bar hear of both
        // transitions.
        if (redPacketGroup != null) {
            redPacketGroup.setRecording(recording);
        }
        fansGroupTaskIndicator.refresh();
        if (bottomActionManager != null) {
            bottomActionManager.setRecording(recording);
        }
    }

    /**
     * Clearing hides the overlay views and gift effects; unclearing shows each view again unless
     * its PlayUIHideControl flag keeps it hidden. The helpers after the branch get the flag either
     * way.
     */
    public void setClearScreen(boolean isClear) {
        LivingLog.debug("LiveBase", "clearScreen - " + getClass().getSimpleName());
        LogManager.getInstance().debug("clear screen");
        clearScreen = isClear;
        if (isClear) {
            if (gradualLayout != null) {
                gradualLayout.setVisibility(View.INVISIBLE);
            }
            if (hotWordView != null) {
                hotWordView.hide();
            }
            if (hostFocusView != null) {
                hostFocusView.setShow(false);
            }
            if (tipText != null) {
                tipText.setVisibility(View.GONE);
            }
            if (userListView != null) {
                userListView.setVisibility(View.GONE);
            }
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(View.GONE);
            }
            if (subscriptViewGroup != null) {
                subscriptViewGroup.setShow(false);
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShow(false);
            }
            if (voteSurface != null) {
                voteSurface.setVisibility(View.INVISIBLE);
            }
            if (giftGroup != null) {
                giftGroup.setEffectVisible(false);
                // Effects in flight are dropped, not only hidden.
                giftGroup.clearEffects();
            }
            if (playView.chipGiftContainer != null) {
                playView.chipGiftContainer.hide();
            }
            if (liveNoticeView != null) {
                liveNoticeView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (gradualLayout != null) {
                boolean hide = playUiHideControl != null ? playUiHideControl.isMsgsHidden() : false;
                if (!hide) {
                    gradualLayout.setVisibility(View.VISIBLE);
                    if (hotWordView != null) {
                        hotWordView.show();
                    }
                }
            }
            if (hostFocusView != null) {
                hostFocusView.setShow(true);
            }
            if (tipText != null) {
                boolean hide = playUiHideControl != null ? playUiHideControl.isMoreLiveBtnHidden() : false;
                // The more-live button stays hidden in party rooms, landscape, PK and multi-PK.
                if (!hide && !isPartyRoom()) {
                    if (liveStateBean == null || !liveStateBean.watchLand && !liveStateBean.isPK() && !liveStateBean.isMultiPk) {
                        tipText.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (userListView != null) {
                boolean hide = playUiHideControl != null ? playUiHideControl.isUserListHidden() : false;
                if (!hide) {
                    userListView.setVisibility(View.VISIBLE);
                }
            }
            if (popularityAnimView != null) {
                boolean hide = playUiHideControl != null ? playUiHideControl.isUserCountHidden() : false;
                if (!hide) {
                    popularityAnimView.setVisibility(View.VISIBLE);
                }
            }
            if (subscriptViewGroup != null) {
                boolean hideActivity = playUiHideControl != null ? playUiHideControl.isActivityHidden() : false;
                boolean isPK = liveStateBean != null ? liveStateBean.isPK() : false;
                if (!hideActivity && !isPK) {
                    subscriptViewGroup.setShow(true);
                }
            }
            if (tuhaoEnterView != null) {
                tuhaoEnterView.setShow(true);
            }
            if (voteSurface != null) {
                boolean hide = playUiHideControl != null ? playUiHideControl.isHeartEmitterHidden() : false;
                if (!hide) {
                    voteSurface.setVisibility(View.VISIBLE);
                }
            }
            if (giftGroup != null) {
                boolean hide = playUiHideControl != null ? playUiHideControl.isGiftEffectHidden() : false;
                if (!hide) {
                    giftGroup.setEffectVisible(true);
                }
            }
        }
        if (snaper != null) {
            snaper.setClearScreen(isClear);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setClearScreen(clearScreen);
        }
        if (flyManager != null) {
            flyManager.setEnable(!isClear);
        }
        if (recorderGroup != null) {
            recorderGroup.setClearScreen(isClear);
        }

        // Room notices show only when the screen is not cleared and H5 has not hidden them.
        boolean showNotice = !isClear && (playUiHideControl == null || !playUiHideControl.isRoomNoticeHidden());
        setNoticeVisible(showNotice);

        if (playView != null) {
            boolean showGift = !isClear && (playUiHideControl == null || !playUiHideControl.isGiftEffectHidden());
            playView.setGiftEffectVisible(showGift);
        }

        // Without a hide control the task board counts as shown and is refreshed.
        boolean showTaskBoard = playUiHideControl != null ? !playUiHideControl.isTaskBoardHidden() : true;
        if (showTaskBoard) {
            fansGroupTaskIndicator.refresh();
        }
        if (bottomActionManager != null) {
            bottomActionManager.setClearScreen(clearScreen);
        }
    }

    /** Opens the gift panel (from: which button opened it). */
    public void openGiftPanel(String from) {
        // The opener name is not used in this class.
        if (giftView != null) {
            giftView.show(true);
        }
    }

    /**
     * Announcement chats update the notice group; only an update with non-empty notice text is
     * also added to the chat list.
     */
    protected void handleAnnouncement(BaseChat chat) {
        if (chat instanceof ChatLiveAnnouncement) {
            ChatLiveAnnouncement announcement = (ChatLiveAnnouncement) chat;
            noticeGroup.updateAnnouncement(announcement);
            LiveAnnouncement liveAnnouncement = announcement.liveAnnouncement;
            if (liveAnnouncement.type == LiveAnnouncement.TYPE_UPDATE && !TextUtils.isEmpty(liveAnnouncement.notice)) {
                addChat(announcement);
            }
        }
    }

    /**
     * Needs the H5 group, which destroy sets to null.
     */
    @NotNull
    @Override
    public WatchMoreWanView getWatchMoreWanView() {
        return h5WatchGroup.getWatchMoreWanView();
    }

    protected void onWatchMoreSettings() {

    }

    /** Opens the private chat with the room's author. */
    protected void openPrivateLetter() {
        // Opens only when an author is bound and the host is a BaseFragmentActivity; the chat
        // opens in portrait layout and dimmed.
        if (authorBean != null && playView != null && playView.getActivity() instanceof BaseFragmentActivity) {
            playView.chatDialogManager.showChatDialog(authorBean, (BaseFragmentActivity) playView.getActivity(), false, false, true);
        }
    }

    /**
     * Uses the PlayView's current notice group.
     */
    protected void updateAnnouncement(LiveAnnouncement announcement) {
        if (playView != null) {
            WatchNoticeGroup noticeGroup = playView.noticeGroup;
            if (noticeGroup != null) {
                noticeGroup.setAnnouncement(announcement);
            }
        }
    }

    @Override
    public void showWatchMoreWan() {
        LivingLog.error(WatchMoreWanView.Companion.getTAG(), "弹窗弹起");
        h5WatchGroup.showWanDialog();
    }

    /** The feedback item of the "more" menu opens the feedback screen. */
    protected void onWatchMoreFeedback() {
        if (playView != null && playView.getActivity() != null) {
            playView.getActivity().startActivity(new android.content.Intent(playView.getActivity(), com.bralefen.feedback.FeedbackActivity.class));
        }
    }

    protected void updateFans(long fans) {

    }

    /**
     * hasData is read before the new list is set; if the adapter was empty, the list scrolls to
     * its start 500 ms later, once the new rows have been laid out.
     */
    public void updateUserList() {
        boolean hasData = false;
        if (userListAdapter != null && liveStateBean != null && liveStateBean.mUserList != null) {
            hasData = userListAdapter.hasData();
            userListAdapter.setData(liveStateBean.mUserList, liveStateBean.mNamingList);
        }
        if (!hasData) {
            if (userListView != null) {
                userListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userListView.scrollToPosition(0);
                    }
                }, 500L);
            }
        }
    }

    protected void onExtraButtonClick() {

    }

    @Override
    public void onCloseClick() {
        if (playView.onCloseLiveClickListener != null) {
            playView.onCloseLiveClickListener.onClose();
        }
    }

    public void onChatBottomTop() {

    }

    public void onPageHidden() {

    }

    /**
     * The dialog can load more channel rooms only when the host activity implements
     * ChannelLoadHelper; otherwise it gets null.
     */
    private void createGuessDialog() {
        LiveChannelDataLoader.ChannelLoadHelper channelLoadHelper = null;
        if (playView != null && playView.getActivity() instanceof LiveChannelDataLoader.ChannelLoadHelper)
            channelLoadHelper = (LiveChannelDataLoader.ChannelLoadHelper) playView.getActivity();

        DispatchChannelInfo dispatchChannelInfo = playView.getChannelInfo();
        guessDialog = new LiveGusseDialog(playView.getActivity(), roomId, dispatchChannelInfo, channelLoadHelper);
        // Dismissing cancels the pending auto-dismiss, message 100.
        guessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeMessages(100);
            }
        });
    }

    protected void onH5Config(JSONObject jsonObject) {

    }

    @Override
    public void onMoreClick() {
        // The bottom bar opens the "more" sheet itself.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "more_button_click");
    }

    /**
     * Final teardown: releases the state bean, cancels the badge timer, drops widget references so
     * later calls skip them, and stops the shared screenshot listener and the countdown started in
     * the constructor.
     */
    public void destroy() {
        LivingLog.debug("LiveBase", "destroy");
        if (liveStateBean != null) {
            liveStateBean.destroy();
        }
        if (nobleBadgeView != null) {
            nobleBadgeView.removeCallbacks(hideNobleRunnable);
        }
        buffGiftManager = null;
        nobleBadgeView = null;
        popularityAnimView = null;
        bottomActionManager = null;
        moreView = null;
        snaper = null;
        recorderGroup = null;
        chipGiftContainer = null;
        chatManager = null;
        hostFocusView = null;
        flyManager = null;
        giftGroup = null;
        tuhaoEnterView = null;
        voteSurface = null;
        h5WatchGroup = null;
        redPacketGroup = null;
        fansGroupTaskIndicator.destroy();
        ScreenShotListenManager.getInstance().stopListen();
        ScreenShotListenManager.getInstance().setListener(null);
        CountDownManager.getInstance().stop();
        handler.removeMessages(100);
    }

    /**
     * In this class a party-room command from H5 only resets the shared party-room state.
     */
    protected void onH5ProomCommand(JSONObject jsonObject) {
        ProomStateGetter.getInstance().reset();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // 100: auto-dismiss the guess-like dialog, 102366: auto-show it
        switch (msg.what) {
            case 100:
                if (guessDialog != null) {
                    // A dialog the user is dragging is left open.
                    if (!guessDialog.isDragging()) {
                        Utils.dismissSafely(guessDialog);
                    }
                }
                break;

            case 102366:
                // The automatic show happens once per PlayView and never during PK; it then
                // schedules the auto-dismiss after 8000 ms and stores that the list was shown.
                if (playView.guessLikeShown || isPking()) {
                    break;
                }
                playView.guessLikeShown = true;
                LiveGuessManagerKt.reportGuessShow(AppEnvLite.getContext(), "auto");
                showGuessLike(false, true);
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100, 8000L);
                PreferenceManager.setGuessLikeShown(true);
                break;
        }
    }

    /**
     * New rooms go into the channel's dispatch list; an open guess dialog then gets the whole
     * list, the more flag and whether loading is over.
     */
    public void appendLiveList(List<LiveFeed> newFeedList, boolean morePage, boolean over) {
        DispatchChannelInfo dispatchChannelInfo = playView.getChannelInfo();
        if (dispatchChannelInfo != null) {
            dispatchChannelInfo.appendLiveList(newFeedList, morePage);
        }
        if (guessDialog != null && dispatchChannelInfo != null) {
            List<LiveFeed> feedList = dispatchChannelInfo.getDispatchFeeds();
            guessDialog.appendFeeds(feedList, dispatchChannelInfo.getMore(), over);
        }
    }

    public void onActivityResume() {
    }

    protected void onHeartUpdated(long heart) {
    }

    /**
     * Needs an author and a feed; the manager sends the gift to the author in this room.
     */
    @Override
    public void sendFastGift(FastGift gift) {
        if (authorBean == null || liveFeed == null) {
            return;
        }
        if (null != fastGiftManager) {
            fastGiftManager.send(playView.getActivity(), gift, authorBean.getUid(), liveFeed.relateid);
        }
    }

    /**
     * Entry for gift chats: throttles type 29, shows repeat gifts of public-room types, calls
     * onGift, then queues the animation, updates income and refreshes the panel when the buff
     * manager asks.
     */
    public void dispatchGift(ChatGift chat) {
        if (chat == null) {
            return;
        }

        if (chat.type == 29) {
            // In rooms with more than 10000 watches only one type-29 chat per 300000 ms passes:
            // with 12000 watches, one 2 min after the last is dropped and one 6 min after passes
            // and restarts the window. Smaller rooms pass every time but still move the stamp.
            if (liveStateBean.getWatches() > 10000L && System.currentTimeMillis() - stampTime < 300000L) {
                return;
            }
            stampTime = System.currentTimeMillis();
        } else if (chat.type == 30 && ChatGift.isPublic_room_type(chat.public_room_type)) {
            GiftBean giftBean = chat.mGiftBean;
            if (giftBean != null) {
                GiftRelativeInfo relativeInfo = giftBean.relativeInfo;
                if (relativeInfo != null) {
                    GiftPropertyBean propertyBean = relativeInfo.property;
                    // A repeat gift whose public_room_type passes isPublic_room_type goes to
                    // ProomQuanMaiGiftShowManager, unless it came with a linked room id.
                    if (propertyBean != null && propertyBean.repeatGift == 1 && TextUtils.isEmpty(chat.link_room_id)) {
                        proomQuanMaiGiftShowManager.show(chat);
                    }
                }
            }
        }
        onGift(chat);

        // Animation and income need sender, receiver and gift. Normal gifts add income and
        // animate; sun gifts only animate.
        if (chat.mAuthorBean != null && chat.mReceiver != null) {
            if (chat.mGiftBean == null) {
                return;
            }
            if (chat.mGiftBean.isGift()) {
                updateIncome(chat);

                playView.initGiftGroup();
                if (giftGroup != null) {
                    giftGroup.addGift(chat);
                }
            } else if (chat.mGiftBean.isSunGift()) {
                playView.initGiftGroup();
                if (giftGroup != null) {
                    giftGroup.addGift(chat);
                }
            }

            if (buffGiftManager != null) {
                // The panel is refreshed when the buff manager reports a change from this gift.
                if (buffGiftManager.onGift(chat)) {
                    if (giftView != null) {
                        giftView.refresh(false);
                    }
                }
            }
        }
    }

    /**
     * Counts the tap and takes a screenshot that shows the hot-word bar again.
     */
    @Override
    public void onCutScreenClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_cutscreen");
        shareScreenshot(false);
    }

    protected boolean isSpecialMode() {
        return false;
    }

    /**
     * Type 10 is an entry carrying a user; 1401 carries the audience's knight bus data; other
     * types are ignored.
     */
    public void dispatchJoinQuit(IJoinQuit chat) {
        int type = chat.getType();
        if (type == 10) {
            AuchorBean newAuchor = chat.getAuchorBean();
            if (newAuchor == null) {
                return;
            }

            // For the viewer's own entry, the mount sound is on only when his activity equipment
            // has a mount voice id.
            if (TextUtils.equals(newAuchor.uid, UserUtilsLite.getUserId())) {
                newAuchor.vehicle_enable = (newAuchor.equipments != null && newAuchor.equipments.activity != null
                        && newAuchor.equipments.activity.mounts_voice != null
                        && !TextUtils.isEmpty(newAuchor.equipments.activity.mounts_voice.id)) ? true : false;
            }

            if (newAuchor != null && tuhaoEnterView != null) {
                // One banner per entry, checked in order: mount, invite, new noble, then newbie,
                // which shows only for the viewer himself.
                if (newAuchor.isMountEnterEquipmentEnable()) {
                    newAuchor.newbiew = false;
                    newAuchor.isNewNoble = false;
                    tuhaoEnterView.showMountEnter(newAuchor);
                    LogManager.getInstance().debug("play-土豪进场, roomId:" + chat.getRelateid() + ", medal:" + newAuchor.getTuHaoMedal() + ",official:" + newAuchor.isOfficial() + " uid:" + newAuchor.getUid() + ", level:" + newAuchor.level + ", name:" + newAuchor.getVerifiedName() + ", newbie:" + newAuchor.newbiew);
                } else if (newAuchor.isInvite) {
                    newAuchor.newbiew = false;
                    tuhaoEnterView.showInviteEnter(newAuchor, TextUtils.equals(newAuchor.getUid(), UserUtilsLite.getUserId()));
                } else if (newAuchor.isNewNoble) {
                    newAuchor.newbiew = false;
                    tuhaoEnterView.showNobleEnter(newAuchor, TextUtils.equals(newAuchor.getUid(), UserUtilsLite.getUserId()));
                } else if (newAuchor.newbiew && TextUtils.equals(newAuchor.getUid(), UserUtilsLite.getUserId())) {
                    newAuchor.newbiew = true;
                    tuhaoEnterView.showNewbieEnter(newAuchor, true);
                }
            }
        } else if (type == 1401) {
            // The chat is cast to ChatAudiences; the knight bus shows in the user list only when
            // the bean says display, otherwise it is removed.
            ChatAudiences audiences = (ChatAudiences) chat;
            KnightGroupBusBean knightGroupBusBean = audiences.knightGroupBusBean;
            if (knightGroupBusBean != null && knightGroupBusBean.display) {
                userListAdapter.setKnightGroupBus(true, knightGroupBusBean);
                LivingLog.info("KnightGroupTag", "maixu setKnightGroupData");
            } else {
                userListAdapter.setKnightGroupBus(false, null);
                LivingLog.info("KnightGroupTag", "maixu knightGroupBusBean == null || !knightGroupBusBean.display");
            }
        }
    }

    /**
     * Text chats may also fly across the screen depending on their type; every chat is then added
     * to the list.
     */
    public void dispatchChatText(BaseChatText chat) {
        int type = chat.type;
        switch (type) {
            case 159:
                if (chat instanceof ChatFansGroupMemberLevel) {
                    ChatFansGroupMemberLevel chatLevel = (ChatFansGroupMemberLevel) chat;
                    if (flyManager != null) {
                        flyManager.addFansLevel(chatLevel);
                    }
                }
                break;
            case 36:
                if (chat.type == 36) {
                    if (chat.mAuthorBean != null) {
                        // Entries fly only from users at or above the configured fly level. The
                        // viewer's own entry also raises his stored level when the server's is
                        // higher, and refreshes the gift panel.
                        if (chat.mAuthorBean.level >= PreferenceManager.getFlyLevel()) {
                            if (flyManager != null) {
                                flyManager.addCome(chat);
                            }
                        }

                        if (UserUtilsLite.getUserId().equals(chat.mAuthorBean.getUid())) {
                            int oldLevel = UserUtilsLite.getUserLevel();
                            int newLevel = chat.mAuthorBean.level;
                            if (oldLevel < newLevel) {
                                UserUtils.setLevel(newLevel);
                                onUserLevelUp();
                            }
                        }
                    }
                } else {
                    if (flyManager != null) {
                        if (chat.mAuthorBean != null) {
                            flyManager.addCome(chat);
                        }
                    }
                }
                break;
            case 9:
                if (chat instanceof ChatMsg) {
                    ChatMsg msg = (ChatMsg) chat;
                    // Comments fly when they carry a gift level or a gift comment id.
                    if (msg.giftLevel > 0 || msg.giftComment > 0) {
                        flyManager.addComment(msg);
                    }
                }
                break;
        }
        addChat(chat);
    }

    /**
     * Called when leaving a room: undoes H5 hides, releases each widget's room state, dismisses
     * dialogs, clears the room fields and cancels the automatic guess-like show. The widgets stay
     * for the next room.
     */
    public void releaseRoom() {
        LivingLog.debug("LiveBase", "releaseRoom - " + getClass().getSimpleName());

        restoreHiddenViews();
        if (this.buffGiftManager != null) {
            this.buffGiftManager.release();
        }

        if (nobleBadgeView != null) {
            nobleBadgeView.removeCallbacks(hideNobleRunnable);
        }
        if (liveStateBean != null) {
            liveStateBean.releaseRoom();
        }
        if (snaper != null) {
            snaper.release();
        }
        if (recorderGroup != null) {
            recorderGroup.release();
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.release();
        }
        // The host bar stays hidden until adapterData shows it for the next room.
        if (hostFocusView != null) {
            hostFocusView.release();
            hostFocusView.setVisibility(View.INVISIBLE);
        }
        if (userListAdapter != null && liveStateBean != null) {
            userListAdapter.clear();
        }
        if (popularityAnimView != null) {
            popularityAnimView.setVisibility(View.INVISIBLE);
            popularityAnimView.clear();
        }
        if (flyManager != null) {
            flyManager.clear();
        }
        if (giftGroup != null) {
            giftGroup.clearEffects();
            giftGroup.release();
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.release();
        }
        if (playView.noticeProvider != null) {
            playView.noticeProvider.clear();
        }
        if (voteSurface != null) {
            voteSurface.reset();
            voteSurface.setVisibility(View.GONE);
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.release();
        }
        if (redPacketGroup != null) {
            redPacketGroup.release();
        }
        if (subscriptViewGroup != null) {
            subscriptViewGroup.release(roomId);
        }

        if (tipText != null) {
            tipText.setVisibility(View.GONE);
        }
        if (guessDialog != null) {
            guessDialog.dismiss();
        }
        if (giftView != null) {
            giftView.release();
        }

        if (profileGroup != null) {
            profileGroup.release();
        }

        if (lotteryDialog != null) {
            lotteryDialog.dismiss();
        }

        if (bottomActionManager != null) {
            bottomActionManager.release();
            bottomActionManager.showGiftNewTips(false);
        }

        if (externalGiftManager != null) {
            externalGiftManager.release();
        }

        if (addTagDialog != null && addTagDialog.isShowing()) {
            addTagDialog.dismiss();
        }
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }

        fansGroupTaskIndicator.release();

        // Author, feed and room id are cleared after the widgets that may read them have been
        // released.
        authorBean = null;
        LogManagerLite.getInstance().info("LiveBase", "releaseRoom mAuthorBean = " + authorBean);
        LivingLog.debugWithStack("LiveBase", "mAuthorBean = null", new Exception("applyJoinLog"));
        liveFeed = null;
        roomId = null;
        ScreenShotListenManager.getInstance().stopListen();
        guessDialog = null;
        if (hotWordView != null) {
            hotWordView.release();
        }
        handler.removeMessages(102366);
    }

    /**
     * Dispatches non-text room chats by type; PK and link chats are logged first. Link, PK and
     * stream cases return early while the activity's compatState is set.
     */
    public void dispatchOther(BaseChat chat) {
        boolean isPk = chat instanceof ChatPk;
        if (isPk || chat instanceof ChatLink) {
            LogManager.getInstance().info("pk_new", "LiveBase>dispatchOther>chat-pktype:" + chat.type);
        }
        int type = chat.type;
        switch (type) {
            // Ends the live: snapshot and share stop, a status chat updates the author's charm,
            // then minisize state 4 is posted or the finish view shown, the listener told and the
            // guess dialog closed.
            case 3: {
                if (snaper != null) {
                    snaper.stop();
                }
                if (shareGroup != null) {
                    shareGroup.close();
                }
                if (chat instanceof ChatStatus) {
                    authorBean.charmlevel = ((ChatStatus) chat).charmlevel;
                    authorBean.charmexp = ((ChatStatus) chat).charmexp;
                }
                if (((WatchesListActivity) playView.getActivity()).getMinisizeMode() == 1) {
                    MinisizeWatchInfo data = new MinisizeWatchInfo();
                    data.setState(4);
                    EventBusManager.getInstance().getBus().post(data);
                } else {
                    playView.showFinishView(roomId, liveFeed, authorBean, true);
                }
                if (playView.onLiveStateListener != null) {
                    playView.onLiveStateListener.onLiveFinish();
                }
                if (guessDialog != null) {
                    guessDialog.dismiss();
                }
                break;
            }

            case 31:
                if (chat instanceof ChatGongmu) {
                    showLiveNotice(((ChatGongmu) chat).getTitle(), chat.text);
                }
                break;

            case 33:
                if (liveFeed != null) {
                    liveFeed.setPause(true);
                }
                if (playView.onLiveStateListener != null) {
                    playView.onLiveStateListener.onLivePause();
                }
                break;

            case 34:
                if (liveFeed != null) {
                    liveFeed.setPause(false);
                }
                if (playView.onLiveStateListener != null) {
                    playView.onLiveStateListener.onLiveResume();
                }
                break;

            // The overlay is destroyed before the activity finishes; the toast shows the kick text
            // or a default.
            case 37:
                destroy();
                playView.getActivity().finish();
                if (chat instanceof ChatKickOut) {
                    ToastUtils.showToast(AppEnvLite.getContext(), ((ChatKickOut) chat).text);
                    break;
                }
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailin.yohoo.R.string.a7h));
                break;

            case 51:
                if (playView.onLiveStateListener != null) {
                    playView.onLiveStateListener.onRefresh();
                }
                break;

            case 55:
            case 103:
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_APPLY_CONNECT-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).compatState);
                if (((WatchesListActivity) playView.getActivity()).compatState) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onLinkStart((ChatLink) chat);
                }
                break;

            case 57:
                LivingLog.debug("updateSyncpullCompat",
                        "ChatState.ChatType.TYPE_LIANMAI_KICK-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).compatState);
                if (((WatchesListActivity) playView.getActivity()).compatState) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onLinkStop((ChatLink) chat);
                }
                break;

            case 58:
                LivingLog.debug("updateSyncpullCompat",
                        "ChatState.ChatType.TYPE_LIANMAI_QUIT-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).compatState);
                if (((WatchesListActivity) playView.getActivity()).compatState) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onLinkStop((ChatLink) chat);
                }
                break;

            case 62:
                LivingLog.debug("updateSyncpullCompat",
                        "ChatState.ChatType.TYPE_LIANMAI_ZHUBO_OFFLINE-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).compatState);
                if (((WatchesListActivity) playView.getActivity()).compatState) {
                    return;
                }
                playView.onLinkStop(null);
                break;

            case 66:
                if (chat instanceof ChatSimiPay) {
                    ChatSimiPay pay = (ChatSimiPay) chat;
                    // Income counts only for payments to the author that the viewer did not send
                    // himself.
                    if (pay != null && authorBean != null && TextUtils.equals(authorBean.getUid(), pay.mReceiver.getUid())) {
                        long accessDay = NumberUtils.parseLong(TimeUtils.formatDate(pay.creatime, "yyyyMMdd"), GiftConstant.DEFAULT_TIME);
                        if (liveStateBean != null && !UserUtilsLite.getUserId().equals(pay.mSender.getUid())) {
                            liveStateBean.updateIncome(accessDay, pay.receiver_income_p_seven_days);
                        }
                    }
                }
                break;

            case 68:
                // World gifts are not shown in party rooms.
                if (isPartyRoom()) {
                    return;
                }
                if (chat instanceof ChatGiftWorld) {
                    ChatGiftWorld giftPacket = (ChatGiftWorld) chat;
                    if (giftPacket != null && giftPacket.mAuthorBean != null && giftPacket.mReceiver != null && giftPacket.mGiftBean != null
                            && playView.noticeProvider != null) {
                        addWorldGiftNotice(giftPacket);
                        LogManager.getInstance().debug("world-gift,play receive msg, sender:" + giftPacket.mAuthorBean.getUid() + ", relateId:" + giftPacket.getRelateid() + ", giftName:" + giftPacket.mGiftBean.giftname);
                    }
                }
                break;

            case 73:
            case 80:
            case 134:
                if (playView.noticeProvider != null) {
                    playView.noticeProvider.add(chat);
                    LogManager.getInstance().debug("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
                break;

            case 81:
                if (chat == null) {
                    return;
                }
                if (chat instanceof ChatGiftDelay) {
                    ChatGiftDelay delay = (ChatGiftDelay) chat;
                    // The delay toast shows only when the gift group says gifts to that receiver
                    // from this viewer are delayed.
                    if (giftGroup != null && giftGroup.isGiftDelayed(delay.receiverid, UserUtilsLite.getUserId(), true)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.text);
                    }
                }
                break;

            case 84:
                // Shared videos fly only in portrait, with the room author set as receiver.
                if (liveStateBean != null && liveStateBean.watchLand) {
                    return;
                }
                if (chat instanceof ChatShareVideo) {
                    ChatShareVideo video = (ChatShareVideo) chat;
                    if (flyManager != null) {
                        video.receiver = authorBean;
                        flyManager.addShareVideo(video);
                    }
                }
                break;

            case 94:
                if (chat instanceof ChatMusicSwitch) {
                    if (liveStateBean != null) {
                        liveStateBean.setDianGeStatus(((ChatMusicSwitch) chat).switch_allow);
                    }
                }
                break;

            case 98:
                LivingLog.debug("updateSyncpullCompat",
                        "ChatState.ChatType.TYPE_LIANMAI_SWITCHSTREAM-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).compatState);
                if (((WatchesListActivity) playView.getActivity()).compatState) {
                    return;
                }
                if (chat instanceof ChatLink) {
                    playView.onLinkUpdate((ChatLink) chat);
                }
                break;

            case 104:
                h5WatchGroup.dispatchChat(chat);
                break;

            case 105:
                dispatchH5Chat(chat);
                break;

            case 107:
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_PK_READY-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).compatState);
                if (((WatchesListActivity) playView.getActivity()).compatState) {
                    return;
                }
                // PK mode is set only when the PlayView accepts the PK chat.
                if (isPk && playView.handlePk((ChatPk) chat)) {
                    liveStateBean.setPK(true);
                }
                break;

            case 110:
                if (chat instanceof ChatGift) {
                    ChatGift giftChat = (ChatGift) chat;
                    if (giftChat.mReceiver != null) {
                        GiftBean mGiftBean = giftChat.mGiftBean;
                        if (mGiftBean != null && mGiftBean.isGift()) {
                            if (authorBean != null && TextUtils.equals(authorBean.uid, giftChat.mReceiver.uid)) {
                                long accessDay = NumberUtils.parseLong(TimeUtils.formatDate(giftChat.creatime, "yyyyMMdd"), GiftConstant.DEFAULT_TIME);
                                if (liveStateBean != null) {
                                    liveStateBean.updateIncome(accessDay, giftChat.getIncome());
                                }
                            }
                        }
                    }
                }
                break;

            case 111:
                // PK over: the buff state, PK flag and gift platform reset before the compatState
                // check, so they apply in every state.
                if (bottomActionManager != null) {
                    bottomActionManager.updateBuffState(liveStateBean.isPK(), liveStateBean.isShowBuff());
                    LivingLog.debug("GiftListBean", "ChatState.ChatType.TYPE_LIANMAI_PK_OVER----mStateBean.isShowBuff()==" + liveStateBean.isShowBuff());
                }
                liveStateBean.setPKing(false);
                if (giftView != null) {
                    giftView.setGiftPlatform(liveStateBean.getGiftPlatfromSkipPK());
                }
                LivingLog.debug("updateSyncpullCompat", "ChatState.ChatType.TYPE_LIANMAI_PK_OVER-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).compatState);
                if (((WatchesListActivity) playView.getActivity()).compatState) {
                    return;
                }
                if (isPk) {
                    ChatPk pk = (ChatPk) chat;
                    playView.onPkMessage(pk, false);
                }
                break;

            case 119:
                if (chat == null) {
                    return;
                }
                handleAnnouncement(chat);
                break;

            case 123:
            case 131:
                // Type 123 is skipped in party rooms; 131 always goes to the notice queue.
                if (type == 123 && isPartyRoom()) {
                    return;
                }
                if (playView.noticeProvider != null) {
                    playView.noticeProvider.add(chat);
                    LogManager.getInstance().debug("notice,play receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                }
                break;

            case 127:
            case 270:
                subscriptViewGroup.dispatchChat(chat);
                break;

            case 144:
                if (chat instanceof ChatChipGift) {
                    ChipGiftBean chipGiftBean = ((ChatChipGift) chat).chipGiftBean;
                    // Chip gifts are stamped with this room and its author before being queued.
                    if (authorBean != null) {
                        chipGiftBean.uid = authorBean.uid;
                    }
                    chipGiftBean.roomid = roomId;
                    playView.chipGiftContainer.addChipGift(chipGiftBean);
                }
                break;

            case 154:
                LivingLog.debug("updateSyncpullCompat",
                        "ChatState.ChatType.TYPE_STREAM-- currentCompatState==" + ((WatchesListActivity) playView.getActivity()).compatState);
                if (((WatchesListActivity) playView.getActivity()).compatState) {
                    return;
                }
                if (chat instanceof ChatStream) {
                    ChatStream playStream = (ChatStream) chat;
                    // A stream change needs a listener and a non-empty stream name.
                    if (playView.onLiveStateListener != null && !TextUtils.isEmpty(playStream.stream)) {
                        playView.onLiveStateListener.onStreamChanged(playStream.streamType, playStream.stream, playStream.relay);
                    }
                }
                break;

            case 181:
                if (chat instanceof ChatActiveDialog) {
                    handleActiveDialog(((ChatActiveDialog) chat).pushActiveDialogBean);
                }
                break;

            case 195:
                if (chat instanceof ChatAccessDay) {
                    updateAccessDay((ChatAccessDay) chat);
                }
                break;

            case 217:
                if (chat instanceof ChatLottery) {
                    ChatLottery lottery = (ChatLottery) chat;
                    LotteryBean bean = lottery.info;
                    if (bean == null || bean.status != 1) {
                        return;
                    }
                    // Same countdown as the lottery_v2 sync, timed from the chat; only status 1
                    // starts it.
                    hostFocusView.startLotteryCountdown(LotteryNetManager.calcLeftTime(lottery.time, bean.lottery_time, 60L * bean.countdown), false);
                }
                break;

            case 220:
                if (chat instanceof ChatFansGroupTaskProgress) {
                    fansGroupTaskIndicator.updateProgress((ChatFansGroupTaskProgress) chat);
                }
                break;

            case 265:
                if (chat instanceof LiveCustomActivityBean) {
                    LiveCustomActivityBean customBean = (LiveCustomActivityBean) chat;
                    Icon_list scriptBean = customBean.mScriptBean;
                    // Custom activities need a login unless visitor_see is 1. Tangram ones are
                    // wrapped as type 1004 and dispatched like a pushed activity; others are added
                    // as custom activities.
                    if (scriptBean != null && (scriptBean.visitor_see == 1 || UserUtilsLite.isLogin())) {
                        if (scriptBean.is_tangram) {
                            LashouSubscriptTangramBean tangramBean = new LashouSubscriptTangramBean();
                            tangramBean.mScriptBean = scriptBean;
                            tangramBean.activity_id = scriptBean.activity_id;
                            tangramBean.type = 1004;
                            tangramBean.templateUrl = scriptBean.templateUrl;
                            tangramBean.iconData = scriptBean.iconData;
                            LashouSubscriptManager.getInstance().addIcon(tangramBean.mScriptBean);
                            subscriptViewGroup.addTangram(tangramBean);
                            LashouActivityBean activityBean = new LashouActivityBean();
                            activityBean.mScriptBean = tangramBean;
                            subscriptViewGroup.dispatchChat(activityBean);
                            break;
                        }
                        LashouSubscriptManager.getInstance().addIcon(customBean.mScriptBean);
                        subscriptViewGroup.addCustomActivity(customBean);
                    }
                }
                break;

            case 269:
                if (chat instanceof LashouActivityBean) {
                    LashouSubscriptDefaultBean scriptBean = ((LashouActivityBean) chat).mScriptBean;
                    if (scriptBean instanceof LashouSubscriptTangramBean) {
                        LashouSubscriptTangramBean tangramBean = (LashouSubscriptTangramBean) scriptBean;
                        // A tangram activity needs a login unless visitor_see is 1; non-tangram
                        // scripts are ignored.
                        if (tangramBean.mScriptBean.visitor_see != 1 && !UserUtilsLite.isLogin()) {
                            break;
                        }
                        LashouSubscriptManager.getInstance().addIcon(tangramBean.mScriptBean);
                        subscriptViewGroup.addTangram(tangramBean);
                        subscriptViewGroup.dispatchChat(chat);
                    }
                }
                break;

            case 275:
                if (chat instanceof ChatRenqiRedPacket) {
                    redPacketGroup.onRenqiRedPacket(chat);
                }
                break;

            case 278:
                if (chat instanceof ChatFansGroupRemind) {
                    ChatFansGroupRemind remindChat = (ChatFansGroupRemind) chat;
                    // Reminders for other anchors are ignored.
                    if (remindChat.anchor != null && authorBean != null && remindChat.anchor.equals(authorBean.getUid())) {
                        showFansGroupRemind(remindChat);
                    }
                }
                break;

            case 279:
                if (chat instanceof ChatFollowMsg) {
                    ChatFollowMsg followMsg = (ChatFollowMsg) chat;
                    if (followMsg.isFollowed()) {
                        hostFocusView.setFollowed(true);
                    }
                    if (followMsg.isJoined()) {
                        FansGroupManager.getInstance().onJoined(followMsg.anchor);
                    }
                }
                break;

            case 280:
                if (chat instanceof ChatFansGroupSignRemind) {
                    ChatFansGroupSignRemind remindChat = (ChatFansGroupSignRemind) chat;
                    if (remindChat.anchor != null && authorBean != null && remindChat.anchor.equals(authorBean.getUid())) {
                        // An open fans-group dialog is refreshed. Otherwise, during do-not-disturb
                        // the sign dialog is queued as type 888888 until now plus the given expire
                        // seconds, or 300 s without them; else it opens.
                        Activity activity = playView.getActivity();
                        if (activity instanceof FragmentActivity) {
                            FragmentActivity fa = (FragmentActivity) activity;
                            Fragment existFragment = fa.getSupportFragmentManager().findFragmentByTag("FansGroupDialogFragment");
                            if (existFragment == null) {
                                if (DialogDisturbWatcher.getInstance().isDisturbing()) {
                                    PushActiveDialogBean item = new PushActiveDialogBean();
                                    item.mAuthorId = remindChat.anchor;
                                    item.mType = 888888;
                                    if (remindChat.disturb != null) {
                                        item.mode = remindChat.disturb.mode;
                                        item.endtime = System.currentTimeMillis() / 1000L + remindChat.disturb.expire;
                                    } else {
                                        item.endtime = System.currentTimeMillis() / 1000L + 300L;
                                    }
                                    DialogDisturbWatcher.getInstance().addDialog(item);
                                } else {
                                    FansGroupDialogFragment.showSign(fa, remindChat.anchor);
                                }
                            } else {
                                if (existFragment instanceof FansGroupDialogFragment) {
                                    ((FansGroupDialogFragment) existFragment).refresh();
                                }
                            }
                        }
                    }
                }
                break;

            case 282:
                if (userListAdapter != null && chat instanceof ChatUpdataRank) {
                    // Any rank update redraws the user list from the state bean.
                    userListAdapter.setData(liveStateBean.mUserList, liveStateBean.mNamingList);
                }
                break;

            case 290:
                if (chat instanceof ChatUpdateHeat) {
                    ChatUpdateHeat heat = (ChatUpdateHeat) chat;
                    if (popularityAnimView != null) {
                        popularityAnimView.updateHeat(heat.current_heat, heat.highest_heat);
                    }
                    if (profileGroup != null) {
                        profileGroup.updateHeat(heat.current_heat, heat.highest_heat);
                    }
                }
                break;

            case 1402:
                // The scroll lock preference is checked for the author and the chat's room id.
                if (authorBean != null) {
                    if (PreferenceManager.shouldLockScroll(authorBean.uid, chat.roomId)) {
                        if (playView.scrollController != null) {
                            playView.scrollController.setScrollEnabled(false);
                        }
                    } else {
                        if (playView.scrollController != null) {
                            playView.scrollController.setScrollEnabled(true);
                        }
                    }
                }
                break;

            case 10001:
                // Only errno 1614 closes the room, with the server message as toast.
                if (chat.errno == 1614) {
                    destroy();
                    playView.getActivity().finish();
                    if (!TextUtils.isEmpty(chat.errmsg)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), chat.errmsg);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Loads hot words for the bound author and room.
     */
    public void updateHotWords() {

        if (hotWordView != null) {
            if (authorBean != null && authorBean.uid != null) {
                String uid = authorBean.uid;
                hotWordView.load(uid, roomId);
            }
        }
    }

    /**
     * A privacy room is shared only when its privacy info says the viewer is authorized; one
     * without info counts as authorized.
     */
    @Override
    public void share(String channel) {
        boolean authorized = true;
        if (liveFeed != null && liveFeed.isPrivacy()) {
            PrivacyInfo privacyInfo = liveFeed.privacy_info;
            if (privacyInfo != null) {
                authorized = privacyInfo.isAuthorized();
            }
        }
        if (authorized) {
            String publicNum = authorBean != null ? authorBean.getDisplayUidOrUid() : "";
            String relateId = liveFeed != null ? liveFeed.relateid : "";
            String name = authorBean != null ? authorBean.getVerifiedName() : "";
            String publicroom = liveFeed != null ? liveFeed.publicroom : "";
            playView.share(channel, relateId, publicNum, name, publicroom);
        }
    }

    /**
     * Manual open of the guess-like list, not in landscape or party rooms; it cancels the pending
     * automatic show and dismiss and stores that the list was shown.
     */
    public void onMoreLiveClick() {
        if (liveStateBean == null) {
            return;
        }
        if (liveStateBean.watchLand) {
            return;
        }
        if (isPartyRoom()) {
            return;
        }
        showGuessLikeManual();

        handler.removeMessages(102366);
        handler.removeMessages(100);
        if (!PreferenceManager.isGuessLikeShown()) {
            PreferenceManager.setGuessLikeShown(true);
        }
        if (liveStateBean != null && liveStateBean.isPRoom) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.EVENT_PROOM_MORE_LIVE);
        } else {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), LiveGusseDialog.EVENT_MORE_LIVE);
        }
    }

    /**
     * Installs the constructor's listeners on the widgets taken in setRootLayout; widgets not yet
     * taken are skipped by the null checks. The PlayView is told last.
     */
    public void reset() {

        LivingLog.error("LiveBase", "reset");

        if (hostFocusView != null) {
            hostFocusView.setOnHostFocusClickListener(hostFocusListener);
            hostFocusView.setOnLotteryTimeListener(lotteryTimeListener);
        }
        if (bottomActionManager != null) {
            bottomActionManager.setActionListener(this);
            bottomActionManager.setWatchMoreClickListener(watchMoreListener);
        }
        if (chatManager != null) {
            chatManager.setOnItemCommentClickListener(commentClickListener);
            chatManager.setChatBeanListener(chatBeanListener);
        }
        if (popularityAnimView != null) {
            popularityAnimView.setOnClickListener(onlineListClickListener);
        }
        if (clickView != null) {
            clickView.setOnClickListener(captureClickListener);
        }
        if (moreView != null) {
            moreView.setOnClickListener(this);
        }
        if (tipText != null) {
            tipText.setOnClickListener(this);
        }

        if (liveStateBean != null && (clearScreen || liveStateBean.watchLand || isPartyRoom() || liveStateBean.isPK() || liveStateBean.isMultiPk)) {
            tipText.setVisibility(View.INVISIBLE);
            if (guessDialog != null) {
                guessDialog.dismiss();
            }
        }
        if (flyManager != null) {
            flyManager.setLandscape(false);
            flyManager.setOnFlyItemClickListener(flyItemClickListener);
        }
        if (noticeGroup != null) {
            noticeGroup.setListener(noticeListener);
        }
        if (editInputView != null) {
            editInputView.setInvisibleCallBack(invisibleCallback);
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setClickListener(tuhaoClickListener);
            tuhaoEnterView.setAnchorView(playView.getEnterAnchorView());
        }
        if (buffGiftManager != null) {
            buffGiftManager.setListener(buffGiftListener);
        }
        if (snaper != null) {
            snaper.setInvisibleCallBack(invisibleCallback);
            snaper.setListener(snaperListener);
        }
        if (recorderGroup != null) {
            recorderGroup.setInvisibleCallBack(invisibleCallback);
            recorderGroup.setListener(recorderListener);
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.setStatusListener(h5StatusListener);
            h5WatchGroup.setListener(h5Listener);
        }
        if (shareGroup != null) {
            shareGroup.setListener(shareListener);
            shareGroup.setInvisibleCallBack(invisibleCallback);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setOnRedPacketListener(redPacketListener);
        }
        if (playView != null) {
            playView.setOnClickListener(redPacketClickListener);
            playView.setNobleInvisibleCallBack(invisibleCallback);
        }
        if (giftView != null) {
            giftView.setGiftCallBack(giftCallBack);
            giftView.setBackpackUseListener(backpackListener);
            giftView.setInvisibleCallBack(invisibleCallback);
        }
        if (userListAdapter != null) {
            userListAdapter.setOnItemClickListener(tagClickListener);
        }
        if (bottomActionManager != null) {
            bottomActionManager.setLiveStateListener(liveStateListener);
        }
        if (fansGroupTaskIndicator != null) {
            fansGroupTaskIndicator.setLiveStateListener(liveStateListener);
            fansGroupTaskIndicator.refresh();
        }
        if (noticeGroup != null && liveStateBean != null) {
            noticeGroup.setLandscape(liveStateBean.watchLand);
        }
        if (chipGiftContainer != null) {
            // Chip gift animations run when no state bean exists, else only when the screen is not
            // cleared and not recording.
            chipGiftContainer.setPermissionListener(new ChipGiftAnimationContainer.ChipGiftPermissionListener() {
                @Override
                public boolean isAllowed() {
                    return liveStateBean == null || !clearScreen && !liveStateBean.recordState;
                }
            });
        }
        if (playView != null) {
            playView.onListenersReset();
        }
    }

    /**
     * The share menu opens only when a red packet group exists and is not showing.
     */
    @Override
    public void onShareClick() {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "live_play_user");
        if (liveStateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_share");
        }
        if (redPacketGroup != null && !redPacketGroup.isShowing()) {
            playView.showShareMenu(false);
        }
    }

    /**
     * Clears every H5 hide flag and reshows its view unless the screen is cleared. Bottom buttons
     * update once if any button flag was set, and the game status goes back to 0.
     */
    private void restoreHiddenViews() {
        if (playUiHideControl == null) {
            return;
        }

        if (playUiHideControl.isAnchorHidden()) {
            playUiHideControl.setAnchorHidden(false);
            if (hostFocusView != null) {
                hostFocusView.setVisibility(View.VISIBLE);
            }
        }
        if (playUiHideControl.isTaskBoardHidden()) {
            playUiHideControl.setTaskBoardHidden(false);
            if (fansGroupTaskIndicator != null) {
                fansGroupTaskIndicator.setLiveStateListener(liveStateListener);
                fansGroupTaskIndicator.setHidden(false);
                fansGroupTaskIndicator.refresh();
            }
        }
        if (playUiHideControl.isUserListHidden()) {
            playUiHideControl.setUserListHidden(false);
            if (userListView != null) {
                if (!clearScreen) {
                    userListView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (playUiHideControl.isUserCountHidden()) {
            playUiHideControl.setUserCountHidden(false);
            if (popularityAnimView != null) {
                if (!clearScreen) {
                    popularityAnimView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (playUiHideControl.isActivityHidden()) {
            playUiHideControl.setActivityHidden(false);
            if (subscriptViewGroup != null) {
                if (!clearScreen) {
                    subscriptViewGroup.setShow(true);
                }
            }
        }
        if (playUiHideControl.isMsgsHidden()) {
            playUiHideControl.setMsgsHidden(false);
            if (gradualLayout != null) {
                if (!clearScreen) {
                    gradualLayout.setVisibility(View.VISIBLE);
                    if (hotWordView != null) {
                        hotWordView.show();
                    }
                }
            }
        }

        boolean update = false;

        if (playUiHideControl.isMsgBtnHidden()) {
            playUiHideControl.setMsgBtnHidden(false);
            update = true;
        }
        if (playUiHideControl.isFastGiftBtnHidden()) {
            playUiHideControl.setFastGiftBtnHidden(false);
            update = true;
        }
        if (playUiHideControl.isGiftBtnHidden()) {
            playUiHideControl.setGiftBtnHidden(false);
            update = true;
        }
        if (playUiHideControl.isMoreBtnHidden()) {
            playUiHideControl.setMoreBtnHidden(false);
            update = true;
        }
        if (playUiHideControl.isShareBtnHidden()) {
            playUiHideControl.setShareBtnHidden(false);
            update = true;
        }
        if (playUiHideControl.isCloseBtnHidden()) {
            playUiHideControl.setCloseBtnHidden(false);
            update = true;
        }
        if (playUiHideControl.isRecordBtnHidden()) {
            playUiHideControl.setRecordBtnHidden(false);
            update = true;
        }
        if (update) {
            updateBottomButtons();
        }

        if (playUiHideControl.isGiftEffectHidden()) {
            playUiHideControl.setGiftEffectHidden(false);
            if (giftGroup != null) {
                if (!clearScreen) {
                    giftGroup.setEffectVisible(true);
                }
            }
        }
        if (playUiHideControl.isRoomNoticeHidden()) {
            playUiHideControl.setRoomNoticeHidden(false);
            if (noticeGroup != null) {
                noticeGroup.setEnable(true);
            }
        }
        if (playUiHideControl.isHeartEmitterHidden()) {
            playUiHideControl.setHeartEmitterHidden(false);
            if (voteSurface != null) {
                if (!clearScreen) {
                    voteSurface.setVisibility(View.VISIBLE);
                }
            }
        }

        if (playUiHideControl.isPriceBuffHidden()) {
            playUiHideControl.setPriceBuffHidden(false);
            if (null != buffGiftManager) {
                buffGiftManager.setHidden(false);
            }
        }

        setGameStatus(0);
    }

    @Override
    public void onClick(View v) {
        // Only the enlarge view's id reacts.
        switch (v.getId()) {
            case com.kailin.yohoo.R.id.bcz: {
                onEnlargeClick();
            }
            break;
        }
    }

    /**
     * Counted with room and author; guests go to login. The goods list opens half-screen, with
     * showExemption the inverse of the stored preference.
     */
    @Override
    public void onShopClick() {
        if (authorBean == null) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("liveid", roomId);
        paramsMap.put("pid", authorBean.getUid());
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "click_cart_button_live", paramsMap);

        if (!UserUtilsLite.isLogin()) {
            playView.jumpLogin();
        } else {
            HashMap<String, String> paramsMap1 = new HashMap<>();
            paramsMap1.put("showExemption", !PreferenceManagerLite.getBoolean("mokuai_shopping_exemption", false) ? "true" : "false");
            String url = JumpUtils.H5Inner.appendParams(H5UrlConstants.liveSaleGoodsListUrl, paramsMap1);
            JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(url);
            inner.setAuthorId(authorBean.getUid());
            inner.setHalfScreen(true);
            inner.setRatio(0.5F);
            inner.setLiveId(roomId);
            inner.show(playView.getActivity());
        }
    }

    /**
     * Polls the lottery result. When not ended it asks again after left_time seconds, at least 1
     * (0 gives 1000 ms, 3 gives 3000 ms); when ended it closes the lottery dialog, shows the
     * result and posts CloseActivityEvent. Failures, null results or a finishing activity stop the
     * polling.
     */
    private void requestLotteryResult() {
        if (authorBean == null) {
            return;
        }
        LotteryNetManager.requestResult(authorBean.getUid(), new ModelRequestListener<LotteryResultBean>() {
            @Override
            public void onResponse(LotteryResultBean result) {
                if (playView != null && playView.getActivity() != null && !playView.getActivity().isFinishing() && result != null) {
                    if (result.end) {
                        if (lotteryDialog != null) {
                            lotteryDialog.dismiss();
                        }
                        LotteryResultDialog dialog = new LotteryResultDialog(playView.getActivity());
                        dialog.setData(result);
                        dialog.show();
                        EventBusManager.getInstance().getBus().post(new CloseActivityEvent());
                    } else {
                        if (result.left_time <= 0L) {
                            result.left_time = 1L;
                        }
                        hostFocusView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LiveBase.this.requestLotteryResult();
                            }
                        }, result.left_time * 1000L);
                    }
                }
            }

            @Override
            public void onAsyncResponse(LotteryResultBean result) {
            }

            @Override
            public void onFailure(HttpError error, int code, String message, LotteryResultBean result) {
            }
        });
    }

    /**
     * Releases snapshot and recorder, hides the notice, closes the fans dialog and detaches the
     * gift group listener. The guess dialog stays only in portrait while its auto-dismiss is
     * pending.
     */
    public void revert() {
        LivingLog.debug("LiveBase", "revert - " + getClass().getSimpleName());

        if (snaper != null) {
            snaper.release();
        }
        if (recorderGroup != null) {
            recorderGroup.release();
        }
        if (liveNoticeView != null) {
            liveNoticeView.setVisibility(View.INVISIBLE);
        }
        if (playView != null && playView.getActivity() instanceof FragmentActivity) {
            FansGroupDialogFragment.dismissIfShowing(playView.getActivity());
        }

        if (giftGroup != null) {
            giftGroup.setListener(null);
        }

        boolean watchLand = liveStateBean != null && liveStateBean.watchLand;
        if (guessDialog != null) {
            if (!handler.hasMessages(100) || watchLand) {
                guessDialog.dismiss();
            }
        }
    }

    protected QHLiveCloudHostInEngine getHostInEngine() {
        if (playView == null) {
            return null;
        }
        return playView.getHostInEngine();
    }

    /**
     * Without world_redpacket, red packets are checked with 0 for the feed's room. Otherwise the
     * world packet is parsed, stored, and checked with its has_redpacket value; parse errors are
     * logged.
     */
    public void updateRedPacket(String from, JSONObject jsonObject) {
        if (redPacketGroup != null) {
            redPacketGroup.setFrom(from);
        }

        if (jsonObject == null || !jsonObject.has("world_redpacket")) {
            if (liveFeed != null) {
                if (!TextUtils.isEmpty(liveFeed.relateid) && redPacketGroup != null) {
                    redPacketGroup.check(0L, from, liveFeed.relateid);
                }
            }
            return;
        }

        try {
            String worldPkg = jsonObject.optString("world_redpacket");
            GetPocketWorldRedPKGBean pocketWorldRedPKGBean = JSONUtils.fromJson(GetPocketWorldRedPKGBean.class, worldPkg);
            redPacketGroup.setWorldRedPacket(pocketWorldRedPKGBean);
            if (pocketWorldRedPKGBean != null) {
                if (liveFeed != null) {
                    if (redPacketGroup != null) {
                        redPacketGroup.check(pocketWorldRedPKGBean.has_redpacket, from, liveFeed.relateid);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printStack(e);
        }
    }

    public void onPlayError(int code, String message) {

    }

    /**
     * A logged-in user passes the real-name check, turns to portrait and gets the input; guests go
     * to login. Free fly cards mark the speak button as clicked.
     */
    @Override
    public void onSpeakClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "room_watch_speak");
        if (UserUtilsLite.isLogin()) {
            if (PreferenceManager.isRealNameRequired() && liveStateBean.realNameVerType == 0 && !UserUtilsLite.isRealNameVerified()) {
                playView.jumpRealName();
                return;
            }
            if (liveStateBean.watchLand) {
                DisplayUtils.setLandscape(playView.getActivity(), false);
            }
            if (editInputView != null) {
                editInputView.setShow(true);
                editInputView.showInput(playView.isLandscape());
                if (playView.popupTipsPlay != null) {
                    playView.popupTipsPlay.dismissAll();
                }
            }
            if (bottomActionManager != null) {
                bottomActionManager.setSpeakRedDot(false);
            }
            if (UserUtils.getFlyFreeNum() > 0) {
                PreferenceManager.setSpeakClicked(true);
            }
            if (bottomActionManager != null) {
                bottomActionManager.onSpeakClicked();
            }
        } else {
            ActivityJumpUtils.jumpLoginActivity(playView.getActivity());
        }
        if (liveStateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_chat");
        }
    }

    /**
     * Adds the viewer's own comment. With relay 250 it also flies, and the cost is taken locally:
     * moneyType "2" subtracts the card cost from free cards when any are left, floored at 0 (3
     * free, cost 5 gives 0); other types subtract the coin cost from the balance.
     */
    public void onCommentSent(BaseChatText chatText, int relay, String moneyType) {
        addChat(chatText);
        if (chatText instanceof ChatMsg) {
            ChatMsg chat = ((ChatMsg) chatText);
            if (flyManager != null && relay == 250) {
                chat.giftComment = FlyCommentManager.getInstance().getFlyId();
                chat.giftLevel = FlyCommentManager.getInstance().getFlyLevel();
                flyManager.addComment(chat);
                if (TextUtils.equals("2", moneyType)) {
                    int count = UserUtils.getFlyFreeNum();
                    if (count > 0) {
                        int left = count - FlyCommentManager.getInstance().getFlyCardCost();
                        UserUtils.setFlyFreeNum(left < 0 ? 0 : left);
                        if (playView != null && playView.editInputView != null) {
                            playView.editInputView.updateFlyCount();
                        }
                    }
                } else {
                    WalletManager.setBalance(UserUtilsLite.getUserId(), WalletManager.getBalance(UserUtilsLite.getUserId()) - FlyCommentManager.getInstance().getFlyCoinCost(), isPRoom());
                }
            }
        }
    }

    /**
     * Tells the mode listener with false, if one is set.
     */
    @Override
    public void switchMode() {
        if (modeListener != null) {
            modeListener.onModeChanged(false);
        }
    }

    public View getRecordAnchorView() {
        return null;
    }

    /**
     * Stored even before attaching, so setRootLayout can apply it.
     */
    public void setSlogan(String slogan) {
        pendingProfileTag = slogan;
        if (profileGroup != null) {
            profileGroup.setSlogan(slogan);
        }
    }

    /**
     * Locks swiping between rooms.
     */
    protected void lockScroll() {
        if (playView.scrollController != null) {
            playView.scrollController.setLocked(true);
        }
    }

    /**
     * Shows the visible badge for 5 s; needs the badge view.
     */
    private void showInvisibleExitTip() {
        nobleBadgeView.setVisibility(View.VISIBLE);
        nobleBadgeView.setImageResource(com.kailin.yohoo.R.drawable.bkh);
        nobleBadgeView.postDelayed(hideNobleRunnable, 5000L);
    }

    @Override
    public void onGiftClick(String from) {
        EventAgentWrapper.onEvent(playView.getActivity(), "audience_gift_btn_click");
        openGiftPanel(from);
    }

    /**
     * Requires the PlayView's notice provider.
     */
    protected void showWorldRedPacket(WorldRedPacketItemBean packetBean) {
        playView.noticeProvider.add(NoticeProvider.fromWorldRedPacket(packetBean));
        LogManager.getInstance().debug("notice,play handle worldpacket");
    }

    /**
     * The notice text is always set; the view stays hidden while cleared or recording.
     */
    public void showLiveNotice(String title, String text) {
        if (liveNoticeView != null) {
            liveNoticeView.setNotice(title, text);
            if (clearScreen || (liveStateBean != null && liveStateBean.recordState)) {
                liveNoticeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onEnlargeClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "view_enlarge");
        playView.onFullScreenChanged(true);
    }

    /**
     * room_h5 is passed on even when its data is null; h5_wan only when it parses.
     */
    protected void updateH5SyncData(MultiSyncData syncData) {
        if (h5WatchGroup != null) {
            SyncValue syncValue;
            syncValue = syncData.get("room_h5");
            if (syncValue != null && syncValue.matches(roomId)) {
                RoomH5Bean roomH5Bean = syncValue.getData(RoomH5Bean.class);
                h5WatchGroup.updateRoomH5(roomH5Bean);
            }

            syncValue = syncData.get("h5_wan");
            if (syncValue != null && syncValue.matches(roomId)) {
                H5WanBean wanBean = syncValue.getData(H5WanBean.class);
                if (wanBean != null) {
                    h5WatchGroup.updateWan(wanBean);
                }
            }
        }
    }

    public void setModeListener(ModeListener listener) {
        modeListener = listener;
    }

    protected void updateBottomButtons() {
    }

    /**
     * Turns gift and chat effects on or off together.
     */
    public void setGiftEffectEnabled(boolean isEnable) {
        if (giftGroup != null) {
            giftGroup.setEffectEnabled(isEnable);
        }
        if (chatManager != null) {
            chatManager.setEffectEnabled(isEnable);
        }
    }

    /**
     * Takes the widgets from the PlayView on the first call only; later calls keep the first view.
     * Each init call runs before the field it sets up is read.
     */
    public void setRootLayout(View root) {
        LivingLog.debug("LiveBase", "setRootLayout - " + getClass().getSimpleName());
        if (playView == null) {
            playView = (PlayView) root;
            hostFocusView = playView.hostFocusView;
            profileGroup = playView.profileGroup;
            // A slogan set before attaching is applied now.
            if (!TextUtils.isEmpty(pendingProfileTag)) {
                profileGroup.setSlogan(pendingProfileTag);
            }
            proomQuanMaiGiftShowManager = new ProomQuanMaiGiftShowManager(playView.quanMaiGiftLayout, playView.quanMaiGiftAvatar, playView.quanMaiGiftName, playView.quanMaiGiftCount);

            RelativeLayout danmakuView = playView.danmakuLayout;
            gradualLayout = playView.gradualLayout;
            hotWordView = playView.hotWordView;
            chatManager = playView.chatManager;
            userListView = playView.userListView;
            authorLayout = playView.headLayout;
            userListAdapter = playView.userListAdapter;
            popularityAnimView = playView.popularityAnimView;
            clickView = playView.captureView;
            bottomActionManager = playView.bottomActionManager;
            fastGiftManager = playView.fastGiftManager;
            externalGiftManager = playView.externalGiftManager;
            if (externalGiftManager != null) {
                // The external gift manager gets its container and the callback here, not in
                // reset.
                externalGiftManager.init(playView.externalGiftContainer, externalGiftCallback);
            }
            moreView = playView.enlargeView;
            tipText = playView.moreLiveButton;
            playView.initMoreLive();

            flyManager = playView.flyManager;
            noticeGroup = playView.noticeGroup;
            playView.initGiftGroup();

            giftGroup = playView.giftGroup;
            giftView = playView.giftView;
            editInputView = playView.editInputView;
            if (editInputView != null) {
                editInputView.setShowHideListener(showHideListener);
                editInputView.setHotWordsListener(hotWordsListener);
            }
            tuhaoEnterView = playView.tuhaoEnterView;
            buffGiftManager = playView.buffGiftManager;
            playView.initWatchSnaper();

            snaper = playView.watchSnaper;
            playView.initVoteSurface();

            voteSurface = playView.voteSurface;
            subscriptViewGroup = playView.subscriptViewGroup;

            recorderGroup = playView.recorderGroup;

            h5WatchGroup = playView.h5WatchGroup;
            playView.initShareGroup(playView.getActivity(), false);

            shareGroup = playView.shareGroup;

            // The H5 plugin, and the gift view's link to the H5 group, exist only when plugins are
            // enabled.
            if (H5PluginManager.isPluginEnabled()) {
                playView.initH5Plugin();
                if (giftView != null) {
                    giftView.setH5WatchGroup(h5WatchGroup);
                }
            }


            redPacketGroup = playView.redPacketGroup;
            nobleBadgeView = playView.nobleBadgeView;
            chipGiftContainer = playView.chipGiftContainer;
            liveNoticeView = playView.noticeView;
            playUiHideControl = playView.uiHideControl;
            // The PlayView's extra button forwards to onExtraButtonClick.
            playView.setButtonClickCallback(new PlayView.ButtonClickCallback() {
                @Override
                public void onButtonClick() {
                    LiveBase.this.onExtraButtonClick();
                }
            });
        }
    }

    /**
     * Each key present sets one hide flag and updates its view; absent keys keep their state. A
     * view shows only when neither its flag nor clearScreen hides it, and button flags share one
     * updateBottomButtons call.
     */
    private void applyHideViews(JSONObject jsonObject) {
        if (null == jsonObject || null == playUiHideControl) {
            return;
        }

        LogManager.getInstance().info("LiveBase", "play hideViews liveid=" + roomId + ", data=" + jsonObject);

        if (jsonObject.has("anchor")) {
            playUiHideControl.setAnchorHidden(jsonObject.optBoolean("anchor"));
            if (hostFocusView != null) {
                hostFocusView.setVisibility(playUiHideControl.isAnchorHidden() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        if (jsonObject.has("taskBoard")) {
            playUiHideControl.setTaskBoardHidden(jsonObject.optBoolean("taskBoard"));

            // Hiding the task board also detaches the room-state listener; showing it reattaches
            // the listener and refreshes.
            if (playUiHideControl.isTaskBoardHidden()) {
                if (fansGroupTaskIndicator != null) {
                    fansGroupTaskIndicator.setLiveStateListener(null);
                    fansGroupTaskIndicator.setHidden(true);
                    fansGroupTaskIndicator.setVisibility(View.GONE);
                }
            } else {
                if (fansGroupTaskIndicator != null) {
                    fansGroupTaskIndicator.setHidden(false);
                    fansGroupTaskIndicator.setLiveStateListener(liveStateListener);
                    fansGroupTaskIndicator.refresh();
                }
            }

        }
        if (jsonObject.has("userList")) {
            playUiHideControl.setUserListHidden(jsonObject.optBoolean("userList"));
            if (userListView != null) {
                userListView.setVisibility(playUiHideControl.isUserListHidden() || clearScreen ? View.GONE : View.VISIBLE);
            }
        }
        if (jsonObject.has("userCount")) {
            playUiHideControl.setUserCountHidden(jsonObject.optBoolean("userCount"));
            if (popularityAnimView != null) {
                popularityAnimView.setVisibility(playUiHideControl.isUserCountHidden() || clearScreen ? View.GONE : View.VISIBLE);
            }
        }
        if (jsonObject.has("activity")) {
            playUiHideControl.setActivityHidden(jsonObject.optBoolean("activity"));
            if (subscriptViewGroup != null) {
                boolean hide = playUiHideControl.isActivityHidden();
                subscriptViewGroup.setShow(!hide && !clearScreen);
            }
        }
        if (jsonObject.has("msgs")) {
            playUiHideControl.setMsgsHidden(jsonObject.optBoolean("msgs"));
            if (gradualLayout != null) {
                boolean hide = playUiHideControl.isMsgsHidden();
                gradualLayout.setVisibility(hide || clearScreen ? View.INVISIBLE : View.VISIBLE);
                if (hotWordView != null) {
                    if (hide || clearScreen) {
                        hotWordView.hide();
                    } else {
                        hotWordView.show();
                    }
                }
            }
        }

        boolean buttonsChanged = false;

        if (jsonObject.has("msgBtn")) {
            playUiHideControl.setMsgBtnHidden(jsonObject.optBoolean("msgBtn"));
            buttonsChanged = true;
        }
        if (jsonObject.has("fastGiftBtn")) {
            playUiHideControl.setFastGiftBtnHidden(jsonObject.optBoolean("fastGiftBtn"));
            buttonsChanged = true;
        }
        if (jsonObject.has("giftBtn")) {
            playUiHideControl.setGiftBtnHidden(jsonObject.optBoolean("giftBtn"));
            buttonsChanged = true;
        }
        if (jsonObject.has("moreBtn")) {
            playUiHideControl.setMoreBtnHidden(jsonObject.optBoolean("moreBtn"));
            buttonsChanged = true;
        }
        if (jsonObject.has("shareBtn")) {
            playUiHideControl.setShareBtnHidden(jsonObject.optBoolean("shareBtn"));
            buttonsChanged = true;
        }
        if (jsonObject.has("closeBtn")) {
            playUiHideControl.setCloseBtnHidden(jsonObject.optBoolean("closeBtn"));
            buttonsChanged = true;
        }
        if (jsonObject.has("recordBtn")) {
            playUiHideControl.setRecordBtnHidden(jsonObject.optBoolean("recordBtn"));
            buttonsChanged = true;
        }
        if (buttonsChanged) {
            updateBottomButtons();
        }
        if (jsonObject.has("giftEffect")) {
            playUiHideControl.setGiftEffectHidden(jsonObject.optBoolean("giftEffect"));
            if (giftGroup != null) {
                boolean hide = playUiHideControl.isGiftEffectHidden();
                // Hidden effects are also cleared.
                if (hide || clearScreen) {
                    giftGroup.setEffectVisible(false);
                    giftGroup.clearEffects();
                } else {
                    giftGroup.setEffectVisible(true);
                }
            }
        }
        if (jsonObject.has("roomNotice")) {
            playUiHideControl.setRoomNoticeHidden(jsonObject.optBoolean("roomNotice"));
            if (noticeGroup != null) {
                noticeGroup.setEnable(!playUiHideControl.isRoomNoticeHidden());
            }
        }
        if (jsonObject.has("heartEmitter")) {
            playUiHideControl.setHeartEmitterHidden(jsonObject.optBoolean("heartEmitter"));
            if (voteSurface != null) {
                voteSurface.setVisibility(playUiHideControl.isHeartEmitterHidden() || clearScreen ? View.INVISIBLE : View.VISIBLE);
            }
        }

        if (jsonObject.has("pricebuff")) {
            playUiHideControl.setPriceBuffHidden(jsonObject.optBoolean("pricebuff"));
            if (null != buffGiftManager) {
                buffGiftManager.setHidden(playUiHideControl.isPriceBuffHidden());
            }
        }

        if (jsonObject.has("moreLiveBtn")) {
            playUiHideControl.setMoreLiveBtnHidden(jsonObject.optBoolean("moreLiveBtn"));
            if (playView != null && playView.moreLiveButton != null) {
                // In these room states the more-live button is left untouched.
                if (!(liveStateBean != null && (liveStateBean.watchLand || isPartyRoom() || liveStateBean.isPK() || liveStateBean.isMultiPk))) {
                    playView.moreLiveButton.setVisibility(playUiHideControl.isMoreLiveBtnHidden() ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
        // The PlayView is told after all flags are applied.
        if (playView != null) {
            playView.onHideViewsApplied();
        }
    }

    @Override
    public void onFansUpdated(long fans) {
        updateFans(fans);
    }

    protected void dispatchH5Chat(BaseChat chat) {
        if (h5WatchGroup != null) {
            h5WatchGroup.dispatchChat(chat);
        }
    }

    /**
     * Active dialogs are skipped in party rooms and while the app is in the background.
     */
    protected void handleActiveDialog(PushActiveDialogBean activeDialogInfo) {
        if (liveFeed.isPRoom) {
            return;
        }
        if (BaseApplication.getInstance().isBackground()) {
            return;
        }
        if (activeDialogInfo != null) {
            showActiveDialog(activeDialogInfo);
        }
    }

    boolean isVoiceMode() {
        return false;
    }

    /**
     * Sets both the notice queue and the notice group.
     */
    protected void setNoticeVisible(boolean visible) {
        if (playView != null) {
            Provider<Object, Notice> provider = playView.noticeProvider;
            if (provider != null) {
                provider.setVisible(visible);
            }
        }
        if (noticeGroup != null) {
            noticeGroup.setVisible(visible);
        }
    }

    @Override
    public void onReduceClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_reduce");
        playView.onFullScreenChanged(false);
    }

    /**
     * During do-not-disturb the dialog is queued with author and room ids; otherwise a transparent
     * H5 dialog opens, only for a non-empty valid scheme.
     */
    private void showActiveDialog(PushActiveDialogBean dialogActiveBean) {
        if (!DialogDisturbWatcher.getInstance().isDisturbing()) {

            if (!TextUtils.isEmpty(dialogActiveBean.scheme) && StringUtils.isSchemeValid(dialogActiveBean.scheme)) {
                JumpUtils.H5Dialog dialog = JumpUtils.H5Dialog.forUrl(dialogActiveBean.scheme);
                dialog.setTransparent(true);
                dialog.setAuthorId(authorBean.getUid());
                dialog.setRelateId(liveFeed.relateid);
                dialog.show();
            }
        } else {
            LogManager.getInstance().info(DialogDisturbWatcher.TAG, "LiveBase TYPE_ACTIVE_LIVE_DIALOG_ACTIVITY 178 处于免打扰模式");
            dialogActiveBean.mAuthorId = authorBean.getUid();
            dialogActiveBean.mRelateId = liveFeed.relateid;
            DialogDisturbWatcher.getInstance().addDialog(dialogActiveBean);
        }
    }

    /**
     * A remind dialog already added under its tag blocks a second one; commitAllowingStateLoss
     * lets the add run after the activity saved its state.
     */
    private void showFansGroupRemind(ChatFansGroupRemind remindBean) {
        Activity activity = playView.getActivity();
        if (activity instanceof FragmentActivity) {
            FragmentActivity fa = (FragmentActivity) activity;
            Fragment existFragment = fa.getSupportFragmentManager().findFragmentByTag("RemindDialogFragment");
            if (existFragment == null) {
                RemindDialogFragment remindDialogFragment = RemindDialogFragment.newInstance(new RemindDialogFragment.Remind(remindBean.headimg, remindBean.name, remindBean.text, remindBean.anchor));
                fa.getSupportFragmentManager().beginTransaction().add(remindDialogFragment, "RemindDialogFragment").commitAllowingStateLoss();
            }
        }
    }

    /**
     * Sets room and author on the external gift manager and requests the sequence; needs both.
     */
    private void initExternalGiftSequence() {
        if (authorBean == null || externalGiftManager == null) {
            return;
        }
        externalGiftManager.setRoomId(roomId);
        externalGiftManager.setAuthorId(authorBean.uid);
        externalGiftManager.request(authorBean.uid, roomId);
    }
}
