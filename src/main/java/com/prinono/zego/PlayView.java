/*
 * Lays a live room's interactive layer over the video: a KeyBoardLayout holding chat, danmaku,
 * gift effects, the bottom action bar, red packets, the H5 layer, party-room containers and the
 * end-of-live page, which hands gift rendering and screen actions to the hosting activity through
 * OnLiveStateListener. Its children arrive through inflateAsync, which adds the inflated layout
 * and then runs initViews to bind them and build the helper groups; fields set there stay null
 * until then, so many methods check them first. Horizontal flings clear or restore the screen
 * unless gestures are off, the view is paused, or the touch began in the H5 area. The host
 * switches rooms with resetForNewLive or onRoomChanged, ends them with onLiveEnd and
 * showFinishView, and calls destroy last, which unregisters listeners and frees the groups.
 */
package com.prinono.zego;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.engine.logfile.LogManager;
import com.facebook.drawee.view.SimpleDraweeView;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatLink;
import com.bralefen.bean.chat.ChatPk;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.bralefen.bean.event.PlayViewDestroy;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.ActivityRotateHelper;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.Comment.block.CommentAreaBlockDialog;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.backpack.BackpackActivityCloseManager;
import com.bralefen.detail.disablefeature.PlayDisableFeatures;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.refactor.dialog.IRightTopMoreBtnListener;
import com.bralefen.detail.refactor.dialog.LiveChatDialogManager;
import com.bralefen.detail.refactor.dialog.RightTopMoreDialog;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomListener;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.TaskEventBean;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.profile.ProfileListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.refactor.livefeature.snap.WatchSnaper;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.detail.view.PRoomTaiView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dialog.CustomCheckDialog;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.GuideFocusDialog;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.face.ImChatUitl;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.finish.LiveFinishManager;
import com.bralefen.finish.WatchFinishView;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventCenter;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5Listener;
import com.bralefen.h5plugin.H5PlayVideoManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.bean.PlayVideoData;
import com.bralefen.imchat.imchatview.KeyBoardLayout;
import com.bralefen.immerse.MarginWindowInsets;
import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.immerse.PaddingWindowInsets;
import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.activities.KnightGroupBelongsDialogActivity;
import com.bralefen.knightgroup.activities.KnightGroupListDialogActivity;
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.view.ActivitySubscriptMoreDialog;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.PopupTipsPlay;
import com.prinono.zego.widgets.FaceuGameView;
import com.prinono.zego.widgets.LiveControlView;
import com.prinono.zego.widgets.MultiView;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutDatas;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.VipManager;
import com.bralefen.me.realname.UnApplyRealNameActivity;
import com.bralefen.network.HttpError;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.ImageShareManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IVideoAudioVolumeListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.views.AudioLiveHeadView;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.hotword.HotWordPresetsManager;
import com.bralefen.views.emojiedit.hotword.Hotword;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.emojiedit.livetitlecardview.TitleCardManager;
import com.bralefen.views.gradual.DanmakuManager;
import com.bralefen.views.gradual.FixedDanmakuView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.listener.IDanmuLinkControlListener;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.live.WatchesGuideView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.KnightGroupViewHolder;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.kailin.yohoo.R;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.agent.QChatKitAgent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * The gift rendering callbacks it overrides (showBigGift, showBigGiftLayered, showBigGiftCaptured,
 * showEffectModel) draw nothing here: each forwards to OnLiveStateListener and is dropped without
 * one, while getTargetScreenSurface tells the gift code which surface to draw on.
 */
public class PlayView extends KeyBoardLayout implements AnimCaptureCallback,
        LiveHostRankCallback, BigGiftWrapper.BigGiftWrapperListener, ProfileListener {

    private ImageShareManager shareManager;
    private CustomCheckDialog checkDialog;
    public RedPacketGroup redPacketGroup;
    private CustomDialogNew noEnoughDialog;
    /**
     * Set by setPaused; while true, onFling ignores every fling, so the screen can't be cleared or
     * restored by swiping.
     */
    private boolean paused;
    public ImageView topImage;
    public LinearLayout headLayout;
    private String roomId;
    public RoundedImageView avatarView;
    public TargetScreenSurface screenSurface;
    public RenderTextureView screenRenderView;
    public LiveWidget liveWidget;
    public ChipGiftAnimationContainer chipGiftContainer;
    public TextView titleText;
    private LiveLayoutManager layoutManager;
    public TextView subtitleText;
    private CommentAreaBlockDialog commentBlockDialog;
    public FrameLayout leftFrame;
    private RightTopMoreDialog rightTopMoreDialog;
    public FrameLayout rightFrame;
    public PRoomTaiView roomTaiView;
    /** The party room's layout views (LivePRoomNew), those it shows above the room, and its notice. */
    /** The party room's layout views (ConstraintLayout params, ProomBaseView) go in these. */
    public ConstraintLayout proomContainer;
    public ConstraintLayout proomTopContainer;
    public TextView proomNoticeView;
    public GiftView giftView;
    /** The face game's layer, inside multiView. */
    public FaceuGameView faceuGameView;
    /** The party room's multi-person layer, in proomContainer. */
    public MultiView multiView;
    public LiveControlView liveControlView;
    /** The roll-call layer; it moves with the chat. */
    public View rollCallView;
    public boolean statusFlag;
    public TextView popularityText;
    public boolean readyFlag;
    private WatchFinishView finishView;
    private ActivitySubscriptMoreDialog subscriptMoreDialog;
    public TuhaoEnterView tuhaoEnterView;
    public FlyManager flyManager;
    public GiftGroup giftGroup;
    public TextView nameTextView;
    public LiveNoticeView noticeView;
    public WatchesGuideView guideView;
    private H5PlayVideoManager h5VideoManager;
    public WatchSubscriptViewGroup subscriptViewGroup;
    public RelativeLayout bottomLayout;
    /**
     * Taken once from bottomLayout in initViews and reused by animateBottom, so animateBottom
     * needs initViews to have run.
     */
    private ViewPropertyAnimator bottomAnimator;
    public View dividerView;
    public OnCloseLiveClickListener onCloseLiveClickListener;
    public WatchShareGroup shareGroup;
    public WatchSnaper watchSnaper;
    public HotWordsPopMenu hotWordsPopMenu;
    private DispatchChannelInfo channelInfo;
    public OutlayHotWordView hotWordView;
    public OnLiveStateListener onLiveStateListener;
    public HotWordPresetsManager hotWordPresetsManager;
    public PlayBottomActionManager bottomActionManager;
    public PlayBottomView bottomView;
    public ScrollController scrollController;
    public FastGiftManager fastGiftManager;
    private LiveAudioCoverManangerLite audioCoverManager;
    public PopupTipsPlay popupTipsPlay;
    public ExternalGiftSequenceManager externalGiftManager;
    public ChatManager chatManager;
    public VoteSurface voteSurface;
    private ButtonClickCallback buttonClickCallback;
    public PackageManager packageManager;
    public MessagePopupManager messagePopupManager;
    public RelativeLayout danmakuLayout;
    public EditInputView editInputView;
    private LiveRoomCommonEventData commonEventData;
    public GradualLayout gradualLayout;
    public ImageView backgroundImage;
    public FixedDanmakuView danmakuView;
    public ActivityRotateHelper rotateHelper;
    public DanmakuManager danmakuManager;
    public HostFocusView hostFocusView;
    public HorizontalUserListRecyclerView userListView;
    public UserListAdapter userListAdapter;
    public AudioLiveHeadView audioHeadView;
    public PopularityAnimView popularityAnimView;
    public SimpleDraweeView audioCoverView;
    public View loadingView;
    public LiveLoadingView liveLoadingView;
    private CustomDialogNew vipDialog;
    private VipBean vipDialogBean;
    private boolean canTouch = true;
    public WatchNoticeGroup noticeGroup = new WatchNoticeGroup();
    public WatchProfileGroup profileGroup = new WatchProfileGroup(this);
    /**
     * Sent with each successful gift report in reportGiftSent; set by the host through
     * setTopOffset and 0 until then.
     */
    private int topOffset = 0;
    @NonNull
    public final BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    public H5WatchGroup h5WatchGroup = new H5WatchGroup();
    /**
     * Recomputed on every ACTION_DOWN in dispatchTouchEvent: false when the press lands in the H5
     * area. onFling then drops one fling and sets it back to true, so a swipe started over H5
     * content neither clears nor restores the screen.
     */
    private boolean touchAllowed = true;
    /**
     * Measured once at construction; dispatchTouchEvent subtracts it from the raw y before the H5
     * hit test.
     */
    private int statusBarHeight = DisplayUtils.getStatusBarHeight(BaseApplication.getContext());
    /**
     * While true the fly-card listener leaves the bottom bar's fly-card dot alone; setAudienceMode
     * also hands the value to the recorder group.
     */
    public boolean audienceMode = false;
    /**
     * Views of the room overlay the room (LiveBase) takes over: the "more live" button, the
     * landscape enlarge button, the capture (screenshot) button, the noble badge, the external
     * gift sequence container and the party-room "quan mai" gift banner.
     */
    public TextView moreLiveButton;
    public ImageView enlargeView;
    public View captureView;
    public ImageView nobleBadgeView;
    public FrameLayout externalGiftContainer;
    public View quanMaiGiftLayout;
    public ImageView quanMaiGiftAvatar;
    public TextView quanMaiGiftName;
    public TextView quanMaiGiftCount;
    /** The guess-like dialog has popped up by itself in this view (once per view). */
    public boolean guessLikeShown;
    public Provider<Object, Notice> noticeProvider = new NoticeProvider();
    public RecorderGroup recorderGroup = new RecorderGroup();
    private GuideFocusDialog guideFocusDialog = null;
    public ProomLinkGroup proomLinkGroup = new ProomLinkGroup();
    /**
     * Gift events from giftView arrive here, because initViews passes this subject to it, and
     * reach handleGiftEvent through giftEventObserver, registered in the constructor.
     */
    public GiftEventSubject giftEventSubject = new GiftEventCenter();
    public GiftEventSubject secondGiftEventSubject = new GiftEventCenter();
    public PlayUIHideControl uiHideControl = new PlayUIHideControl();
    public PlayDisableFeatures disableFeatures = new PlayDisableFeatures();
    public LiveChatDialogManager chatDialogManager = new LiveChatDialogManager();
    /**
     * True from showFinishView until removeFinishView; hasOverlayShown reports an overlay while it
     * is set, and dismissFinishView acts only when it is.
     */
    private boolean finishShown = false;

    /**
     * Given to GiftGroup in initGiftGroup; tapping a left-side gift item opens that sender's
     * profile with an empty last argument, and a null bean or profile group does nothing.
     */
    private LeftGiftAnimView.OnAnimItemClickListener animItemClickListener = new LeftGiftAnimView.OnAnimItemClickListener() {
        @Override
        public void onItemClick(View view, AuchorBean bean) {
            if (bean != null && profileGroup != null) {
                profileGroup.showProfile(bean.uid, bean.display_uid, bean.getVerifiedName(), bean, "");
            }
        }
    };

    /**
     * Registered with QChatKitAgent in initViews and unregistered in destroy. On each conversation
     * change the work runs through ThreadUtils.execute: ordinary unread messages turn the message
     * dot on; otherwise queryDisturbUnread decides from the do-not-disturb count, which can also
     * turn it off.
     */
    private ConversationChangedListener conversationListener = new ConversationChangedListener() {
        @Override
        public void onChanged(Long id) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (PushDataManager.getInstance().hasUnread()) {
                        bottomActionManager.setMessageDot(true);
                    } else {
                        queryDisturbUnread();
                    }
                }
            });
        }
    };

    /**
     * Debounce gate for clickListener: false for 400 ms after an accepted click, and clicks
     * through clickListener during that time are dropped.
     */
    private boolean clickEnabled = true;

    /**
     * Shared handler for the view ids in the switch; each accepted click closes the gate for 400
     * ms before acting, so two fast taps run the action once. Of the views bound in initViews,
     * guideView uses it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!clickEnabled) {
                return;
            }
            clickEnabled = false;
            resetClickGuard();

            switch (v.getId()) {
                case R.id.o5:
                    if (onCloseLiveClickListener != null) {
                        onCloseLiveClickListener.onClose();
                    }
                    break;
                case R.id.pw:
                    EventAgentWrapper.onEvent(getContext(), "horizontal_play_cutscreen");
                    break;
                case R.id.bd0:
                    EventAgentWrapper.onEvent(getContext(), "horizontal_play_reduce");
                    // False restores the activity's orientation through rotateHelper, if one is
                    // set.
                    switchLandscape(false);
                    break;
                case R.id.e93:
                    if (guideView != null) {
                        guideView.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Read only in initViews when the bottom action manager is built, so setMicEnabledDefault
     * takes effect only if called before the async inflation finishes.
     */
    boolean micEnabledDefault = false;
    /**
     * Turned off by enterPanelMode and back on by exitPanelMode; onFling returns false at once
     * while it is false.
     */
    private boolean gestureEnabled = true;
    /**
     * Registered on giftEventSubject in the constructor; every event from the gift view goes to
     * handleGiftEvent.
     */
    private GiftEventObserver giftEventObserver = event -> handleGiftEvent(event);
    private GiftEventObserver secondGiftEventObserver = event -> {};
    private final GradualLayout.GradualCallback gradualCallback = new GradualLayout.GradualCallback() {
        @Override
        public void onGradualChanged() {
        }
    };
    /**
     * Forwards H5 video requests to h5VideoManager, which initViews creates; a request that comes
     * before then is dropped.
     */
    private H5Listener h5Listener = new H5Listener() {
        @Override
        public void onPlayVideo(WebView view, String url, PlayVideoData data) {
            if (h5VideoManager != null) {
                h5VideoManager.playVideo(view, url, data);
            }
        }
    };
    /**
     * Minimum horizontal travel for a fling, 15% of the screen width taken once at construction:
     * on a 1080-pixel-wide screen it is 162 pixels.
     */
    private int swipeThreshold = (int) (DisplayUtils.getScreenWidth() * 0.15f);
    /**
     * Fed from both onInterceptTouchEvent and onTouchEvent, so it sees touches whether a child or
     * this view handles them.
     */
    private GestureDetector mDetector;

    /**
     * Code-created instances get no XML attributes; everything else happens in the two-argument
     * constructor.
     */
    public PlayView(Context context) {
        this(context, null);
    }

    /**
     * Only the gesture detector and the gift-event observers are set up here; child views do not
     * exist until inflateAsync finishes and runs initViews.
     */
    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化手势监听器
        this.mDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only when gestures are enabled, the view isn't paused and the
                // press didn't start in the H5 area; in that last case the flag is reset here so
                // the next gesture is judged afresh.
                if (!gestureEnabled) {
                    return false;
                }
                if (isPaused()) {
                    return false;
                }

                if (!touchAllowed) {
                    touchAllowed = true;
                    return false;
                }

                boolean result = false;

                // Distance decides first: with a 162-pixel threshold, a 200-pixel sideways move
                // passes and a 100-pixel one returns false whatever its speed; null start or end
                // events also return false.
                if (e1 != null && e2 != null && java.lang.Math.abs((int) (e2.getX() - e1.getX())) > swipeThreshold) {
                    // Then the fling must be mostly horizontal: velocityX -1500 against velocityY
                    // 400 is a left fling, while 300 against -900 counts as vertical and returns
                    // false.
                    if (java.lang.Math.abs(velocityX) > java.lang.Math.abs(velocityY)) {
                        if (velocityX > 0) {
                            // 向右滑动
                            if (onLiveStateListener != null && !disableFeatures.isClean()) {
                                // A right fling brings the overlay back, except in a room the
                                // disable-features command marked clean, where the screen stays
                                // cleared.
                                onLiveStateListener.restoreScreen();
                            }
                        } else {
                            // 向左滑动
                            if (onLiveStateListener != null) {
                                // A left fling clears the overlay through the host, clean room or
                                // not.
                                onLiveStateListener.clearScreen();
                            }
                        }
                        // True is returned for any horizontal fling past the threshold, even if no
                        // listener acted, and onInterceptTouchEvent passes it on as an
                        // interception.
                        result = true;
                    }
                }

                return result;
            }
        });
        giftEventSubject.register(giftEventObserver);
        secondGiftEventSubject.register(secondGiftEventObserver);
    }

    /**
     * Gift-panel events that affect the screen: red-packet popups lock and unlock portrait,
     * landscape requests turn the activity, send-gift tips show or hide, and the panel's
     * visibility goes to DialogDisturbWatcher. Payloads that are not Boolean are ignored.
     */
    private void handleGiftEvent(GiftEvent event) {
        switch (event.type) {
            case SHOW_RED_PACKET_POPUP_LOCK_PORTRAIT:
                if (event.data instanceof Boolean) {
                    lockPortrait((Boolean) event.data);

                    // When the host has locked rotation, the rotation helper is left as it is
                    // after the portrait lock; otherwise rotation is turned off while the popup
                    // shows.
                    if ((onLiveStateListener != null && onLiveStateListener.isRotateLocked())) {
                        break;
                    }
                    if (rotateHelper != null) {
                        rotateHelper.disableRotation();
                    }
                }
                break;
            case HIDE_RED_PACKET_POPUP_UNLOCK_PORTRAIT:
                if (event.data instanceof Boolean) {
                    unlockPortrait((Boolean) event.data);
                }
                break;
            // 切换成横屏观看
            case SWITCH_LAND_SCAPE_SCREEN:
                if (event.data instanceof Boolean) {
                    switchLandscape((Boolean) event.data);
                }
                break;
            // 赠送礼物提示浮窗
            case POPUP_TIPS_SEND_GIFT:
                if (event.data instanceof Boolean && popupTipsPlay != null) {
                    popupTipsPlay.showSendGiftTips((Boolean) event.data);
                }
                break;
            case GIFT_VIEW_DISMISSED:
                // Showed and dismissed use the same id, 1, so DialogDisturbWatcher can pair them
                // for the gift panel.
                DialogDisturbWatcher.getInstance().setDialogShowing(1, false);
                break;
            case GIFT_VIEW_SHOWED:
                DialogDisturbWatcher.getInstance().setDialogShowing(1, true);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog on first use if needed and never shows it on top of itself.
     */
    private void showSubscriptMoreDialog() {
        if (subscriptMoreDialog == null) {
            subscriptMoreDialog = new ActivitySubscriptMoreDialog(getActivity());
        }
        if (!subscriptMoreDialog.isShowing()) {
            subscriptMoreDialog.show();
        }
    }

    /**
     * INVISIBLE keeps the view's space in layout; WatchFinishView calls this through the listener
     * set in showFinishView.
     */
    private void hideView() {
        setVisibility(View.INVISIBLE);
    }

    private void clearChat() {
        if (chatManager != null) {
            chatManager.clear();
        }
    }

    // 防止连续点击
    private void resetClickGuard() {
        // Re-opens clickEnabled 400 ms after a click, through this view's message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, 400);
    }

    /**
     * Shows the gift-button tips anchored on the bottom bar. Nothing shows while the activity is
     * missing or finishing or the message popup is up; the tips object is built on demand and
     * needs a WatchesListActivity host, or the cast throws ClassCastException.
     */
    private void showPopupTips(int position, int type) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (messagePopupManager != null && messagePopupManager.isShowing()) {
            return;
        }
        if (popupTipsPlay == null) {
            popupTipsPlay = new PopupTipsPlay(((WatchesListActivity) getActivity()));
        }
        if (bottomView != null) {
            View view = this.bottomView.getGiftButton();

            // Type 101 makes the gift icon the tip's second anchor; any other type passes the gift
            // button for both anchors.
            if (type == 101) {
                view = this.bottomView.getGiftIconView();
            }
            popupTipsPlay.showTips(this, this.bottomView.getGiftButton(), view, type, position);
        }
    }

    /**
     * Binds the inflated children and builds the helper groups. Order matters: chatManager needs
     * gradualLayout, the bottom action manager needs bottomView and micEnabledDefault, giftGroup
     * takes voteSurface so initVoteSurface runs first, and redPacketGroup needs packageManager,
     * chipGiftContainer and the subscript group. inflateAsync calls it right after adding the
     * layout.
     */
    private void initViews() {

        // Paired with the unregister call in destroy; from here on conversation changes update the
        // message dot.
        QChatKitAgent.registConversationChangedListener(conversationListener);

        topImage = (ImageView) findViewById(R.id.c3g);
        ViewCompat.setOnApplyWindowInsetsListener(topImage, MarginWindowInsetsKt.marginInsets(topImage));

        gradualLayout = (GradualLayout) findViewById(R.id.ccf);
        // Buttons in the chat area: the link button goes to buttonClickCallback, cutting and
        // managing the link and the danmaku switch go to proomLinkGroup, and the H5 button to
        // h5WatchGroup; the cut and manage clicks are also reported to FinderEventsManager.
        gradualLayout.setDanmuLinkControlListener(new IDanmuLinkControlListener() {
            @Override
            public void onLinkButtonClick() {
                if (buttonClickCallback != null) {
                    buttonClickCallback.onButtonClick();
                }
            }

            @Override
            public void onCutLink() {
                FinderEventsManager.reportCardButtonClick("management_wheat_cutting_button");
                if (proomLinkGroup != null) {
                    proomLinkGroup.cutLink();
                }
            }

            @Override
            public void onManageLink() {
                FinderEventsManager.reportTopButtonClick("management_button");

                if (proomLinkGroup != null) {
                    proomLinkGroup.showLinkManager("onClickMaixu");
                }
            }

            @Override
            public void onDanmuSwitch(boolean danmuEnable) {
                if (proomLinkGroup != null) {
                    proomLinkGroup.onDanmuSwitch();
                }
            }

            @Override
            public void onH5Click() {
                if (h5WatchGroup != null) {
                    h5WatchGroup.onLinkClick();
                }
            }
        });
        danmakuLayout = (RelativeLayout) findViewById(R.id.cce);
        danmakuView = (FixedDanmakuView) findViewById(R.id.d4g);
        danmakuManager = new DanmakuManager(getContext(), danmakuView);

        gradualLayout.setBottomView(findViewById(R.id.ccg));
        gradualLayout.setGradualCallback(gradualCallback);
        // The chat manager draws into gradualLayout, so gradualLayout must be bound above;
        // clearChat and destroy both go through it.
        chatManager = new ChatManager(getContext(), gradualLayout, false);

        //热词管理
        hotWordView = (OutlayHotWordView) findViewById(R.id.c81);
        // Hot word taps insert the word into the comment input once setEditInputView has supplied
        // one; show changes go to the H5 group, and canShow answers with canTouch.
        hotWordView.setCallback(new OutlayHotWordView.OutlayHotWordCallback() {
            @Override
            public void onShowChanged(boolean isShow) {
                if (h5WatchGroup != null) {
                    h5WatchGroup.onHotWordShown(isShow);
                }
            }

            @Override
            public boolean canShow() {
                return canTouch;
            }

            @Override
            public void onHotwordClick(@Nullable Hotword hotword) {
                if (editInputView != null && hotword != null) {
                    editInputView.insertText(hotword.getWord());
                }
            }

        });
        hotWordView.init();

        headLayout = (LinearLayout) findViewById(R.id.ci8);
        avatarView = (RoundedImageView) findViewById(R.id.ci7);
        titleText = (TextView) findViewById(R.id.ci9);
        subtitleText = (TextView) findViewById(R.id.ci6);

        bottomLayout = (RelativeLayout) findViewById(R.id.e98);
        ViewCompat.setOnApplyWindowInsetsListener(bottomLayout, new MarginWindowInsets());
        bottomAnimator = bottomLayout.animate();

        dividerView = findViewById(R.id.dfe);

        guideView = (WatchesGuideView) findViewById(R.id.e93);
        // The guide shares clickListener, whose e93 case dismisses it, under the same 400 ms
        // debounce.
        guideView.setOnClickListener(clickListener);

        hostFocusView = (HostFocusView) findViewById(R.id.ccj);
        hostFocusView.setMaxWidth(DisplayUtils.dp2px(70.0f));

        noticeView = (LiveNoticeView) findViewById(R.id.bg8);
        noticeView.setShowing(false);

        moreLiveButton = (TextView) findViewById(R.id.live_more_live);
        enlargeView = (ImageView) findViewById(R.id.bcz);
        captureView = findViewById(R.id.live_capture);
        nobleBadgeView = (ImageView) findViewById(R.id.live_noble_badge);
        externalGiftContainer = (FrameLayout) findViewById(R.id.live_external_gift);
        quanMaiGiftLayout = findViewById(R.id.live_quanmai_layout);
        quanMaiGiftAvatar = (ImageView) findViewById(R.id.live_quanmai_avatar);
        quanMaiGiftName = (TextView) findViewById(R.id.live_quanmai_name);
        quanMaiGiftCount = (TextView) findViewById(R.id.live_quanmai_count);

        loadingView = findViewById(R.id.ba0);
        popularityAnimView = (PopularityAnimView) findViewById(R.id.ccz);

        userListView = (HorizontalUserListRecyclerView) findViewById(R.id.ckb);
        userListAdapter = new UserListAdapter(getContext());
        userListView.setAdapter(userListAdapter);
        ((SimpleItemAnimator) userListView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With a cache size of 0, items scrolled off go straight to the recycled pool and are
        // bound again when they return; change animations are off above so updated items redraw
        // without a cross-fade.
        userListView.setItemViewCacheSize(0);

        nameTextView = (TextView) findViewById(R.id.bes);

        // When the stored yohoo_audit_switch value is 1, the name text keeps its space but is
        // invisible; any other value, default 0, leaves it shown.
        if (PreferenceManagerLite.getInt("yohoo_audit_switch", 0) == 1) {
            nameTextView.setVisibility(View.INVISIBLE);
        }

        initTuhaoView();

        // Built here rather than on first tap, so the subscript group's listener below can fill it
        // with icons, default and tangram beans and H5 urls before it is ever shown.
        subscriptMoreDialog = new ActivitySubscriptMoreDialog(getActivity());
        subscriptViewGroup = (WatchSubscriptViewGroup) findViewById(R.id.cqq);
        subscriptViewGroup.setOnMoreClickListener(() -> showSubscriptMoreDialog());
        subscriptViewGroup.setIconListListener(new ActivitySubscriptViewPager.OnGetNewShowIconListListener() {
            @Override
            public void onIconList(List<Icon_list> list) {
                subscriptMoreDialog.setIconList(list);
            }

            @Override
            public void onDefaultBean(LashouSubscriptDefaultBean bean) {
                subscriptMoreDialog.setDefaultBean(bean);
            }

            @Override
            public void onTangramBean(LashouSubscriptTangramBean bean) {
                subscriptMoreDialog.setTangramBean(bean);
            }

            @Override
            public void onH5Added(String url) {
                subscriptMoreDialog.addH5Url(url);
            }

            // Unlike the other callbacks, an icon-list change refreshes the subscript group itself
            // rather than the dialog.
            @Override
            public void onIconListChanged(List<Icon_list> list) {
                if (subscriptViewGroup != null) {
                    subscriptViewGroup.refresh();
                }
            }

            @Override
            public void onH5Removed(String url) {
                subscriptMoreDialog.removeH5Url(url);
            }
        });

        giftView = (GiftView) findViewById(R.id.cci);
        // The gift view emits its events into giftEventSubject, which reaches handleGiftEvent.
        giftView.setGiftEventSubject(giftEventSubject);
        // audioHeadView is assigned inside the call, so the insets helper and the field refer to
        // the same view.
        MarginWindowInsetsKt.marginInsets(audioHeadView = (AudioLiveHeadView) findViewById(R.id.gv));
        audioCoverView = (SimpleDraweeView) findViewById(R.id.b76);
        // The audio cover starts hidden; setAudioLiveMode later hands it to
        // LiveAudioCoverManangerLite.
        audioCoverView.setVisibility(GONE);

        bottomView = (PlayBottomView) findViewById(R.id.ccc);

        uiHideControl.setBottomView(bottomView);

        // micEnabledDefault is copied now; later calls to setMicEnabledDefault don't reach the
        // manager.
        bottomActionManager = new PlayBottomActionManager(bottomView);
        bottomActionManager.setMicEnabled(micEnabledDefault);
        bottomActionManager.setListener(new IPlayBottomListener() {
            @Override
            public void onGiftClick() {
                if (popupTipsPlay != null) {
                    popupTipsPlay.dismissGiftTips();
                }
            }

            @Override
            public void onMessageClick() {
            }

            @Override
            public void onPanelVisibilityChanged(boolean isShown) {
                if (!isShown) {
                    dismissPopupTips();
                }
            }

            @Override
            public void onGuideShown(boolean isShown) {
            }

            @Override
            public void onTaskShown(boolean isShown) {
            }

            @NotNull
            @Override
            public Context getContext() {
                return PlayView.this.getContext();
            }
        });

        fastGiftManager = FastGiftManager.Companion.getInstance();
        externalGiftManager = ExternalGiftSequenceManager.Companion.getInstance();
        //H5游戏直播间
        h5WatchGroup.init(getActivity(), this);
        h5WatchGroup.setCallback(new H5WatchGroup.H5WatchGroupCallback() {
            @Override
            public boolean isGameMode() {
                return PlayView.this.isH5GameMode();
            }

            @Override
            public void clickGift() {
                if (bottomView != null && bottomView.getGiftButton() != null) {
                    bottomView.getGiftButton().performClick();
                }
            }
        });

        h5WatchGroup.setH5Listener(h5Listener);
        initFlyManager();
        profileGroup.init(getActivity());
        // The action manager gets the gift panel from giftView before refresh lays out the bar.
        bottomActionManager.setGiftPanel(giftView.getGiftPanel());
        bottomActionManager.refresh();

        backgroundImage = (ImageView) findViewById(R.id.bcz);
        initNoticeGroup();
        recorderGroup.init(getActivity(), PlayView.this);
        // Must run before initGiftGroup, because GiftGroup takes voteSurface in its constructor.
        initVoteSurface();
        if (popupTipsPlay == null) {
            popupTipsPlay = new PopupTipsPlay(((WatchesListActivity) getActivity()));
        }
        initGiftGroup();
        // The H5 plugin and the gift view's link to the H5 group are set up only while
        // H5PluginManager reports the plugin enabled.
        if (H5PluginManager.isPluginEnabled()) {
            initH5Plugin();
            if (giftView != null) {
                giftView.setH5WatchGroup(h5WatchGroup);
            }
        }
        buffGiftManager.init(findViewById(R.id.cdu));
        chipGiftContainer = (ChipGiftAnimationContainer) findViewById(R.id.zz);
        // Chip gift animations use the bottom bar's gift icon as their target view.
        chipGiftContainer.setTargetView(bottomView.getGiftIconView());
        // The host activity must be a FragmentActivity here, or the cast throws
        // ClassCastException.
        packageManager = new PackageManager((FragmentActivity) getActivity(), false);

        redPacketGroup = new RedPacketGroup();
        // The red packet group puts its views in the subscript group's red-packet container and
        // works with the package manager and chip gift container built above.
        redPacketGroup.init(getActivity(), subscriptViewGroup.getRedPacketContainer(), subscriptViewGroup, packageManager, chipGiftContainer);

        popularityText = (TextView) findViewById(R.id.c45);

        // 连麦相关
        roomTaiView = (PRoomTaiView) findViewById(R.id.cg9);
        proomContainer = (ConstraintLayout) findViewById(R.id.proom_container);
        proomTopContainer = (ConstraintLayout) findViewById(R.id.proom_top_container);
        proomNoticeView = (TextView) findViewById(R.id.proom_notice);
        // The multi-person view is built in code, fills proomContainer and supplies faceuGameView;
        // setProomMode shows or hides proomContainer.
        multiView = new MultiView(getContext());
        proomContainer.addView(multiView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        faceuGameView = multiView.getGameView();
        liveControlView = (LiveControlView) findViewById(R.id.live_control);
        rollCallView = findViewById(R.id.live_roll_call);
        leftFrame = (FrameLayout) findViewById(R.id.cfo);
        rightFrame = (FrameLayout) findViewById(R.id.cfp);

        MarginWindowInsetsKt.marginInsets(leftFrame);

        // The QR-code helper gets the view stub for the share card; shareSnapshot later fills the
        // QR info on the same helper.
        QRCodeUtil.getInstance().setViewStub((ViewStub) findViewById(R.id.ci1));
        hotWordPresetsManager = HotWordPresetsManager.getInstance();

        RenderTextureView leftScreenRenderer = findViewById(R.id.e9g);
        RenderTextureView rightScreenRenderer = findViewById(R.id.e9f);
        leftScreenRenderer.setVisibility(View.VISIBLE);

        rightScreenRenderer.setVisibility(View.VISIBLE);
        // Both renderers are made visible and their target surfaces go to the H5 video manager,
        // which plays H5-requested videos on them.
        h5VideoManager = new H5PlayVideoManager(leftScreenRenderer.getTargetScreenSurface(), rightScreenRenderer.getTargetScreenSurface());

    }

    public void resetDisableFeatures() {
        disableFeatures.reset();
    }

    /**
     * Inflates layout ake off the main thread; AsyncLayoutInflater calls back on the main thread.
     * If the host activity is already destroyed the inflated children are dropped and l is never
     * called. Otherwise the layout is added, initViews binds it, l is notified, and the current
     * live layout is reapplied with backgroundImage as its background view.
     */
    public void inflateAsync(InitListener l) {
        AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(getContext());
        asyncLayoutInflater.inflate(R.layout.ake, this, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @androidx.annotation.Nullable ViewGroup parent) {
                if (isHostFinished()) {
                    LivingLog.d("asyncLayoutInflater", "ActivityFinish");
                    ((ViewGroup) view).removeAllViews();
                    return;
                }
                addView(view);
                initViews();
                l.onInitFinished();
                view.setVisibility(VISIBLE);
                // layoutManager must be set through setLiveLayoutManager before inflation
                // finishes, or this throws NullPointerException; a layout with no data is applied
                // unchanged.
                LiveLayoutBase layout = layoutManager.getCurrentLayout();
                LiveLayoutDatas data = layout.getLayoutDatas();
                if (data != null) {
                    data.setBackgroundView(backgroundImage);
                    layout.setLayoutDatas(data);
                }
                layout.applyLayout();
            }
        });
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }


    private void dismissPopupTips() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (popupTipsPlay != null) {
            popupTipsPlay.dismissTips();
        }
    }

    /**
     * Builds the watch snapper if needed, fills the shared QR helper with the room info (roomId
     * twice, the current user's id and pkUid) and shares a snapshot; the click is reported with
     * path and roomId.
     */
    private void shareSnapshot(String path, String roomId, String roomName, boolean isLive, boolean isForbid, String pkid, String pkUid) {
        initWatchSnaper();
        QRCodeUtil.getInstance().setQRCodeInfo(new QRCodeUtil.QRCodeInfo(path, roomId, roomId, UserUtilsLite.getUserId(), roomName, pkUid));
        watchSnaper.shareSnapshot(isLive, isForbid, pkid);
        EventAgentWrapper.onSnapshotClick(getContext(), path, roomId);
    }

    private void dismissFinishView() {
        if (finishShown && null != finishView) {
            finishView.dismiss();
        }
    }

    /**
     * Binds the entrance view once; it gets whatever getTargetScreenSurface returns at that
     * moment, and later calls do nothing.
     */
    private void initTuhaoView() {
        if (tuhaoEnterView == null) {
            tuhaoEnterView = (TuhaoEnterView) findViewById(R.id.dge);
            tuhaoEnterView.setScreenSurface(getTargetScreenSurface());
        }
    }


    /**
     * Pins the background image to the right and places its top above bgTopMargin by the a0j size
     * plus the a9k margin; 0 leaves the layout alone. The image must have RelativeLayout params.
     */
    public void setBgTopMargin(int bgTopMargin) {
        if (bgTopMargin == 0) {
            return;
        }
        if (backgroundImage != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
            if (lp != null) {
                Resources res = getResources();
                int rightMargin = res.getDimensionPixelOffset(R.dimen.a9k);
                int width = res.getDimensionPixelOffset(R.dimen.a0j) + rightMargin;

                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Example: bgTopMargin 300 with a0j 40 px and a9k 10 px gives a top margin of 250
                // and a right margin of 10.
                lp.setMargins(0, bgTopMargin - width, rightMargin, 0);
                backgroundImage.setLayoutParams(lp);
            }
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Prefers the render view's surface, set by bindScreenSurface when the render-view preference
     * is on; otherwise the surface last passed in, which is null before any binding.
     */
    @Override
    public TargetScreenSurface getTargetScreenSurface() {
        if (screenRenderView == null) {
            return screenSurface;
        }
        return screenRenderView.getTargetScreenSurface();
    }

    /**
     * The follow-up runs only when a screen surface is bound: buff gifts are told the capture
     * ended, then the host.
     */
    @Override
    public void onCaptureFinished() {
        if (null != screenSurface) {
            if (buffGiftManager != null) {
                buffGiftManager.onCaptured();
            }
            if (onLiveStateListener != null) {
                onLiveStateListener.onAnimCaptured();
            }
        }
    }


    public void setLiveLayoutManager(LiveLayoutManager manager) {
        layoutManager = manager;
    }

    public void setLiveLoadingView(LiveLoadingView l) {
        liveLoadingView = l;
    }


    /**
     * Stores the surface, enables the dfg render view when PreferenceManager allows and hides it
     * otherwise, then attaches the gift group and the party-room link group. initGiftGroup also
     * attaches when a surface is already bound, so the gift group is attached whichever of
     * inflation and binding comes first.
     */
    public void bindScreenSurface(TargetScreenSurface surface, final LiveWidget widget) {
        screenSurface = surface;
        RenderTextureView renderView = findViewById(R.id.dfg);
        if (null != renderView) {
            if (PreferenceManager.isRenderViewEnabled()) {
                screenRenderView = renderView;
                renderView.setActive(true);
            } else {
                renderView.setVisibility(View.GONE);
            }
        }
        if (giftGroup != null) {
            giftGroup.attachScreen(this);
        }

        initTuhaoView();

        if (proomLinkGroup != null) {
            proomLinkGroup.setScreenSurface(surface);
        }

    }


    public void setNobleInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack invisibleCallBack) {
        LivingLog.d(KnightGroupViewHolder.TAG, "---playView setNobleInvisibleCallBack---mListAdapterUserListRecycleView=" + userListAdapter);
        if (userListAdapter != null) {
            userListAdapter.setInvisibleCallBack(invisibleCallBack);
        }

    }

    public void updateH5Orientation(boolean land, boolean active) {
        h5WatchGroup.onOrientationChanged(land, active);
    }

    public void setOnCloseLiveClickListener(OnCloseLiveClickListener l) {
        onCloseLiveClickListener = l;
    }

    /**
     * type goes to the snapper with an empty second argument; captureScreen passes 0 and
     * checkGiftSnapshot 1.
     */
    public void takeSnapshot(int type) {
        initWatchSnaper();
        watchSnaper.takeSnapshot(type, "");
    }

    public void setOnLiveStateListener(OnLiveStateListener listener) {
        onLiveStateListener = listener;
    }

    /**
     * True while any overlay is up: the gift panel, the loading view, an open comment input, the
     * party-room link panel, a bottom panel, or the finish page.
     */
    public boolean hasOverlayShown() {
        if ((giftView != null && giftView.isShown())
                || (liveLoadingView != null && liveLoadingView.isLoading())
                || editInputView != null && !editInputView.isHidden()
                || (proomLinkGroup != null && proomLinkGroup.isShowing())
                || (bottomActionManager != null && bottomActionManager.isPanelShowing())
                || finishShown) {
            return true;
        }
        return false;
    }

    public void setPlayGameCallBack(PlayGameCallBack playGameCallBack) {
        if (h5WatchGroup != null) {
            h5WatchGroup.setPlayGameCallBack(playGameCallBack);
        }
        if (proomLinkGroup != null) {
            proomLinkGroup.setPlayGameCallBack(playGameCallBack);
        }
    }

    /**
     * Once per calendar day: if the stored education-tips time isn't today, the tips count goes
     * back to 0 and the time is stamped, so the counter restarts each day.
     */
    public void resetEducationTips() {
        long educationTipsShowTime = PreferenceManager.getEducationTipsTime();
        if (!TimeUtils.isToday(educationTipsShowTime)) {
            PreferenceManagerLite.setInt(SnackBarHelper.KEY_TIPS_COUNT, 0);
            PreferenceManager.updateEducationTipsTime();
        }
    }

    public void setGiftExtraTitle(GiftExtraTitleBean b) {
        if (giftView != null) {
            giftView.setExtraTitle(b);
        }
    }

    /**
     * Resuming with fromHead set in a room flagged clean clears the screen again; pausing only
     * records the flag.
     */
    public void setPaused(boolean pause, boolean fromHead) {
        paused = pause;

        if (!pause && disableFeatures.isClean()) {
            if (fromHead && onLiveStateListener != null) {
                onLiveStateListener.clearScreen();
            }
        }
    }

    /**
     * Opens real-name verification with from=1; jumpRealNameNoSkip below adds no_skip=true. Both
     * need getActivity to return an activity.
     */
    public void jumpRealName() {
        Intent intent = new Intent(getActivity(), UnApplyRealNameActivity.class);
        intent.putExtra("from", 1);
        getActivity().startActivity(intent);

    }

    public void refreshRedPacket() {
        if (redPacketGroup != null) {
            redPacketGroup.refresh();
        }
    }

    /**
     * switchLandscape, lockPortrait and isLandscape all go through this helper; destroy clears it.
     */
    public void setRotateHelper(ActivityRotateHelper helper) {
        rotateHelper = helper;
    }

    public void jumpRealNameNoSkip() {
        Intent intent = new Intent(getActivity(), UnApplyRealNameActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("no_skip", true);
        getActivity().startActivity(intent);
    }

    public void showH5Panel() {
        h5WatchGroup.showPanel();
    }

    /**
     * giftGroup must exist, which initViews ensures, or this throws NullPointerException; the host
     * hears of the change after the gift group.
     */
    public void setSupportPlayer(boolean supportPlayer) {
        giftGroup.setSupportPlayer(supportPlayer);
        if (null != onLiveStateListener) {
            onLiveStateListener.onSupportPlayerChanged(supportPlayer);
        }
    }

    public void hideH5Panel() {
        h5WatchGroup.hidePanel();
    }

    /**
     * 检测是否有免打扰消息
     */
    public void queryDisturbUnread() {
        // Asks QChat for the do-not-disturb unread count: more than 0 lights the message dot, 0
        // clears it, and an error clears it too. Success goes through ThreadUtils.execute and
        // skips the update when the action manager is gone.
        QChatKitAgent.asyncQueryDisturbUnReadCount(new QChatCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (bottomActionManager == null) {
                            return;
                        }
                        if (data > 0) {
                            bottomActionManager.setMessageDot(true);
                        } else {
                            bottomActionManager.setMessageDot(false);
                        }
                    }
                });

            }

            @Override
            public void onError(int i, String s) {
                if (bottomActionManager != null) {
                    bottomActionManager.setMessageDot(false);
                }
            }
        });

    }

    public void attachVoteSurface() {
    }

    public void setNotice(String notice) {
        noticeGroup.setNotice(notice);
    }

    /**
     * Passes the controller only to the views that exist now; a view bound later, such as an input
     * view set afterwards, doesn't receive it from here.
     */
    public void setScrollController(ScrollController controller) {
        scrollController = controller;
        if (userListView != null) {
            userListView.setScrollController(controller);
        }
        if (gradualLayout != null) {
            gradualLayout.setScrollController(controller);
        }
        if (giftView != null) {
            giftView.setScrollController(controller);
        }

        if (editInputView != null) {
            editInputView.setScrollController(controller);
        }
        h5WatchGroup.setScrollController(controller);
    }

    /**
     * flag stays true only while no layer takes the back press: the recorder's handleBack result
     * starts it, and an open gift panel, an H5 layer that handles back, or a comment input that
     * hides each set it false. Returns true only in that untaken case with reset false, clearing
     * danmaku; with reset true the orientation is restored instead and false returns. Example:
     * gift panel open, reset false: the panel hides and false returns.
     */
    public boolean onBackPressed(boolean reset) {
        boolean flag = recorderGroup.handleBack(null);
        if (giftView != null && giftView.isShown()) {
            giftView.hide(false);
            flag = false;
        }
        // The hot words menu is dismissed without affecting the result.
        if (hotWordsPopMenu != null) {
            hotWordsPopMenu.dismiss();
        }
        if (!h5WatchGroup.handleBack()) {
            flag = false;
        }

        if (editInputView != null && editInputView.hide()) {
            flag = false;
        }

        boolean result = false;
        if (flag && reset) {
            switchLandscape(false);
        } else {
            result = flag;
        }

        if (result && danmakuManager != null) {
            danmakuManager.clear();
        }
        return result;
    }

    public void setCommonEventData(LiveRoomCommonEventData data) {
        this.commonEventData = data;
    }

    /**
     * Needs a host activity and a signed-in user; signed-out users go to login. Only
     * BaseFragmentActivity hosts fetch the club info: a club in the response opens the belongs
     * dialog, none opens the list dialog, and a failure is only logged.
     */
    public void showKnightGroup(String uid, String nickname) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }
        if (activity instanceof BaseFragmentActivity) {
            ModelRequestListener<KnightGroupMyClubInfo> listener = new ModelRequestListener<KnightGroupMyClubInfo>() {
                @Override
                public void onFailure(HttpError error, int errno, String errmsg, KnightGroupMyClubInfo obj) {
                    LivingLog.e("KnightGroupTag", String.format("LiveMoreMenuView getMyClubInfo msg:%s", errmsg));
                }

                @Override
                public void onResponse(KnightGroupMyClubInfo obj) {
                    if (obj != null && obj.clubInfo != null) {
                        KnightGroupBelongsDialogActivity.start(activity, nickname, uid, obj);
                    } else {
                        KnightGroupListDialogActivity.start(activity, uid);
                    }
                }

                @Override
                public void onAsyncResponse(KnightGroupMyClubInfo response) {

                }
            };
            NetManagerUtils.getMyClubInfo(listener);
        }
    }

    /**
     * Set first thing in destroy and not cleared again in this class; isReleased lets late
     * callbacks tell the view is gone.
     */
    private boolean released;

    /** The view was destroyed; late answers meant for it are dropped. */
    public boolean isReleased() {
        return released;
    }

    /** The room shows a party room: the party room's layout containers show. */
    public void setProomMode(boolean proomMode) {
        // Both party-room containers follow the flag together: VISIBLE in party mode, GONE
        // otherwise.
        int visibility = proomMode ? VISIBLE : GONE;
        if (proomContainer != null) {
            proomContainer.setVisibility(visibility);
        }
        if (proomTopContainer != null) {
            proomTopContainer.setVisibility(visibility);
        }
    }

    /** Shows or hides the two link-mic frames (left: the anchor's, right: the linked guest's). */
    public void updateLinkViews(boolean showLeft, boolean showRight) {
        if (leftFrame != null) {
            leftFrame.setVisibility(showLeft ? VISIBLE : GONE);
        }
        if (rightFrame != null) {
            rightFrame.setVisibility(showRight ? VISIBLE : GONE);
        }
    }

    /**
     * Tears down in one pass: marks the view released, posts PlayViewDestroy, unregisters the
     * conversation listener added in initViews, destroys the groups and managers, drops listeners
     * and turns off the audio volume indication that setAudioLiveMode turns on. Each field is
     * null-checked before use.
     */
    public void destroy() {
        released = true;
        EventBusManager.getInstance().getDefaultBus().post(new PlayViewDestroy());
        LivingLog.d("knight_group", "----PlayViewDestroy---eventbus post-");

        QChatKitAgent.unregistConversationChangedListener(conversationListener);

        if (buffGiftManager != null) {
            buffGiftManager.destroy();
        }
        if (giftView != null) {
            giftView.destroy();
        }
        if (h5VideoManager != null) {
            h5VideoManager.destroy();
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.destroy();
        }
        if (shareGroup != null) {
            shareGroup.destroy();
        }
        if (bottomActionManager != null) {
            bottomActionManager.destroy();
        }
        if (null != backgroundImage) {
            backgroundImage.setOnClickListener(null);
        }
        if (watchSnaper != null) {
            watchSnaper.destroy();
        }
        if (recorderGroup != null) {
            recorderGroup.destroy();
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.clear();
        }
        if (chatManager != null) {
            chatManager.destroy();
        }
        if (hostFocusView != null) {
            hostFocusView.destroy();
        }
        if (flyManager != null) {
            flyManager.destroy();
        }
        if (giftGroup != null) {
            giftGroup.destroy();
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.destroy();
        }
        if (noticeProvider != null) {
            noticeProvider.release();
        }
        if (voteSurface != null) {
            voteSurface.destroy();
            voteSurface = null;
        }
        NetworkStateManager.getInstance().unregister(getContext());
        if (danmakuManager != null) {
            danmakuManager.clear();
        }
        if (popupTipsPlay != null) {
            popupTipsPlay.dismissGiftTips();
            popupTipsPlay.destroy();
        }
        if (packageManager != null) {
            packageManager.destroy();
        }
        if (redPacketGroup != null) {
            redPacketGroup.destroy();
        }
        FlyCommentManager.getInstance().clear();
        if (noticeGroup != null) {
            noticeGroup.destroy();
        }
        if (profileGroup != null) {
            profileGroup.destroy();
        }
        // redPacketGroup was destroyed above; here it is also released and the field cleared, so
        // later refreshRedPacket calls do nothing.
        if (redPacketGroup != null) {
            redPacketGroup.release();
            redPacketGroup = null;
        }
        if (proomLinkGroup != null) {
            proomLinkGroup.destroy();
        }
        onCloseLiveClickListener = null;
        rotateHelper = null;
        if (null != messagePopupManager) {
            messagePopupManager.release();
            messagePopupManager = null;
        }

        // Passing false with a null listener stops the volume callbacks registered in
        // setAudioLiveMode.
        VideoRenderEngine.INSTANCE.setAudioVolumeIndication(false, null);
    }

    /**
     * Public chat being enabled maps onto the host's scrolling switch.
     */
    public void setPublicChatEnable(boolean publicChatEnable) {
        if (null != onLiveStateListener) {
            onLiveStateListener.setScrollEnabled(publicChatEnable);
        }
    }

    public void showCommentBlockDialog() {
        if (commentBlockDialog == null) {
            commentBlockDialog = new CommentAreaBlockDialog(getActivity());
        }
        commentBlockDialog.show();
    }

    /**
     * Closes every panel, dialog and tip this view has open without changing room state. The
     * guide-focus dialog uses dismissAllowingStateLoss, which also works after the activity saved
     * its state; any exception is logged and the reference is dropped either way.
     */
    public void stopAll() {
        if (bottomActionManager != null) {
            bottomActionManager.dismissPanels();
        }
        if (messagePopupManager != null) {
            messagePopupManager.dismiss();
        }

        if (commentBlockDialog != null) {
            commentBlockDialog.hide();
        }

        if (rightTopMoreDialog != null && rightTopMoreDialog.isShowing()) {
            rightTopMoreDialog.dismiss();
        }

        if (giftView != null) {
            giftView.dismissDialogs();
        }
        if (guideFocusDialog != null) {
            try {
                if (guideFocusDialog.isVisible()) {
                    guideFocusDialog.dismissAllowingStateLoss();
                }
            } catch (Exception e) {
                LogManager.getInstance().writeException("PlayView", e);
            }
            guideFocusDialog = null;
        }
        dismissPopupTipsAll();
    }

    /**
     * Shows the follow guide at most once at a time: a fragment already under the dialog's tag
     * means nothing new is made. When the fragment manager has saved state the dialog is built but
     * not shown, and it is still kept in guideFocusDialog so stopAll can clear it. Only
     * BaseFragmentActivity hosts; exceptions are logged.
     */
    public void showGuideFocusDialog(GuideFocusDialog.Companion.GuideFocusArgs args, GuideFocusDialog.Listener listener) {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof BaseFragmentActivity) {
                try {
                    FragmentManager manager = ((BaseFragmentActivity) activity).getSupportFragmentManager();
                    GuideFocusDialog.Companion companion = GuideFocusDialog.Companion;
                    Fragment fragment = manager.findFragmentByTag(companion.getTag());
                    if (fragment == null) {
                        GuideFocusDialog dialog = GuideFocusDialog.newInstance(args);
                        dialog.setListener(listener);

                        if (!manager.isStateSaved()) {
                            dialog.show(manager, companion.getTag());
                        }
                        guideFocusDialog = dialog;
                    }
                } catch (Exception e) {
                    LogManager.getInstance().writeException("PlayView", e);
                }
            }
        }
    }

    public void dismissBottomPanels() {
        if (bottomActionManager != null) {
            bottomActionManager.dismissPanels();
        }
    }

    /**
     * A bottom panel opened: the bottom layout jumps 400 px up at once and both the scroll
     * controller and the host stop scrolling until onPanelHide.
     */
    public void onPanelShow() {
        animateBottom(true);
        if (scrollController != null) {
            scrollController.setScrollEnabled(false);
        }
        if (onLiveStateListener != null) {
            onLiveStateListener.setScrollEnabled(false);
            onLiveStateListener.onPanelShown();
        }
    }

    public void dismissSubscriptMoreDialog() {
        if (subscriptMoreDialog != null) {
            subscriptMoreDialog.dismiss();
        }
    }

    /**
     * Built once and reused; the show event is reported only when it is built. OK opens the
     * payment dialog, both buttons are reported, and tapping outside does not close it.
     */
    public void showNoEnoughBalanceDialog() {
        if (null == noEnoughDialog) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            noEnoughDialog = new CustomDialogNew(getActivity());
            noEnoughDialog.setContentText(StringUtils.getString(R.string.anu));
            noEnoughDialog.setConfirmText(StringUtils.getString(R.string.ant));
            noEnoughDialog.setCanceledOnTouchOutside(false);
            noEnoughDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
                    PaymentDialogActivity.start(getContext());
                }

                @Override
                public void onClickCancel() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
                }

                @Override
                public void Trigger(Object data) {
                }
            });
            noEnoughDialog.show();
        } else if (!noEnoughDialog.isShowing()) {
            noEnoughDialog.show();
        }
    }

    /**
     * The host's activity when OnLiveStateListener is set, else the context cast to Activity,
     * which throws ClassCastException for a non-activity context. initViews and every dialog here
     * rely on it.
     */
    public Activity getActivity() {
        if (onLiveStateListener != null) {
            return onLiveStateListener.getActivity();
        }
        return (Activity) getContext();
    }

    /**
     * A new confirm dialog each call, replacing checkDialog, asks to spend num from the balance on
     * the fly comment. On OK the checkbox state becomes FlyCommentManager's use-balance setting
     * before callBack.onConfirm runs; cancel calls onCancel. onLiveEnd dismisses it.
     */
    public void showFlyScreenConfirmDialog(int num, final NoEnoughFlyScreenCardAmountsUseBalanceCallBack callBack) {
        checkDialog = new CustomCheckDialog(getActivity());
        String ms = "确定花费" + num + "Yo豆来发射这条弹幕吗？";
        checkDialog.setMessage(ms);
        checkDialog.setCanceledOnTouchOutside(false);
        checkDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "LivePage_BarrageConfirm");
                if (checkDialog.isChecked()) {
                    FlyCommentManager.setUseBalance(true);
                } else {
                    FlyCommentManager.setUseBalance(false);
                }
                if (callBack != null) {
                    callBack.onConfirm();
                }
            }

            @Override
            public void Trigger(Object data) {
            }

            @Override
            public void onClickCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
        checkDialog.show();
    }

    public DispatchChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void showRedPacketShare(boolean isLandspace, String feedId, WorldRedPacketItemBean worldRedPacket, RenqiRedPacketInfo renqiRedPacket, boolean isAudio, boolean isBottomSheetDialog) {
        initShareGroup(getActivity(), isBottomSheetDialog);
        shareGroup.showRedPacketShare(isLandspace, feedId, worldRedPacket, renqiRedPacket, isAudio, new SharePopupMenuListener());
        if (popupTipsPlay != null) {
            popupTipsPlay.dismissGiftTips();
        }
    }

    /**
     * Replaces FlyCommentManager's listener with this view's; resetForNewLive and onListenersReset
     * call it again. A card count change lights the fly-card dot only while its tip hasn't been
     * shown and the user has at least one card; in audience mode nothing changes.
     */
    public void registerFlyCommentListener() {
        FlyCommentManager.getInstance().setListener(new FlyCommentManager.FlyCommentListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onCardCountChanged() {
                if (audienceMode) {
                    return;
                }

                if (!PreferenceManager.isFlyCardTipShown() && UserUtils.getFlyCardCount() > 0) {
                    if (null != bottomActionManager) {
                        bottomActionManager.setFlyCardDot(true);
                    }
                } else {
                    if (null != bottomActionManager) {
                        bottomActionManager.setFlyCardDot(false);
                    }
                }
            }
        });
    }

    /**
     * Built once with its listener: switch leaves landscape through the host, close goes to
     * onCloseLiveClickListener, and share opens the full share menu only when a red packet group
     * exists and isn't showing.
     */
    public void showRightTopMoreDialog() {
        if (rightTopMoreDialog == null) {
            rightTopMoreDialog = new RightTopMoreDialog(getActivity());
            rightTopMoreDialog.setListener(new IRightTopMoreBtnListener() {
                @Override
                public void onSwitchClick() {
                    exitLandscape();
                }

                @Override
                public void onCloseClick() {
                    if (PlayView.this.onCloseLiveClickListener != null) {
                        PlayView.this.onCloseLiveClickListener.onClose();
                    }

                }

                //分享
                @Override
                public void onShareClick() {
                    if (redPacketGroup != null && !redPacketGroup.isShowing()) {
                        showMoreShare();
                    }
                }

            });
        }
        rightTopMoreDialog.show();

    }

    /**
     * showShareMenu hides the blacklist entry and takes the bottom-sheet choice; showMoreShare
     * shows the entry and uses the non-sheet form. Both re-enable host scrolling when the menu
     * closes.
     */
    public void showShareMenu(boolean isBottomSheetDialog) {
        initShareGroup(getActivity(), isBottomSheetDialog);
        shareGroup.setShowBlacklist(false);
        shareGroup.showShare(new SharePopupMenuListener());
    }

    public LiveLayoutManager getLiveLayoutManager() {
        return layoutManager;
    }

    public void showMoreShare() {
        initShareGroup(getActivity(), false);
        shareGroup.setShowBlacklist(true);
        shareGroup.showShare(new SharePopupMenuListener());
    }

    /**
     * Plain big gifts go to onPlayGift; the layered, captured and effect-model kinds below go to
     * onPlayComboGift, onPlayOgreGift and onPlayFaceuGift.
     */
    @Override
    public void showBigGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        if (onLiveStateListener != null) {
            onLiveStateListener.onPlayGift(renderGiftInfo, effectAnimCallback, animCaptureCallback);
        }
    }

    public ViewGroup getParentGroup() {
        return (ViewGroup) getParent();
    }

    /**
     * Without player support the recorder entry is also hidden; enabling only records the support.
     */
    public void setRecorderSupport(boolean supportPlayer) {
        recorderGroup.setSupport(supportPlayer);
        if (!supportPlayer) {
            recorderGroup.hideEntry();
        }
    }


    /**
     * A first-time gift tip shows with the fixed position 1000 and from as its type; otherwise the
     * tips close.
     */
    public void showGiftPopupTips(int from, boolean isFirst) {

        if (isFirst) {
            showPopupTips(1000, from);
        } else {
            dismissPopupTips();
        }
    }

    @Override
    public void showBigGiftLayered(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        if (onLiveStateListener != null) {
            onLiveStateListener.onPlayComboGift(renderGiftInfo, effectAnimCallback, animCaptureCallback);
        }
    }

    public LiveRoomCommonEventData getCommonEventData() {
        return commonEventData;
    }

    public void resumeViews() {
        if (danmakuManager != null) {
            danmakuManager.resume();
        }
        h5WatchGroup.resume();
        if (chipGiftContainer != null) {
            chipGiftContainer.resume();
        }
    }

    /**
     * The new width, converted from dp to px, goes to the message popup and the landscape state to
     * the notice group.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (messagePopupManager != null) {
            messagePopupManager.onScreenWidthChanged(DisplayUtils.dp2px(newConfig.screenWidthDp));
        }
        if (noticeGroup != null) {
            noticeGroup.setLandscape(isLandscape());
        }
    }

    /**
     * Prefills the comment input with @, the name and a trailing space, then opens it; the
     * party-room input and the gift panel close first, and in landscape full screen is left.
     * Nothing happens without an input view.
     */
    @Override
    public void mentionUser(String name) {
        if (editInputView != null) {
            if (null != proomLinkGroup) {
                proomLinkGroup.closeInput();
            }

            if (giftView != null) {
                giftView.hide(false);
            }

            if (isLandscape()) {
                DisplayUtils.setFullScreen(getActivity(), false);
            }

            String udsername = "@" + name + " ";
            editInputView.setAtText(udsername);
            editInputView.showInput(true);
            editInputView.setLandscape(isLandscape());
        }


    }

    public void addTag(String roomId, String uid) {
        SetMakingsTagsActivity.start(getActivity(), uid, roomId,
                "others_comments_feed_add_tag");
        EventAgentWrapper.onEvent(getActivity(),
                "others_comments_feed_add_tag");
    }

    public void snapshotShare(String avatar, String nickname, String roomName, String cover, String roomId) {
        snapshotWithPermission(nickname, roomName, cover, false, true, avatar, roomId);
    }

    public void setTuhaoEnterEnabled(boolean isShow) {
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setEnterEnabled(isShow);
        }
    }

    @Override
    public void showBigGiftCaptured(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        if (onLiveStateListener != null) {
            onLiveStateListener.onPlayOgreGift(renderGiftInfo, effectAnimCallback, animCaptureCallback);
        }
    }

    /**
     * Leaving panel mode: the vote shows again unless boolCloseVote, and flings work again.
     */
    public void exitPanelMode(boolean isLandscape, boolean boolCloseVote) {
        if (voteSurface != null) {
            if (boolCloseVote) {
                voteSurface.setVoteVisible(false);
            } else {
                voteSurface.setVoteVisible(true);
            }
        }


        setGestureEnabled(true);
        unlockPortrait(isLandscape);
    }

    /**
     * Pauses danmaku, the H5 group and chip gifts and hides the recorder; resumeViews resumes the
     * first three but does not show the recorder.
     */
    public void pauseViews() {
        if (danmakuManager != null) {
            danmakuManager.pause();
        }

        h5WatchGroup.pause();
        recorderGroup.hide();
        if (chipGiftContainer != null) {
            chipGiftContainer.pause();
        }
    }

    /**
     * Built once; OK shares vipDialogBean's poster, which is the vip of the latest call, not of
     * the first. Each call marks tips as shown in VipManager; a null vip shows nothing.
     */
    public void showVipDialog(final String tips, final VipBean vip) {
        if (vip == null) {
            return;
        }
        if (vipDialog == null) {
            vipDialog = new CustomDialogNew(getActivity());
            vipDialog.titleView.setVisibility(View.GONE);
            vipDialog.setCancelText(StringUtils.getString(R.string.aro));
            vipDialog.setConfirmText(StringUtils.getString(R.string.ap9));
            vipDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    shareManager = new ImageShareManager(getActivity());
                    shareManager.setImageUrl(vipDialogBean.PosterURL, "", 4);

                    shareManager.setShareParams("", "live_vip_anchor", "pic");
                    shareManager.share();
                    EventAgentWrapper.onEvent(getActivity(), "vip_share_notice");
                }

                @Override
                public void Trigger(Object data) {

                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        VipManager.getInstance().markShown(tips);
        vipDialogBean = vip;
        vipDialog.setContentText(vip.AlertText);
        vipDialog.show();
    }


    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }

    /**
     * Two rules before normal dispatch: while the comment input is shown every event is consumed
     * here and no child gets it; on ACTION_DOWN, touchAllowed records whether the press is outside
     * the H5 area, tested in raw coordinates less the status bar height.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 如果软键盘打开, 触摸事件交给editinputview处理, editinputview未显示才交给子view处理
        if (editInputView != null && editInputView.isShown()) {
            return true;
        }
        int action = ev.getAction();
        float x = ev.getRawX();
        // 去掉状态栏高度后判断是否落在H5区域
        float y = ev.getRawY() - statusBarHeight;
        if (action == MotionEvent.ACTION_DOWN) {
            touchAllowed = !h5WatchGroup.isInH5Area(x, y);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Panel mode: host scrolling and flings stop, and with boolCloseVote the vote is reset and
     * hidden; a portrait request restores the orientation through lockPortrait.
     */
    public void enterPanelMode(boolean isPortrait, boolean boolCloseVote) {
        if (onLiveStateListener != null) {
            onLiveStateListener.setScrollEnabled(false);
        }

        if (voteSurface != null && boolCloseVote) {
            voteSurface.reset();
            voteSurface.setVoteVisible(false);
        }
        setGestureEnabled(false);
        lockPortrait(isPortrait);
    }

    public void showRecorder() {
        recorderGroup.show();
    }

    /**
     * From Android 10 (API 29) the snapshot is shared without asking; below it, storage permission
     * is requested first and a denial does nothing.
     */
    public void snapshotWithPermission(String cover, String name, String roomName, boolean snapProom, boolean fromUpDate, String path, String roomId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            shareSnapshot(cover, name, roomName, snapProom, fromUpDate, path, roomId);
            return;
        }
        new PermissionManager().requestStoragePermission(getActivity(), new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                shareSnapshot(cover, name, roomName, snapProom, fromUpDate, path, roomId);
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public boolean isHostRankShowing() {
        return false;
    }

    /**
     * Picks the widget by uid, falling back to the author's uid when uid is empty and to
     * liveWidget when both are empty, then moves it to the rectangle of the four pixel values on
     * the current target surface. An unknown uid finds no widget and nothing moves.
     */
    public void layoutWidget(String uid, int lefttoppx, int toppx, int rightbottompx, int bottompx, AuchorBean mAuthor) {
        if (TextUtils.isEmpty(uid) && mAuthor != null) {
            uid = mAuthor.uid;
        }
        LiveWidget widget;
        if (!TextUtils.isEmpty(uid)) {
            widget = VideoRenderEngine.INSTANCE.getLiveWidgetByUid(uid);
        } else {
            widget = this.liveWidget;
        }
        if (widget == null) {
            return;
        }
        VideoRenderEngine.INSTANCE.changeWidgetLayout(widget, new Rect(lefttoppx, toppx, rightbottompx, bottompx), getTargetScreenSurface());
    }

    /**
     * Clears what one room left before another: red packets, fly comments (with the fly listener
     * set again), title cards, subscripts, chat, H5 state, the message dot, the gift panel and the
     * finish page if it is up.
     */
    public void resetForNewLive(String reason) {
        if (redPacketGroup != null) {
            redPacketGroup.reset();
        }
        FlyCommentManager.getInstance().clear();
        registerFlyCommentListener();
        TitleCardManager.getInstance().clear();
        if (subscriptViewGroup != null) {
            subscriptViewGroup.reset(reason);
        }
        clearChat();// 清理聊天记录
        if (h5WatchGroup != null) {
            h5WatchGroup.reset();
        }

        if (bottomActionManager != null) {
            bottomActionManager.setMessageDot(false);
            bottomActionManager.refresh();
        }
        if (null != giftView) {
            giftView.reset();
        }

        dismissFinishView();

    }


    public void jumpLogin() {
        ActivityJumpUtils.jumpLoginActivity(getActivity());
    }

    @Override
    public void onCloseLive(String uid) {
        if (onCloseLiveClickListener != null) {
            onCloseLiveClickListener.onCloseWithUid(uid);
        }
    }

    /**
     * Applies only the keys present: clean marks the room clean and, for a viewer with fromHead,
     * clears the screen now; record disables recording and stops a running recording only for the
     * host. Null does nothing.
     */
    public void applyDisableFeatures(JSONObject jsonObject, boolean fromHead, boolean isHost) {
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has("clean")) {
            disableFeatures.setClean(jsonObject.optBoolean("clean"));
            if (disableFeatures.isClean() && !isHost && fromHead) {
                if (onLiveStateListener != null) {
                    onLiveStateListener.clearScreen();
                }
            }
        }

        if (jsonObject.has("record")) {
            disableFeatures.setRecordDisabled(jsonObject.optBoolean("record"));
            if (isHost && recorderGroup != null
                    && disableFeatures.isRecordDisabled()) {
                recorderGroup.stopRecord();
            }
        }

    }


    public void unlockPortrait(boolean isLandscape) {

    }

    /**
     * Takes an automatic snapshot when the current gift's author is the signed-in user, by user id
     * or display id, and its amount reaches PreferenceManager's snapshot threshold. Example:
     * threshold 500, amount 520 snaps; 499 does not.
     */
    @Override
    public void checkGiftSnapshot() {
        if (giftGroup != null) {
            if (giftGroup.getCurrentGift() != null) {
                ChatGift gift = giftGroup.getCurrentGift();
                if (gift.mAuthorBean != null && (TextUtils.equals(UserUtilsLite.getUserId(), gift.mAuthorBean.getUid()) || TextUtils.equals(UserUtilsLite.getDisplayUid(), gift.mAuthorBean.getUid()))) {
                    if (gift.mGiftBean != null) {
                        if (gift.mGiftBean.amount >= PreferenceManager.getSnapshotGiftAmount()) {
                            takeSnapshot(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * The host hears onUiHidden only while the UI is currently hidden.
     */
    public void hideUiIfNeeded() {
        if (uiHideControl != null) {
            if (uiHideControl.isHidden()) {
                if (onLiveStateListener != null) {
                    onLiveStateListener.onUiHidden();
                }
            }
        }
    }

    /**
     * No tips reset in the user's own room; elsewhere, with IM chat enabled, the daily counter
     * check runs.
     */
    public void checkEducationTips(String uid) {
        if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            return;
        }
        if (isImChatEnabled()) {
            resetEducationTips();
        }
    }

    /**
     * Reports a sent gift with the room, topOffset and the feed's tjdot, using empty strings for a
     * missing receiver or feed; exceptions are swallowed, and nothing is reported when gift or
     * model is null.
     */
    public void reportGiftSent(ChatGift gift, GiftModel giftModel, LiveFeed feed) {
        if (gift != null && giftModel != null) {
            try {
                EventAgentWrapper.onGiftSendSucess(getContext(), giftModel.giftid, giftModel.amount, gift.mRelateId, gift.mReceiver == null ? "" : gift.mReceiver.getUid(), roomId, topOffset, feed != null ? feed.tjdot : "");
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void showEffectModel(GiftEffectModel model, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback, int realAvailableHeight) {
        if (onLiveStateListener != null) {
            onLiveStateListener.onPlayFaceuGift(model, effectAnimCallback, animCaptureCallback, realAvailableHeight);
        }
    }

    /**
     * Reverses onPanelShow: the bottom layout returns to 0 and the scroll controller scrolls
     * again; the host hears onPanelHidden rather than setScrollEnabled.
     */
    public void onPanelHide() {
        animateBottom(false);
        if (scrollController != null) {
            scrollController.setScrollEnabled(true);
        }
        if (onLiveStateListener != null) {
            onLiveStateListener.onPanelHidden();
        }
    }

    /**
     * isSendGift turns full screen on or off for the activity, H5 group, share group, buff gifts
     * and package manager; either way panels, popups, dialogs, tips and entrance effects close.
     */
    public void onFullScreenChanged(boolean isSendGift) {
        if (isSendGift) {
            DisplayUtils.setFullScreen(getActivity(), true);
            h5WatchGroup.setFullScreen(true);
        } else {
            DisplayUtils.setFullScreen(getActivity(), false);
            h5WatchGroup.setFullScreen(false);
        }

        if (shareGroup != null) {
            shareGroup.setFullScreen(isSendGift);
        }

        if (buffGiftManager != null) {
            buffGiftManager.setFullScreen(isSendGift);
        }

        if (packageManager != null) {
            packageManager.setFullScreen(isSendGift);
        }

        if (bottomActionManager != null) {
            bottomActionManager.dismissPanels();
        }
        if (messagePopupManager != null) {
            messagePopupManager.dismiss();
        }
        if (commentBlockDialog != null) {
            commentBlockDialog.hide();
        }
        if (rightTopMoreDialog != null && rightTopMoreDialog.isShowing()) {
            rightTopMoreDialog.dismiss();
        }

        dismissPopupTipsAll();
        dismissSubscriptMoreDialog();
        if (tuhaoEnterView != null) {
            tuhaoEnterView.clear();
        }
    }

    public void clearGiftGroup() {
        if (null != giftGroup) {
            giftGroup.clear();
        }
    }

    @Override
    public void onHostRankClick() {

    }

    public void updateGiftViewOrientation(boolean landscape, boolean isRedpacketWin) {
        if (giftView != null) {
            giftView.onOrientationChanged(landscape, isRedpacketWin);
        }
    }

    /**
     * Only a portrait request acts: it restores the rotation helper's orientation.
     */
    public void lockPortrait(boolean isPortrait) {
        if (rotateHelper != null && isPortrait) {
            rotateHelper.restore();
        }
    }

    @Override
    public void onHostRankUpdate(String name, String cover) {
    }

    /**
     * Skipped while the activity is missing or finishing.
     */
    public void dismissPopupTipsAll() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (popupTipsPlay != null) {
                popupTipsPlay.dismissAll();
            }
        }
    }

    /**
     * Shows the stage tips anchored on roomTaiView unless the activity is finishing or the message
     * popup is up; the tips need a WatchesListActivity host.
     */
    public void showTaiPopupTips() {
        if (getActivity().isFinishing()) {
            return;
        }
        if (messagePopupManager != null && messagePopupManager.isShowing()) {
            return;
        }
        if (popupTipsPlay == null) {
            popupTipsPlay = new PopupTipsPlay(((WatchesListActivity) getActivity()));
        }
        popupTipsPlay.showTaiTips(PlayView.this, roomTaiView);
    }

    /**
     * True turns the activity to landscape, false restores it; nothing happens without a rotation
     * helper.
     */
    public void switchLandscape(boolean viewShrink) {
        if (rotateHelper != null) {
            if (viewShrink) {
                rotateHelper.toLandscape();
            } else {
                rotateHelper.restore();
            }

        }
    }

    @Override
    public boolean isProfileEnabled() {
        return true;
    }

    /**
     * Binds the two fly views once, both in portrait, and builds the fly manager over them in that
     * order.
     */
    public void initFlyManager() {
        if (flyManager == null) {
            FlyView mfv1 = (FlyView) findViewById(R.id.ale);
            FlyView mfv2 = (FlyView) findViewById(R.id.alf);
            mfv1.setLandscape(false);
            mfv2.setLandscape(false);
            List<FlyView> list = new ArrayList<FlyView>();
            list.add(mfv1);
            list.add(mfv2);
            flyManager = new FlyManager(list);
        }
    }

    public void releaseAudioCover() {
        if (audioCoverManager != null) {
            audioCoverManager.release();
        }
    }

    /**
     * The snapshot state updates only once the bottom bar and its gift button exist.
     */
    public void updateBottomView(boolean disableClickSnapshot, final int width, boolean isPlayback) {
        if (bottomView != null && bottomView.getGiftButton() != null) {
            bottomView.updateSnapshotState(disableClickSnapshot, width, isPlayback);
        }
    }

    /**
     * Built once; this view listens to it for big-gift playback, and it is attached to the screen
     * now if a surface is already bound.
     */
    public void initGiftGroup() {
        if (giftGroup == null) {
            giftGroup = new GiftGroup(false, this, voteSurface, animItemClickListener);
            giftGroup.setListener(this);
            if (screenSurface != null) {
                giftGroup.attachScreen(this);
            }
        }
    }

    /**
     * Ends a room: gifts, notices, the recorder (marked finished), entrance effects, cached chat
     * JSON and chat, the notice queue, popups, the share menu, the notice view, the fly confirm
     * dialog, red packets, chip gifts, the audio cover and chat dialogs all stop or clear.
     */
    public void onLiveEnd(String reason) {
        clearGiftGroup();
        if (noticeGroup != null) {
            noticeGroup.reset();
        }
        if (recorderGroup != null) {
            recorderGroup.reset();
            recorderGroup.setFinished(true);
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.clear();
        }
        // The chat JSON cache is cleared with reason passed along.
        ChatJsonUtils.clearCache(reason);
        clearChat();// 清理聊天记录
        if (noticeProvider != null) {
            noticeProvider.clear();
        }
        if (null != messagePopupManager) {
            messagePopupManager.release();
        }
        if (popupTipsPlay != null) {
            popupTipsPlay.dismissAll();
        }


        if (shareGroup != null) {
            shareGroup.dismiss();
        }
        if (null != noticeView) {
            noticeView.setVisibility(View.INVISIBLE);
        }
        if (checkDialog != null) {
            checkDialog.dismiss();
            checkDialog = null;
        }
        if (redPacketGroup != null) {
            redPacketGroup.release();
        }

        if (chipGiftContainer != null) {
            chipGiftContainer.clear();
        }
        if (audioCoverManager != null) {
            audioCoverManager.release();
        }
        // The global audio-live state goes false, so the next setAudioLiveMode(true) counts as a
        // change.
        AudioLiveStateGetter.getInstance().setAudioLive(false);
        if (chatDialogManager != null) {
            chatDialogManager.dismissAll();
        }
        dismissSubscriptMoreDialog();
    }

    public boolean isImChatEnabled() {
        return ImChatUitl.isChatEnabled(BaseApplication.getContext());
    }

    public void initH5Plugin() {
        h5WatchGroup.initPlugin(getActivity());
    }

    /**
     * Undoes showFinishView: removes the page from the parent, clears it from the pager, tells
     * LiveFinishManager and resets finishShown.
     */
    public void removeFinishView() {
        getParentGroup().removeView(finishView);
        if (scrollController instanceof VerticalViewPager) {
            ((VerticalViewPager) scrollController).setFinishView(null);
        }
        LiveFinishManager.getInstance().onFinishRemoved();
        finishShown = false;
    }

    public void exitLandscape() {
        if (onLiveStateListener == null) {
            return;
        }
        onLiveStateListener.setLandscape(false);
    }

    public void initNoticeGroup() {
        noticeGroup.init(getActivity(), this, false, noticeProvider);
    }

    /**
     * Intercepts exactly when the detector recognises a fling; super is consulted only when
     * mDetector is null.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.mDetector != null) {
            return this.mDetector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Moves the bottom layout 400 px up (true) or back to 0 (false) with zero duration, so the
     * move is immediate.
     */
    public void animateBottom(boolean animateUp) {
        if (animateUp) {
            bottomAnimator.translationY(-400);
            bottomAnimator.setDuration(0);
            bottomAnimator.start();
        } else {
            bottomAnimator.translationY(0);
            bottomAnimator.setDuration(0);
            bottomAnimator.start();
        }
    }

    /**
     * The gift view is re-laid out when size or position changed, but not while the keyboard is
     * showing.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            if (editInputView == null || !editInputView.isKeyboardShowing()) {
                if (giftView != null) {
                    giftView.relayout();
                }
            }
        }
    }

    /**
     * The detector also sees this view's own touches; its result doesn't change what super
     * returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mDetector != null) {
            this.mDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Created once and only while the activity is alive: a full-size surface pinned bottom-right,
     * ordered above other surfaces, with a right margin of -16 dp that extends it past the right
     * edge.
     */
    public void initVoteSurface() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (voteSurface == null) {
            voteSurface = new VoteSurface(getActivity());
            voteSurface.setZOrderMediaOverlay(true);
            voteSurface.setZOrderOnTop(true);
            RelativeLayout.LayoutParams voteSurfaceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            voteSurfaceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            voteSurfaceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            voteSurfaceParams.setMargins(0, 0, DisplayUtils.dp2px(-16.0f), 0);
            voteSurface.setLayoutParams(voteSurfaceParams);

            addView(voteSurface);
        }
    }

    /**
     * A comment saved for later opens in the input with the keyboard once and is then cleared;
     * needs setEditInputView first.
     */
    public void fillPendingInput() {
        String value = PreferenceManager.getPendingComment();
        if (!TextUtils.isEmpty(value)) {
            editInputView.setText(value);
            editInputView.showKeyboard();
            PreferenceManager.setPendingComment(""); //只显示一次
        }
    }

    public void playAutoEffect(boolean isRedpacketEnabled, GiftEffectModel model, EffectAnimCallback callback) {
        if (onLiveStateListener != null) {
            onLiveStateListener.onBlurEffect(isRedpacketEnabled, model, callback);
        }
    }

    /**
     * Built once with the first activity passed; the bottom-sheet choice is updated on every call.
     */
    public void initShareGroup(Activity activity, boolean bottomSheetDialog) {
        if (shareGroup == null) {
            shareGroup = new WatchShareGroup();
            shareGroup.init(activity);
        }
        shareGroup.setBottomSheet(bottomSheetDialog);
    }

    public void setAudienceMode(boolean audienceMode) {
        this.audienceMode = audienceMode;
        recorderGroup.setAudienceMode(audienceMode);
    }

    /**
     * Without channel info or with an empty title, the name text shows the fallback title.
     */
    public void setChannelInfo(DispatchChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getTitle())) {
            setTitle(channelInfo.getTitle());
        } else {
            setTitle("更多直播");
        }
    }

    /**
     * Shares the room straight to one channel ("weixin", "circle", "copy") as its share page;
     * publicNum (the author's shown id) is the description, name the title.
     */
    public void share(String channel, String relateId, String publicNum, String name, String publicroom) {
        // LinkedHashMap keeps relateid before publicroom in the built URL.
        java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
        params.put("relateid", relateId);
        params.put("publicroom", publicroom);
        String url = JumpUtils.H5Inner.buildUrl(com.bralefen.h5.H5UrlConstants.roomShareUrl, params);
        SharePopupMenu.shareTo(getContext(), relateId, url, name, publicNum, null, channel, "live", null, null, 0, publicroom);
    }

    /** The "more live" button shows only for a room opened from a channel of rooms. */
    public void initMoreLive() {
        if (moreLiveButton != null) {
            moreLiveButton.setVisibility(channelInfo != null ? View.VISIBLE : View.GONE);
        }
    }

    /** Where the entrance banners of arriving users appear: just above the chat list. */
    public View getEnterAnchorView() {
        return gradualLayout;
    }

    /** Gift effects (the gift group's and the chip gifts') shown or hidden with the overlay. */
    public void setGiftEffectVisible(boolean visible) {
        if (giftGroup != null) {
            giftGroup.setEffectVisible(visible);
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The room attached its listeners again: the view's own fly-comment listener follows. */
    public void onListenersReset() {
        registerFlyCommentListener();
    }

    /** H5 hid or showed parts of the room: the host is told the UI changed. */
    public void onHideViewsApplied() {
        if (onLiveStateListener != null) {
            onLiveStateListener.onUiHidden();
        }
    }

    /**
     * Built once with the screen surface bound at that time.
     */
    public void initWatchSnaper() {
        if (watchSnaper == null) {
            watchSnaper = new WatchSnaper();
            watchSnaper.init(getActivity(), this, screenSurface);
        }
    }

    public void releaseRecorder() {
        recorderGroup.release();
    }

    /**
     * Switches the voice-room look; the cover manager is built on first call. A real change from
     * the global audio-live state closes panels and resets the recorder before the state is
     * stored. Volume indication is turned on whether audio mode is on or off; destroy turns it
     * off.
     */
    public void setAudioLiveMode(boolean isAudioMode, String dynamicWallPaperUrl, String wallPaperUrl, String cover, String liveId) {
        LivingLog.d("PlayView", "--setAudioLiveMode--isAudioMode=" + isAudioMode + ",dynamicWallPaperUrl=" + dynamicWallPaperUrl + ",wallPaperUrl=" + wallPaperUrl);
        if (audioCoverManager == null) {
            audioCoverManager = new LiveAudioCoverManangerLite(audioCoverView, audioHeadView);
        }
        audioCoverManager.setAudioMode(isAudioMode, isAudioMode, dynamicWallPaperUrl, wallPaperUrl, cover, liveId);

        if (AudioLiveStateGetter.getInstance().isAudioLive() != isAudioMode) {
            bottomActionManager.dismissPanels();
            recorderGroup.reset();
        }
        AudioLiveStateGetter.getInstance().setAudioLive(isAudioMode);
        bottomActionManager.setAudioMode(isAudioMode);
        VideoRenderEngine.INSTANCE.setAudioVolumeIndication(true, new IVideoAudioVolumeListener() {
            @Override
            public void onAudioVolumeIndication(IVideoAudioVolumeListener.AudioVolumeInfo[] speakers) {
                // The first speaker drives the speaking animation: volume 1 or more starts it,
                // while 0, no speakers or null stops it.
                if (speakers != null && speakers.length > 0 && speakers[0].volume >= 1) {
                    Log.d("LiveAudioMode", "onAudioVolumeIndication totalVolume:" + speakers[0].volume);
                    audioCoverManager.startSpeakAnim();
                } else {
                    audioCoverManager.stopSpeakAnim();
                }
            }
        });

        // Entering audio mode closes the recorder's landscape view when it has one.
        if (isAudioMode) {
            if (recorderGroup != null) {
                if (recorderGroup.getRecorderView() != null) {
                    recorderGroup.getRecorderView().closeLandscape();
                }
            }
        }
    }

    /**
     * A bus that exists and reports isDisplay turns the knight-group row on; anything else turns
     * it off. userListAdapter must exist.
     */
    public void setKnightGroupBus(KnightGroupBusBeanGetter bus) {
        if (bus != null && bus.isDisplay()) {
            userListAdapter.setKnightGroupBus(true, bus);
        } else {
            userListAdapter.setKnightGroupBus(false, null);
        }
    }

    public void setTitle(String title) {
        if (null != nameTextView) {
            nameTextView.setText(title);
        }
    }

    public boolean isHostFinished() {
        return Utils.isActivityDestroyed(getActivity());
    }

    public void setButtonClickCallback(ButtonClickCallback l) {
        buttonClickCallback = l;
    }

    /**
     * Back to portrait: the gift view refreshes, the H5 group gets portrait with active set to
     * isPortrait, and the finish page closes.
     */
    public void onPortraitRestore(boolean isPortrait) {
        if (giftView != null) {
            giftView.refresh();
        }

        updateH5Orientation(false, isPortrait);

        dismissFinishView();

    }

    public boolean isRecordDisabled() {
        return disableFeatures.isRecordDisabled();
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    /**
     * Only screenSurface and the party-room link group change; when a render view was enabled,
     * getTargetScreenSurface still returns its surface.
     */
    public void updateScreenSurface(TargetScreenSurface surface) {
        screenSurface = surface;

        if (proomLinkGroup != null) {
            proomLinkGroup.setScreenSurface(surface);
        }

    }

    /**
     * False without a rotation helper, as before setRotateHelper or after destroy.
     */
    public boolean isLandscape() {
        if (rotateHelper == null) {
            return false;
        }
        return rotateHelper.isLandscape();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * Shows the bottom-bar tips over the gift button, chat button, cover view, gift icon and more
     * container, unless the activity is finishing or the message popup is up.
     */
    public void showBottomPopupTips(final boolean fromPortrait) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (messagePopupManager != null && messagePopupManager.isShowing()) {
            return;
        }
        if (popupTipsPlay == null) {
            popupTipsPlay = new PopupTipsPlay(((WatchesListActivity) getActivity()));
        }

        if (bottomView != null) {
            popupTipsPlay.showBottomTips(PlayView.this, bottomView.getGiftButton(), bottomView.chatButton,
                    bottomView.liveCoverView, bottomView.getGiftIconView(), bottomView.getMoreContainer());
        }
    }

    public boolean isH5GameMode() {
        return false;
    }

    /**
     * init runs on each non-null view set.
     */
    public void setEditInputView(EditInputView view) {
        editInputView = view;
        if (null != editInputView) {
            editInputView.init();
        }
    }

    // 显示直播结束页
    public boolean showFinishView(String message, BaseFocusFeed feed, AuchorBean author, boolean clean) {
        // Returns false if the activity is missing or finishing, closing the float window if open,
        // or if clean is false. The page is built once; author must be non-null and is copied
        // field by field, so only the listed fields reach the page.
        if (getActivity() == null || getActivity().isFinishing()) {
            if (WatchesLiveFloatWindowHelper.INSTANCE.isShowing()) {
                WatchesLiveFloatWindowHelper.INSTANCE.dismiss();
            }
            return false;
        }
        if (!clean) {
            return false;
        }
        if (finishView == null) {
            finishView = new WatchFinishView(getContext());
            finishView.setListener(() -> hideView());
        }
        AuchorBean author1 = new AuchorBean();
        author1.uid = author.uid;
        author1.gender = author.gender;
        author1.nickname = author.nickname;
        author1.avatar = author.avatar;
        author1.avatar_l = author.avatar_l;
        author1.level = author.level;
        author1.charmlevel = author.charmlevel;
        author1.charmexp = author.charmexp;
        author1.exp = author.exp;
        author1.medal = author.medal;
        author1.followed = author.followed;
        author1.verifiedinfo = author.verifiedinfo;
        author1.signature = author.signature;
        author1.vs_status = author.vs_status;
        author1.verified = author.verified;
        author1.equipments = author.equipments;
        author1.authorlevel = author.authorlevel;
        long liveTime = 0;
        if (getActivity() instanceof WatchesListActivity) {
            liveTime = ((WatchesListActivity) getActivity()).getWatchDuration();
        }
        boolean hasMore = false;
        // There is more to watch when the channel's feed list holds more than one room: 3 rooms
        // gives true, 1 gives false, no list gives false.
        List<LiveFeed> list = WatchesPagerManager.getInstance().getFeedList(channelTag);
        if (list != null) {
            hasMore = list.size() > 1;
        }
        // The watch count is "0" without the popularity view, else its current heat formatted by
        // NumberUtils.
        String watchCount = String.valueOf(0);
        if (popularityAnimView != null) {
            watchCount = NumberUtils.formatNumber(popularityAnimView.getCurrentHeat());
        }


        // Before the page shows, listeners get PlayViewDestroy, the finish manager is notified,
        // backpack pages close, and finish-dialog and task-finish events go out; then the recorder
        // stops and stopAll closes overlays.
        EventBusManager.getInstance().getDefaultBus().post(new PlayViewDestroy());

        LiveFinishManager.getInstance().notifyFinish();
        BackpackActivityCloseManager.closeAll();
        EventBusManager.getInstance().getDefaultBus().post(new FinishDialogBean(true));
        EventBusManager.getInstance().getDefaultBus().post(new TaskEventBean(TaskEventBean.getTYPE_MY_TASK_FINISH()));
        recorderGroup.hide();
        recorderGroup.stopTimer();
        stopAll();
        finishShown = true;


        finishView.bindData(message, feed, author1, liveTime, watchCount, hasMore);
        if (finishView.getParent() != null) {
            ((ViewGroup) finishView.getParent()).removeView(finishView);
        }
        // Inserted at index 2 of the parent after leaving any earlier parent; the parent needs at
        // least two children, or addView throws IndexOutOfBoundsException.
        getParentGroup().addView(finishView, 2);
        finishView.setFitsSystemWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            finishView.requestApplyInsets();
        }
        // Window insets become padding on the page, and the pager gets the page through
        // setFinishView.
        ViewCompat.setOnApplyWindowInsetsListener(finishView, new PaddingWindowInsets());
        if (scrollController instanceof VerticalViewPager) {
            ((VerticalViewPager) scrollController).setFinishView(finishView);
        }
        return true;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRecording() {
        return recorderGroup.isRecording();
    }

    public void setMicEnabledDefault(boolean enabled) {
        micEnabledDefault = enabled;
    }

    public boolean isRecorderShowing() {
        return recorderGroup.isShowing();
    }

    public void setLinkEnabled(boolean enabled) {
    }

    /** Set while a co-host link (lianmai) is up in the room. */
    private boolean inLink;

    public void onLianmaiStart(PushLianmaiBean bean) {
        inLink = true;
    }

    public void onLianmaiStop(PushLianmaiBean bean) {
        inLink = false;
    }

    /** The link's line changed: a line is up. */
    public void onLianmaiLineUpdate(PushLianmaiBean bean) {
        inLink = true;
    }

    /** The link application was withdrawn: no line is up. */
    public void onLianmaiApplyCancel(PushLianmaiBean bean) {
        inLink = false;
    }

    /**
     * Follows the lianmai pushes: start and line update set it, stop and apply cancel clear it.
     */
    public boolean isInLink() {
        return inLink;
    }

    /** Recording (and screenshots) are allowed unless the room's disabled features forbid them. */
    public boolean canRecord() {
        return !isRecordDisabled();
    }

    /** The capture button: a snapshot of the room to share. */
    public void captureScreen() {
        takeSnapshot(0);
    }

    /** The room's controls (head and bottom bars) shown or hidden. */
    public void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (headLayout != null) {
            headLayout.setVisibility(visibility);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visibility);
        }
    }

    public void showControls() {
        setControlsVisible(true);
    }

    public void hideControls() {
        setControlsVisible(false);
    }

    /**
     * While recording, the controls are hidden so the recording shows the room alone; afterwards
     * they come back unless the screen is cleared.
     */
    public void setRecording(boolean recording, boolean clearScreen) {
        // Controls show only when neither recording nor clearScreen: (false, false) shows them,
        // any true hides them.
        setControlsVisible(!recording && !clearScreen);
    }

    /** A dialog opened over the room: panel mode, portrait unless the video is landscape. */
    public void onDialogShow(boolean videoLand) {
        // Example: a portrait video (videoLand false) enters panel mode with isPortrait true, so
        // lockPortrait restores the orientation; the vote is left alone.
        enterPanelMode(!videoLand, false);
    }

    public void onDialogDismiss(boolean videoLand) {
        exitPanelMode(videoLand, false);
    }

    /** The H5 layer restores what it hid: the view and its controls are shown again. */
    public void resetViews() {
        setVisibility(View.VISIBLE);
        setControlsVisible(true);
    }

    /** A page the H5 layer asks to open; from is handed to the page for its statistics. */
    public void openUrl(String url, String from) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(url);
        inner.setFrom(from);
        inner.jump(getActivity());
    }

    /**
     * A viewer's disable-features command from the H5 layer: applied at once (the screen clears
     * unless it already is), and a recording stops when recording becomes disabled.
     */
    public void disableFeatures(JSONObject data, boolean clearScreen, boolean recording) {
        // The H5 command is applied as a viewer: clearScreen false passes fromHead true, so a
        // clean flag clears now. With isHost false applyDisableFeatures never stops a recording,
        // so it is stopped here when recording and record is now disabled.
        applyDisableFeatures(data, !clearScreen, false);
        if (recording && isRecordDisabled() && recorderGroup != null) {
            recorderGroup.stopRecord();
        }
    }

    /** The red packet grab's result: its text, and the share offer for a won packet. */
    public void showRedPacketResult(boolean result, String text, WorldRedPacketItemBean worldRedPacket,
                                    RenqiRedPacketInfo renqiRedPacket, boolean hasRedpacket, boolean isAudio) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showToast(getContext(), text);
        }
        // Only a won grab with a red packet offers the share, in the current orientation with
        // roomId as the feed id.
        if (result && hasRedpacket) {
            showRedPacketShare(isLandscape(), roomId, worldRedPacket, renqiRedPacket, isAudio, false);
        }
    }

    /** The H5 layer opens the gift panel, laid out for a landscape video when the video is one. */
    public void showH5GiftPanel(boolean videoLand, boolean isRedpacketWin) {
        if (giftView == null) {
            return;
        }
        updateGiftViewOrientation(videoLand, isRedpacketWin);
        giftView.show(true);
    }

    /** Reporting the room goes to the customer-service page, which is told the room. */
    public void showReport() {
        // A null roomId sends an empty relateid.
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.customerServicePageUrl + "?relateid=" + (roomId == null ? "" : roomId));
        inner.setFrom("live_room_report");
        inner.start(getActivity());
    }

    /** The room's welcome line was tapped: the comment input opens to greet the room. */
    public void showWelcome(String roomId, String uid) {
        // Only for the room this view shows; taps for any other room id are ignored.
        if (editInputView == null || !TextUtils.equals(roomId, this.roomId)) {
            return;
        }
        editInputView.setShow(true);
        editInputView.showKeyboard();
    }

    public void onLinkStart(ChatLink link) {
    }

    public void onLinkUpdate(ChatLink link) {
    }

    public void onLinkStop(ChatLink link) {
    }

    public void onPkInfo(LinkPkGetPkInfoBean bean) {
    }

    public void onPkMessage(ChatPk chatPk, boolean isStart) {
    }

    public QHLiveCloudHostInEngine getHostInEngine() {
        return null;
    }

    public boolean handlePk(ChatPk chatPk) {
        return false;
    }

    public void onLinkChanged(ChatLink link) {
    }

    /**
     * Fired by the chat area's link button through gradualLayout.
     */
    public interface ButtonClickCallback {
        void onButtonClick();
    }

    /**
     * Host-side callbacks (the watching activity). getActivity also decides what this view's
     * getActivity returns.
     */
    public interface OnLiveStateListener {

        void onPlayGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback animCallback, AnimCaptureCallback captureCallback);

        void onPlayComboGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback animCallback, AnimCaptureCallback captureCallback);

        /**
         * Callers pass true to allow scrolling and false to stop it.
         */
        void setScrollEnabled(boolean animatorRunning);

        void onPlayOgreGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback animCallback, AnimCaptureCallback captureCallback);

        void onStopOgreGift();

        void onAnimCaptured();

        void onPanelShown();

        Activity getActivity();

        void onPlayFaceuGift(GiftEffectModel giftEffectModel, EffectAnimCallback animCallback, AnimCaptureCallback captureCallback, int anInt);

        void clearScreen();

        void onLinkModeChanged();

        void onMultiModeChanged();

        void onSwitchModeOn();

        void onSwitchModeOff();

        void onSupportPlayerChanged(boolean supportPlayer);

        void onUiHidden();

        boolean isRotateLocked();

        void onPanelHidden();

        void onRefresh();

        void onBlurEffect(boolean isAutoShow, GiftEffectModel giftEffectModel, EffectAnimCallback animCallback);

        void restoreScreen();

        void setLandscape(boolean landscape);

        void onFullScreen(boolean fullScreen);

        /** Shows (or hides) the activity's play control. */
        void onShowControl(boolean show);

        void onAudioMute(boolean flag);

        void onMicMute(boolean flag);

        void onLandscapeMute(boolean flag);

        void onOgreEnable(boolean flag);

        boolean isInLink();

        /** The room's stream changed: status 0 pauses it, else newSn plays through relay. */
        void onRelayStatus(int status, String newSn, Relay relay);

        void onLiveStart();

        void onLiveStateUpdate();

        void onPlayerStateChanged(boolean resume);

        void onLiveFinish();

        void onLivePause();

        void onLiveResume();

        /** The player's notices: weak network, leak filter, leak flag, ub. */
        void onNetWeak(boolean weak);

        void onLeakFilterChanged(boolean on);

        void onLeakFulChanged(boolean on);

        void onUbChanged(boolean on);

        /** The player's own controls (progress, pause) shown or hidden, e.g. while a panel is open. */
        void setPlayControlVisible(boolean visible);

        /** The room's stream changed (push or sync): its type, name and the relay to play it. */
        void onStreamChanged(int streamType, String stream, Relay relay);
    }

    public interface NoEnoughFlyScreenCardAmountsUseBalanceCallBack {
        void onCancel();

        void onConfirm();
    }

    /**
     * Re-enables host scrolling when a share menu closes.
     */
    private class SharePopupMenuListener implements SharePopupMenu.ShareDismissListener {
        @Override
        public void onDismiss() {
            if (PlayView.this.onLiveStateListener != null) {
                PlayView.this.onLiveStateListener.setScrollEnabled(true);
            }
        }

        @Override
        public void onShow() {
        }
    }

    /**
     * onClose comes from the close button and the more dialog's close; onCloseWithUid from
     * onCloseLive with a user id.
     */
    public interface OnCloseLiveClickListener {
        void onClose();

        void onCloseWithUid(String source);
    }

    /**
     * Called after the async inflation has run initViews.
     */
    public interface InitListener {
        void onInitFinished();
    }

    /**
     * The view now belongs to the room roomId (e.g. when the float window hands it back): a
     * different room clears what the previous one left.
     */
    public void onRoomChanged(String roomId) {
        // A different id, including the first one after null, resets the room first; the same id
        // only stores it. Example: "a" to "b" resets, "b" to "b" does not.
        if (!TextUtils.equals(this.roomId, roomId)) {
            resetForNewLive("room_changed");
        }
        setRoomId(roomId);
    }

    // ---- What the live room activity asks of its view (WatchesListActivity) ----

    /** The room's index in the pager; the popup tips are placed for it. */
    private int position;
    /** The channel the room list came from (WatchesPagerManager keeps each list under it). */
    private String channelTag;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    /** Playback stops (leaving the room): danmaku and gift shows pause, panels and tips close. */
    public void stopPlay() {
        pauseViews();
        stopAll();
    }

    /**
     * The view takes the room of feed (a replay of this room, or a room picked after the end):
     * the end panel goes and a different room clears what the last one left. False without a
     * feed or room id, or when the host is finishing.
     */
    public boolean switchFeed(String relateId, BaseFocusFeed feed, AuchorBean preAuthor, boolean fixedClickSource) {
        // The finish page closes first, then onRoomChanged resets if the room differs.
        if (feed == null || TextUtils.isEmpty(relateId) || isHostFinished()) {
            return false;
        }
        dismissFinishView();
        onRoomChanged(relateId);
        return true;
    }

    /** Entered from a world gift, a notice or a world red packet: the red packets load at once. */
    public void onWorldEnter() {
        refreshRedPacket();
    }

    /** The screen turned: the gift panel and the input bar take the orientation. */
    public void onLandscapeChanged(boolean landscape) {
        updateGiftViewOrientation(landscape, false);
        if (editInputView != null) {
            editInputView.setLandscape(landscape);
        }
    }

    /** After a rotation the tips anchored to the old layout close; in front the bottom bar is laid out again. */
    public void onRotateChanged(boolean background) {
        dismissPopupTipsAll();
        if (!background && bottomActionManager != null) {
            bottomActionManager.refresh();
        }
    }

    /** Stream retries so far: while retrying, the loading view shows. */
    public void setRetryCount(int retryCount) {
        // Only counts above 0 show loading; 0 leaves the loading view as it is.
        if (retryCount > 0 && liveLoadingView != null) {
            liveLoadingView.showLoading(true);
        }
    }

    /** The room's sound is off: the voice room's speaking mark goes out with it. */
    public void setMute(boolean mute) {
        if (mute && audioHeadView != null) {
            audioHeadView.setSpeaking(false);
        }
    }

    /** The room ended while another page was in front: what it showed ends and closes. */
    public void showFinishState(boolean background) {
        // Ends the room with roomId as the reason, closes overlays, and in the background also
        // pauses the views.
        onLiveEnd(roomId);
        stopAll();
        if (background) {
            pauseViews();
        }
    }

    /** The H5 panel shows only in front. */
    public void setH5Visible(boolean visible, boolean background) {
        if (visible && !background) {
            showH5Panel();
        } else {
            hideH5Panel();
        }
    }

    /** The signed-in user changed: the bottom bar, message dot and red packets are fetched for them. */
    public void refreshUser() {
        if (bottomActionManager != null) {
            bottomActionManager.refresh();
        }
        queryDisturbUnread();
        refreshRedPacket();
    }

    /** A red-point tip for type shows at the bottom bar, or the tips close. */
    public void showTipsForPosition(int type, boolean show) {
        if (show) {
            showPopupTips(position, type);
        } else {
            dismissPopupTips();
        }
    }

    /** In the background danmaku and gift shows pause; back in front they go on. */
    public void setBackgroundMode(boolean background) {
        // Background pauses the views, foreground resumes them; onStopped takes the background
        // path.
        if (background) {
            pauseViews();
        } else {
            resumeViews();
        }
    }

    public void onPause() {
        dismissPopupTipsAll();
    }

    /** Back in front: messages may have come in meanwhile. */
    public void onResume() {
        queryDisturbUnread();
    }

    public void onStart() {
        refreshRedPacket();
    }

    public void onStopped() {
        setBackgroundMode(true);
    }
}
