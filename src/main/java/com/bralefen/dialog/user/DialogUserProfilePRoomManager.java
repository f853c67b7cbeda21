/*
 * Builds and shows the mini profile card for another user in a live or party room, and routes the
 * card's buttons to follow, chat, blacklist, mute, kick, hammer, report and area-controller
 * requests. Each public show method records the target user, the room ids and a profile type, then
 * calls showProfile. showProfile picks one of three paths: a mystery card for a mystery-online
 * noble, a separate self-card manager when the target is the logged-in user, or the normal card.
 * The normal card inflates a fresh view, resets it to placeholders, opens the dialog, then starts
 * four independent network loads. Each load captures the requested uid and drops its reply if
 * userId has changed since. Fields such as anchor, miniProfile, isSilenced, isBlacklisted and
 * isHostSide are shared between these replies, the EventBus handlers and the more-options menu, so
 * room ids and listeners should be set before a show call.
 */
package com.bralefen.dialog.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.engine.glide.GlideImageLoader;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.utils.EncryptBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.FanClubInfo;
import com.bralefen.bean.GiftWallMiniCardBean;
import com.bralefen.bean.LevelIconInfo;
import com.bralefen.bean.NobleBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ProgressDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.imchat.api.OpenAppNotificationApi;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.kmusic.KMusicManager;
import com.bralefen.live.KickUserListManager;
import com.bralefen.live.areacontroller.AreaControllerBean;
import com.bralefen.live.areacontroller.AreaControllerStateBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.dialog.LiveMysteryCardDialog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonPostRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.newimchat.newsyahello.SayHelloDialogManager;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.ranklist.bean.RankGiftDataBean;
import com.bralefen.ranklist.bean.RankGiftItemBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.tagging.bean.ChangeMakingsTag;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.SexAgeView;
import com.bralefen.views.TitleCardView;
import com.bralefen.wallet.MyWalletCache;
import com.kailin.yohoo.R;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves many cards in turn: every show call overwrites the target fields and
 * rebuilds the view. Cached data (anchor, rankUser, achievementWall) is kept between shows and
 * reused only when showProfile runs with forceRefresh false, as dismissProfile does.
 */
public class DialogUserProfilePRoomManager implements View.OnClickListener, IDialogUserProfileManager {
    private static final String TAG = DialogUserProfilePRoomManager.class.getSimpleName();
    private RelativeLayout levelLayout;
    private RelativeLayout fansGroupLayout;
    private RelativeLayout fanClubLayout;
    private RelativeLayout achievementLayout;
    SimpleDraweeView userLevelIcon;
    SimpleDraweeView charmLevelIcon;
    SimpleDraweeView fanClubIcon;
    SimpleDraweeView achievementIcon;
    private TextView userLevelText;
    private TextView charmLevelText;
    private TextView fanClubMembersText;
    private TextView fanClubLevelText;
    private TextView achievementCountText;

    /**
     * Last parsed achievement-wall reply. loadAchievementWall reuses it without a request when not
     * refreshing, and showAchievementWall reads it, so it must be non-null before that call.
     */
    private MiniAchievementWallBean achievementWall;

    /**
     * Rebuilt by showProfilePopup on every normal show; several click paths and dismissDialog
     * close it through this reference.
     */
    public Dialog profileDialog = null;

    /**
     * Viewer's permissions in a party room, set only by showProomProfile. It decides whether the
     * more menu shows as an icon or as text, feeds the silence-state check in updateRoleViews, and
     * is handed to the more dialog in party-room mode.
     */
    private PRoomPermission roomPermission;
    private View avatarView;// 头像
    private RoundedImageView avatarImage;//头像的imageView
    private GoldBorderRoundedView avatarFrame;
    private TextView nameText;
    private TextView signatureText;

    private TextView sendTotalText;
    private TextView senderHiddenText;
    private TextView receiveTotalText;
    private TextView receiverHiddenText;
    private TextView xsbTotalText;
    private TextView xsbHiddenText;
    private LinearLayout receiveLayout;
    private LinearLayout sendLayout;
    private LinearLayout xsbLayout;


    private View followingsContainer;
    private TextView followingsText;
    private TextView followersText;
    private TextView followButton;
    private LinearLayout followLayout;
    private TextView displayUidText;
    private ImageView displayUidIcon;

    private TextView chatButton;
    private SexAgeView sexAgeView;
    private SimpleDraweeView nobleIconView;
    private View sectionView;
    private TextView locationText;
    private ImageView backgroundImage;
    private TextView channelVerifyText;
    private View clickToSayButton;
    private LinearLayout sayHelloLayout;

    private ImageView areaControllerIcon;
    private TitleCardView titleCardView;
    public HorizontalScrollView tagScrollView;
    public TextView firstTagText;
    public TextView secondTagText;
    public TextView thirdTagText;
    public TextView addTagButton;
    public TextView profileLinkText;
    public TextView noTagsText;
    public ImageView moreButton;


    ImageView giftWallBgImage;
    private TextView giftWallCountText;
    private View giftWallView;

    private LinearLayout lowerLayout;
    private LinearLayout infoContainer;
    private LinearLayout areaControllerLayout;
    private TextView areaControllerText;


    private ImageView moreIcon;
    private TextView moreText;

    private DialogUserProfileManager.OnClickToSayListener clickToSayListener;
    private DialogUserProfileManager.ReportAuchorListener reportListener;

    private DialogUserProfileManager.KickUserListener kickUserListener;
    private ProgressDialog progressDialog;

    private CustomDialogNew confirmDialog;

    private CustomDialogNew kickConfirmDialog;
    /**
     * Uid of the user shown on the card. Every async reply compares its captured uid with this
     * field to drop results that belong to an earlier card.
     */
    private String userId;
    /**
     * Host uid given by setHostId or showUserLookAtHostProfile. Any value other than empty or "0"
     * makes isHostView return true.
     */
    private String hostId;
    /**
     * 大房间类型
     */
    private String roomType;
    /**
     * 小房间id
     */
    private String roomId;
    private String nickname;
    /**
     * Passed as the "from" attribute of the follow statistics event in party-room profile types.
     */
    private String fromSource;
    private String displayUid;
    private AuchorBean anchor;
    /**
     * Given by setSourceType. The value 3 hides the say button and the lower layout, and stops
     * updateRoleViews from deriving host-side state.
     */
    private int sourceType = 0;
    private View contentView;
    DialogSelectMore moreDialog = null;
    private Activity activity = null;
    /**
     * Chooses which state binding the more-options dialog receives: bindProomState with the room
     * permission, or bindState with isHostSide.
     */
    private boolean isProomMode = false;
    /**
     * 是否屏蔽top1
     */
    private boolean hideContributesRank = false;
    /**
     * Top gift contributor from the rank reply; shown as a small avatar. loadRankGift rebinds it
     * without a request when not refreshing.
     */
    private AuchorBean rankUser;
    /**
     * 饭团/房管
     */
    private MiniProfileBean miniProfile = null;

    public DialogUserProfilePRoomManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Room id sent as "rid". Mute, unmute and kick return without a request when it is empty.
     * showProomProfile overwrites it with its own argument.
     */
    private String roomIdValue = "";
    private CustomDialogNew blacklistDialog;
    private LiveMysteryCardDialog mysteryCardDialog;

    /**
     * 是否房管视角（房管、管理，房主操作用户）
     */
    private boolean isHostSide = false;
    /**
     * 该用户是否已加入黑名单
     */
    private boolean isBlacklisted = false;
    /**
     * 该用户是否已加入禁言
     */
    private boolean isSilenced = false;
    /**
     * Passed straight into the ImChatDialog constructor when the chat button opens a conversation.
     */
    public boolean chatEnabled = false;

    /**
     * Set by each show method. It decides which sections are visible, whether name and avatar
     * clicks open a page, and which follow events are reported.
     */
    private DialogUserProfileManager.ProfileType profileType;

    private ImChatDialog chatDialog = null;

    /**
     * 交友房、大房：当前用户是房主
     */
    private boolean isProomHost = false;
    /**
     * 大房：当前用户是嘉宾
     */
    private boolean isProomGuest = false;
    /**
     * Card shown instead of this one when the viewed uid equals the logged-in uid; replaced on
     * each such show after dismissing the old one.
     */
    private IDialogUserProfileMySelfManager mySelfManager = null;

    /**
     * Asks for confirmation before adding userId to the blacklist. The dialog is built lazily and
     * its Trigger callback clears the field, so the next call builds a new one. The OK handler
     * reads userId when clicked, not when built.
     */
    private void showBlacklistDialog() {
        if (isActivityUnavailable()) {
            return;
        }
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if (blacklistDialog == null) {
            blacklistDialog = new CustomDialogNew(activity);
            blacklistDialog.setTitleText(StringUtils.getString(R.string.s6));
            blacklistDialog.setContentText(StringUtils.getString(R.string.r_));
            blacklistDialog.setDismissListener(new CustomDialogNew.DismissListener() {

                @Override
                public void Trigger(Object obj) {
                    blacklistDialog = null;
                }

                @Override
                public void onCLickOk() {
                    BlackManager.getInstance().addToBlacklist(userId);
                }

                @Override
                public void onClickCancel() {

                }

            });

        }
        blacklistDialog.show();
    }


    /**
     * Any showing card is dismissed and dropped first; a card that is not showing is just
     * replaced. contentView must already be inflated because it becomes the dialog's content.
     */
    private void showProfilePopup() {
        if (profileDialog != null) {
            if (profileDialog.isShowing()) {
                profileDialog.dismiss();
                profileDialog = null;
            }
        }
        profileDialog = new Dialog(activity, R.style.mm);
        profileDialog.setCanceledOnTouchOutside(true);
        profileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface paramDialogInterface) {
                // Each dismissal asks the wallet cache to refresh.
                MyWalletCache.getInstance().refresh();
            }
        });
        profileDialog.setContentView(contentView);
        Window dialogWindow = profileDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // This width is overwritten in both orientation branches below.
        lp.width = DisplayUtils.getScreenWidth();
        int Orientation = activity.getResources().getConfiguration().orientation;
        // Portrait: full width, height wraps the content. Landscape: full height and a fixed 321
        // dp width. Gravity 80 is Gravity.BOTTOM, so the card sits at the bottom in both cases.
        if (Orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = 80;
        } else {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = KMusicManager.dpToPx(321);
            lp.gravity = 80;
        }
        dialogWindow.setAttributes(lp);
        profileDialog.show();
    }


    /**
     * forceRefresh true refetches everything; false lets the loaders reuse the cached anchor, rank
     * user and achievement wall. Returns early if the activity is null or finishing.
     */
    private void showProfile(boolean forceRefresh) {
        if (isActivityUnavailable()) {
            return;
        }

        MiniCardEvent cardEvent = MiniCardEvent.INSTANCE;
        // A mini-card event is reported only when a source has been recorded; the source is
        // suffixed and tagged with a friend-mode or show-room label.
        if (!TextUtils.isEmpty(cardEvent.getSource())) {
            FinderEventsManager.reportMiniCardEvent(cardEvent.getSource() + "_交友",
                    ProomStateGetter.getInstance().isFriendMode() ? "交友" : "秀场");
        }

        // A noble in mystery-online mode gets the mystery card instead. Disturb slot 3 is marked
        // busy until that card is dismissed. This path starts no network load and registers no
        // EventBus subscriber.
        if (anchor != null && anchor.noble != null && anchor.noble.mystery_online) {
            mysteryCardDialog = new LiveMysteryCardDialog(activity);
            mysteryCardDialog.initView();
            mysteryCardDialog.showCard(anchor, anchor.noble.mystery_id);
            mysteryCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DialogDisturbWatcher.getInstance().setDialogShowing(3, false);
                }
            });
            DialogDisturbWatcher.getInstance().setDialogShowing(3, true);
            return;
        }

        // Viewing oneself hands off to the self-card manager and stops here. It gets the source
        // type, room id, host id and user id, and its show call is told whether a host id is
        // present.
        boolean isMyself = TextUtils.equals(UserUtilsLite.getUserId(), userId);
        if (isMyself) {
            if (mySelfManager != null) {
                mySelfManager.dismiss();
            }
            mySelfManager = new DialogUserProfileMySelfPRoomManager(activity, profileType == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER);
            mySelfManager.onCountChanged(sourceType);
            mySelfManager.setRoomId(roomIdValue);
            mySelfManager.setPlayTid(hostId);
            mySelfManager.onTitleChanged(userId);
            mySelfManager.show(forceRefresh, !TextUtils.isEmpty(hostId));
            return;
        }
        // Order matters: the reset writes into the views that inflation just created, the popup
        // needs contentView, and the loaders' replies write into those same views.
        inflateProfileView();
        resetProfileView();
        showProfilePopup();
        loadProfileInfo(forceRefresh);
        // The guard is needed because cards are shown many times; greenrobot EventBus throws if an
        // already registered subscriber registers again.
        if (!EventBusManager.getInstance().getSystemBus().isRegistered(this)) {
            EventBusManager.getInstance().getSystemBus().register(this);
        }
    }


    /**
     * 打招呼
     */
    private void sayHello() {
        // Needs both the activity and an anchor. A missing uid only shows a plain toast. Disturb
        // slot 15 stays marked busy until the say-hello dialog is dismissed.
        if (activity == null || anchor == null) {
            return;
        }
        if (TextUtils.isEmpty(anchor.getUid())) {
            ToastUtils.showMessage(activity, "uid为空");
            return;
        }
        SayHelloDialogManager dialogManager = new SayHelloDialogManager(activity, anchor.getUid());
        dialogManager.show(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogDisturbWatcher.getInstance().setDialogShowing(15, false);
            }
        });
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "hello_minipersonal_send");
        DialogDisturbWatcher.getInstance().setDialogShowing(15, true);
    }

    /**
     * Muting asks for confirmation first; unmuting runs at once. The silenced flag counts only
     * once miniProfile has loaded, so before role data arrives the call always takes the mute
     * path.
     */
    private void toggleMute() {
        if (isActivityUnavailable()) {
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            jumpToLogin();
            return;
        }
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }

        // The confirmation dialog is cached until its Trigger callback clears it; its OK button
        // calls muteUser, which repeats the network and login checks.
        if (miniProfile == null || !isSilenced) {
            if (confirmDialog == null) {
                confirmDialog = new CustomDialogNew(activity);
                confirmDialog.setMessageText(StringUtils.getString(R.string.qp));
                confirmDialog.setDismissListener(new CustomDialogNew.DismissListener() {

                    @Override
                    public void Trigger(Object obj) {
                        confirmDialog = null;
                    }

                    @Override
                    public void onCLickOk() {
                        muteUser();
                    }

                    @Override
                    public void onClickCancel() {

                    }

                });
            }

            confirmDialog.show();
        } else {
            unmuteUser();
        }
    }

    /**
     * Sends the silence request for userId in room roomIdValue and adds room_type and
     * invariable_id when both are known. It returns without a request if the network is down, the
     * viewer is logged out (the login page opens) or the room id is empty.
     */
    private void muteUser() {
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            jumpToLogin();
            return;
        }
        if (TextUtils.isEmpty(roomIdValue)) {
            return;
        }
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

            @Override
            public void onAsyncResponse(BaseBean response) {

            }


            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean extraData) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.isEmpty(message)) {
                    LivingLog.d("ywl", message);
                }

                // Whatever the errno, a non-empty server message is toasted and an empty one falls
                // back to the fixed string.
                if (errno == 1613) {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ry));
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), message);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(message) ? StringUtils.getString(R.string.ry) : message);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                if (isActivityUnavailable()) {
                    return;
                }
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.rz));
                // Recording the new state makes the next toggleMute call take the unmute path.
                isSilenced = true;
            }

        };
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("rid", roomIdValue);
        urlParams.put("uid", userId);

        putRoomParams(urlParams);
        String url = HttpUtils.buildUrl(HttpConstant.Login.SILENCE_USER, urlParams);
        HttpRequest request = new ModelRequest<BaseBean>(0, url, listener);
        HttpClient.addRequest(request);
    }

    /**
     * Same checks and parameters as muteUser, plus "userid" set to the logged-in uid.
     */
    private void unmuteUser() {
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            jumpToLogin();
            return;
        }
        if (TextUtils.isEmpty(roomIdValue)) {
            return;
        }
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

            @Override
            public void onAsyncResponse(BaseBean response) {

            }


            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean extraData) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.isEmpty(message)) {
                    LivingLog.d("ywl", message);
                }

                // Only errno 1613 with a message shows the server text; every other failure shows
                // the fixed string.
                if (errno == 1613) {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.qc));
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), message);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.qc));
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                if (isActivityUnavailable()) {
                    return;
                }
                // A successful unmute clears the flag, so the next toggle asks for confirmation
                // again.
                isSilenced = false;
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.qd));
            }

        };
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("rid", roomIdValue);
        urlParams.put("uid", userId);
        urlParams.put("userid", UserUtilsLite.getUserId());

        putRoomParams(urlParams);
        String url = HttpUtils.buildUrl(HttpConstant.Login.UNSILENCE_USER, urlParams);
        HttpRequest request = new ModelRequest<BaseBean>(0, url, listener);
        HttpClient.addRequest(request);
    }


    private void jumpToLogin() {
        if (isActivityUnavailable()) {
            return;
        }
        ActivityJumpUtils.jumpLoginActivity(activity);
    }

    /**
     * Logged-out users go to login and the card closes. The follow request itself is sent by
     * UserNetHelper; its result comes back through the follow case of onEventMainThread, which
     * updates the button and fan count.
     */
    private void onFollowClick() {
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            jumpToLogin();
            if (profileDialog != null) {
                profileDialog.dismiss();
            }
            return;
        }
        if (null != anchor) {
            UserNetHelper.follow(userId, roomIdValue);
            if (profileType == DialogUserProfileManager.ProfileType.USER_LOOK_AT_HOST) {
                OpenAppNotificationApi.getInstance().showOpenNotificationGuide(activity);
            }
            // Follow statistics are reported only for the two party-room profile types, with the
            // place label and the public_room tag.
            if (profileType == DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_HOST
                    || profileType == DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_USER) {
                EventAgentWrapper.onEvent(activity, "focuse_event", "from", fromSource);
                FinderEventsManager.reportFollowAnchor(userId, roomIdValue, "mini卡", "public_room");
            }
        }
    }


    /**
     * Adds both room keys or neither. For example roomType "a" with an empty roomId adds nothing,
     * so the request carries only rid and uid.
     */
    private void putRoomParams(HashMap<String, String> urlParams) {
        if (!TextUtils.isEmpty(roomType) && !TextUtils.isEmpty(roomId)) {
            urlParams.put("room_type", roomType);
            urlParams.put("invariable_id", roomId);
        }
    }

    /**
     * Users who hide their followings show "***" in gray, and tapping the container shows a toast
     * instead of a count. resetProfileView removes that listener so it does not carry over to the
     * next card.
     */
    private void updateFollowings(AuchorBean anchor) {
        if (anchor == null || followingsText == null || activity == null) {
            return;
        }
        if (UserUtils.isFollowingsHidden(anchor)) {
            followingsText.setText("***");

            int colorId = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_333333);
            followingsText.setTextColor(colorId);
            if (followingsContainer != null) {
                followingsContainer.setOnClickListener(v -> ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.aex));
            }
        } else {
            String followingStr = NumberUtils.formatCount(anchor.followings);
            followingsText.setText(followingStr);
        }
    }

    private void setFansCount(int fansCount) {
        if (followersText == null || activity == null) {
            return;
        }
        String fans = NumberUtils.formatCount(fansCount);
        followersText.setText(fans);
    }

    /**
     * Shows at most the first three tags: a list of five fills all three views, a list of two
     * leaves the third hidden. The tag row is forced visible in host view or for a party-room
     * host, so they can still reach the add button.
     */
    private void updateTags(List<String> tagList) {
        firstTagText.setVisibility(View.GONE);
        secondTagText.setVisibility(View.GONE);
        thirdTagText.setVisibility(View.GONE);

        if (isHostView() || isProomHost) {
            tagScrollView.setVisibility(View.VISIBLE);
        }

        if (tagList != null && tagList.size() > 0) {
            noTagsText.setVisibility(View.GONE);
            int size = tagList.size();
            for (int i = 0; i < 3 && i < size; i++) {
                String tagName = tagList.get(i);
                if (i == 0) {
                    firstTagText.setVisibility(View.VISIBLE);
                    firstTagText.setText(tagName);
                } else if (i == 1) {
                    secondTagText.setVisibility(View.VISIBLE);
                    secondTagText.setText(tagName);
                } else if (i == 2) {
                    thirdTagText.setVisibility(View.VISIBLE);
                    thirdTagText.setText(tagName);
                }
            }
        } else if (!isHostView()) {
            tagScrollView.setVisibility(View.GONE);
            noTagsText.setVisibility(View.VISIBLE);
        }
        //自动滚动
        tagScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tagScrollView != null && !activity.isFinishing())
                    tagScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 200);
    }

    /**
     * An empty signature falls back to the stored default signature text.
     */
    private void setSignature(String signature) {
        if (TextUtils.isEmpty(signature)) {
            signatureText.setText(PreferenceManager.getDefaultSignature());
        } else {
            signatureText.setText(signature);
        }
    }

    private void setLocation(String location) {
        locationText.setText(TextUtils.isEmpty(location) ? StringUtils.getString(R.string.rx) : location);
    }

    /**
     * A followed user's button and its layout are both disabled, so the card offers no unfollow;
     * the not-followed state enables them again and restores the normal icon and color.
     */
    private void updateFollowButton(boolean followed) {
        if (followed) {
            followButton.setText(StringUtils.getString(R.string.q1));
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bz4, 0, 0, 0);
            followButton.setEnabled(false);
            followButton.setTextColor(Color.parseColor("#4a4a4a"));
            followLayout.setEnabled(false);
        } else {
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.af8, 0, 0, 0);
            followButton.setText(StringUtils.getString(R.string.r0));
            followButton.setTextColor(activity.getResources().getColorStateList(R.color.d6));
            followButton.setEnabled(true);
            followLayout.setEnabled(true);
        }
    }


    /**
     * The branch depends on whether the anchor has a display uid, not on the isHost argument. With
     * one, a pink-to-orange gradient shader is applied after layout. Without one, the shader is
     * cleared so an earlier gradient does not persist, and the color follows isHost (anchor
     * without display uid and isHost true gives the solid pink).
     */
    private void updateSignatureStyle(boolean isHost) {
        String displayUid = anchor != null ? anchor.display_uid : "";
        if (anchor != null && !TextUtils.isEmpty(displayUid)) {
            // The gradient spans the view's width, applied once the view has been laid out.
            final TextView signatureView = signatureText;
            signatureView.post(new Runnable() {
                @Override
                public void run() {
                    LinearGradient lg = new LinearGradient(0, 0, signatureView.getWidth(), 0, Color.parseColor("#FFFF2398"), Color.parseColor("#FFFF962A"), Shader.TileMode.CLAMP);
                    signatureView.getPaint().setShader(lg);
                    signatureView.invalidate();
                }
            });
        } else {
            if (isHost) {
                signatureText.getPaint().setShader(null);
                signatureText.setTextColor(Color.parseColor("#FFFF51AE"));
            } else {
                signatureText.getPaint().setShader(null);
                signatureText.setTextColor(Color.parseColor("#FF999999"));
            }
        }
    }

    /**
     * Needs a non-null anchor; bindAnchorInfo calls it only after its own null check. Lite mode
     * skips the background image.
     */
    private void loadMiniCard() {
        if (Utils.isLiteMode(activity)) {
            showDefaultAvatar();
        } else {
            loadMiniCardImage(anchor.getMiniCardUrl());
        }
    }

    /**
     * An empty url hides the background. In landscape Glide rounds the top two corners by 10 dp;
     * portrait passes a null transformation.
     */
    private void loadMiniCardImage(String url) {
        if (TextUtils.isEmpty(url)) {
            backgroundImage.setVisibility(View.GONE);
        } else {
            backgroundImage.setVisibility(View.VISIBLE);
            MultiTransformation multi = null;
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                multi = new MultiTransformation(
                        new GranularRoundedCorners(DisplayUtils.dip2px(10), DisplayUtils.dip2px(10), 0, 0));
            }
            GlideImageLoader.Companion.getInstance().loadImageWithTransform(url, backgroundImage, multi, R.drawable.aeb, R.drawable.aeb);
        }
    }

    /**
     * Reporting is delegated to the listener with the anchor's uid; nothing happens without a
     * listener or an anchor.
     */
    private void reportAnchor() {
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if (reportListener == null) {
            return;
        }
        if (anchor != null) {
            reportListener.onReport(anchor.uid);
        }
    }

    /**
     * Puts the freshly inflated card into a neutral state before any reply arrives. miniProfile is
     * cleared before the activity check so stale role data is dropped even if the method returns
     * early.
     */
    private void resetProfileView() {
        miniProfile = null;
        if (isActivityUnavailable()) {
            return;
        }
        sexAgeView.setVisibility(View.GONE);
        nobleIconView.setVisibility(View.GONE);
        avatarFrame.bindWithDefaults(null, FrescoImageLoader.getResUri(R.drawable.b3x), 0, 0);
        // The nickname from the show call is shown until the full profile replaces it with the
        // verified name.
        if (!TextUtils.isEmpty(nickname)) {
            nameText.setText(nickname);
        } else {
            nameText.setText("");
        }
        setLocation(StringUtils.getString(R.string.rn));
        setSignature("");
        followingsText.setText("--");
        if (followingsContainer != null) {
            followingsContainer.setOnClickListener(null);
        }
        followersText.setText("--");
        updateGiftStats(null);

        updateFollowButton(false);
        if (Utils.isLiteMode(activity)) {
            showDefaultAvatar();
        } else {
            loadMiniCardImage("");
        }

        channelVerifyText.setVisibility(View.GONE);
        updateSignatureStyle(false);

        // In host view the fan-club layout is left as inflated; otherwise it is hidden until data
        // says otherwise.
        if (!isHostView()) {
            fanClubLayout.setVisibility(View.GONE);
        }
        levelLayout.setVisibility(View.GONE);
        userLevelText.setText("0");
        charmLevelText.setText("0");
        fanClubMembersText.setText("0");
        fanClubLevelText.setText("0");
        achievementCountText.setText("0");
        fansGroupLayout.setOnClickListener(null);
        fanClubLayout.setOnClickListener(null);
        achievementLayout.setOnClickListener(null);

        // The display uid passed to the show call decides the first uid line: empty shows a prefix
        // plus the raw userId in gray, otherwise the display uid in orange with its icon.
        // bindAnchorInfo later redraws this with the anchor's own value.
        if (TextUtils.isEmpty(displayUid)) {
            displayUidText.setText(StringUtils.getString(R.string.r5) + userId);
            displayUidText.setTextColor(Color.parseColor("#999999"));
            displayUidIcon.setVisibility(View.GONE);
        } else {
            displayUidIcon.setVisibility(View.VISIBLE);
            displayUidText.setText(displayUid);
            displayUidText.setTextColor(Color.parseColor("#FF4C26"));
        }

        // The blacklist flag starts from the local blacklist manager and is then kept current by
        // the blacklist events in onEventMainThread.
        if (BlackManager.getInstance().isInBlacklist(userId)) {
            isBlacklisted = true;
        } else {
            isBlacklisted = false;
        }
        if (sourceType == 3) {
            clickToSayButton.setVisibility(View.GONE);
            lowerLayout.setVisibility(View.GONE);
        } else {
            clickToSayButton.setVisibility(View.VISIBLE);
            lowerLayout.setVisibility(View.VISIBLE);
        }

        // In the host-looking-at-user type the area-controller row is shown but disabled, with
        // default text, until updateRoleViews enables it once role data has loaded.
        if (profileType == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER) {
            setHostSide(true);
            areaControllerLayout.setVisibility(View.VISIBLE);
            setAreaControllerEnabled(false);
        } else {
            setHostSide(false);
            areaControllerLayout.setVisibility(View.GONE);
        }

        areaControllerIcon.setVisibility(View.GONE);
        // Uses whatever anchor the caller passed in, so a title card can appear before the fresh
        // profile arrives.
        updateTitleCard();
    }

    private void setXsbTotal(String totalXsb) {
        xsbTotalText.setText(totalXsb);
    }

    /**
     * A null argument resets the three totals to "--". A gift object without a display config
     * leaves the views as they are.
     */
    public void updateGiftStats(MiniGiftBean gift) {
        if (gift == null) {
            sendTotalText.setText("--");
            receiveTotalText.setText("--");
            setXsbTotal("--");
        } else {
            DisplayConfigBean config = gift.display_config;
            if (config == null) {
                return;
            }
            // On one's own card the totals are formatted, and each hidden marker shows which
            // totals the user has hidden from others.
            if (config.self) {
                sendTotalText.setText(NumberUtils.formatNumber(gift.display_totalsend));
                senderHiddenText.setVisibility(config.hidden_sender ? View.VISIBLE : View.GONE);

                receiveTotalText.setText(NumberUtils.formatNumber(gift.display_totalreceive));
                receiverHiddenText.setVisibility(config.hidden_receiver ? View.VISIBLE : View.GONE);

                xsbTotalText.setText(NumberUtils.formatNumber(gift.display_totalxsb));
                xsbHiddenText.setVisibility(config.hidden_receiver_xsb ? View.VISIBLE : View.GONE);
            } else {
                sendTotalText.setText(config.hidden_sender ? gift.display_totalsend : NumberUtils.formatNumber(gift.display_totalsend));
                receiveTotalText.setText(config.hidden_receiver ? gift.display_totalreceive : NumberUtils.formatNumber(gift.display_totalreceive));
                xsbTotalText.setText(config.hidden_receiver_xsb ? gift.display_totalxsb : NumberUtils.formatNumber(gift.display_totalxsb));

                senderHiddenText.setVisibility(View.GONE);
                receiverHiddenText.setVisibility(View.GONE);
                xsbHiddenText.setVisibility(View.GONE);

                if (config.hidden_sender) {
                    sendLayout.setOnClickListener(v -> ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.aex));
                }
                if (config.hidden_receiver) {
                    receiveLayout.setOnClickListener(v -> ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.aex));
                }
                if (config.hidden_receiver_xsb) {
                    xsbLayout.setOnClickListener(v -> ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.aex));
                }
            }
        }
    }

    private void dismissDialog() {
        if (profileDialog != null) {
            profileDialog.dismiss();
        }
    }

    /**
     * Needs a FragmentActivity and an anchor with a uid. The chat mode is 2 when a host looks at a
     * user and 1 otherwise, and orientation value 2 (ORIENTATION_LANDSCAPE) selects the landscape
     * dialog. The listener reports the room as not living.
     */
    private void showImChat() {
        if (null == anchor || !(activity instanceof FragmentActivity)
                || TextUtils.isEmpty(anchor.getUid())) {
            return;
        }
        // 如果自己是主播，那就是主播对私信
        int imChat = profileType == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER ? 2 : 1;
        chatDialog = new ImChatDialog((FragmentActivity) activity, 1, anchor, imChat, chatEnabled, activity.getResources().getConfiguration().orientation == 2, 0);
        chatDialog.setFrom(4);
        chatDialog.setLivingRoomListener(new LivingRoomListener() {

            @Override
            public boolean isLiving() {
                return false;
            }

        });
        chatDialog.show();
    }


    /**
     * Kicks userId from roomIdValue after the same network, login and room-id checks as muting.
     * The uid is captured so the kick list and the callback get the kicked user even if another
     * card has been opened in between.
     */
    private void kickUser() {
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            jumpToLogin();
            return;
        }

        if (TextUtils.isEmpty(roomIdValue)) {
            return;
        }

        final String requestUid = userId;

        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

            @Override
            public void onAsyncResponse(BaseBean response) {

            }


            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean extraData) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.isEmpty(message)) {
                    LivingLog.d("ywl", message);
                }
                LivingLog.d("wzt-user", "onFail, errno:" + errno + ", msg:" + message);
                // Errno 1621 always shows its fixed string; errno 1613 and other codes show the
                // server message when present, otherwise the fallback.
                if (errno == 1621) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.q3));
                } else if (errno == 1613) {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ri));
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), message);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(message) ? StringUtils.getString(R.string.ri) : message);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                if (isActivityUnavailable()) {
                    return;
                }
                // On success the uid joins the kick list, every card panel closes and the kick
                // listener is told which uid was removed.
                KickUserListManager.getInstance().addKickedUser(requestUid);

                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.rj));

                closeAllPanels();

                if (kickUserListener != null) {
                    kickUserListener.onKick(requestUid);
                }
            }

        };
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("rid", roomIdValue);
        urlParams.put("uid", requestUid);
        putRoomParams(urlParams);
        String url = HttpUtils.buildUrl(HttpConstant.Login.KICK_USER, urlParams);
        HttpRequest request = new ModelRequest<BaseBean>(0, url, listener);
        HttpClient.addRequest(request);

    }

    private boolean isActivityUnavailable() {
        return activity == null || activity.isFinishing();
    }


    /**
     * True for the two profile types where a user looks at a host, or whenever hostId is set to
     * something other than "0". For example hostId "0" with USER_LOOK_AT_USER gives false, while
     * hostId "123" gives true for any type.
     */
    private boolean isHostView() {
        return profileType == DialogUserProfileManager.ProfileType.USER_LOOK_AT_HOST || profileType == DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_HOST || (!TextUtils.isEmpty(hostId) && !TextUtils.equals(hostId, "0"));
    }


    /**
     * Fetches the viewed user's gift ranking and shows the top contributor's avatar. The listener
     * is built first, but without refresh a cached rankUser is rebound and no request is made.
     */
    private void loadRankGift(final boolean refresh) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        final String requestUid = userId;

        JsonRequestListener mRequestListener = new JsonRequestListener() {

            @Override
            public void onResponse(JSONObject response) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.equals(requestUid, userId)) {
                    return;
                }
                // The reply is decoded through EncryptBean; a null result, an empty rank list or a
                // first entry without a user hides the avatar.
                RankGiftDataBean bean = new EncryptBean<RankGiftDataBean>().parseString(response, RankGiftDataBean.class);
                if (bean == null) {
                    avatarView.setVisibility(View.GONE);
                    return;
                }
                ArrayList<RankGiftItemBean> rank = bean.rank;
                hideContributesRank = bean.hidden_yohoo_fans_contributes_rank;
                if (rank == null || rank.size() <= 0) {
                    avatarView.setVisibility(View.GONE);
                    return;
                }
                RankGiftItemBean topRankItem = rank.get(0);
                // Stored before the null check so bindRankUser can read the item's is_hide flag.
                DialogUserProfilePRoomManager.this.topRankItem = topRankItem;
                if (topRankItem == null || topRankItem.user == null) {
                    avatarView.setVisibility(View.GONE);
                    return;
                }
                bindRankUser(topRankItem.user);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject extraData) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.equals(requestUid, userId)) {
                    return;
                }
                avatarView.setVisibility(View.GONE);
            }
        };
        if (!refresh && rankUser != null) {
            bindRankUser(rankUser);
            return;
        }
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.RANK.GIFT_RANK, parameters);

        HttpRequest request;
        // Posted as a secure JSON request: offset 0, feed_uid is the viewed uid and uid the
        // viewer, both parsed as numbers with 0 for text that does not parse.
        request = new SecurityPostJsonRequest(url, mRequestListener);
        SecurityPostJsonRequest security = (SecurityPostJsonRequest) request;
        security.addSecurityPostParameter("offset", 0);
        security.addSecurityPostParameter("feed_uid", NumberUtils.parseNumber(userId, 0));
        security.addSecurityPostParameter("uid", NumberUtils.parseNumber(UserUtilsLite.getUserId(), 0));
        HttpClient.addRequest(request);
    }

    private RankGiftItemBean topRankItem;

    /**
     * The profile link needs host view or party-room host, plus party-room guest, plus a visible
     * ranking. The avatar hides when there is no user or when the ranking is hidden, and is
     * disabled when the top item's is_hide equals 1.
     */
    private void bindRankUser(AuchorBean user) {
        rankUser = user;
        if ((isHostView() || isProomHost) && isProomGuest && !hideContributesRank) {
            profileLinkText.setVisibility(View.VISIBLE);
        } else {
            profileLinkText.setVisibility(View.GONE);
        }
        if (rankUser == null || hideContributesRank) {
            avatarView.setVisibility(View.GONE);
            return;
        }
        avatarView.setVisibility(View.VISIBLE);
        FrescoImageLoader.getInstance().loadImage(avatarImage, rankUser.avatar, "user_dialog");
        if (topRankItem != null) {
            avatarView.setEnabled(topRankItem.is_hide != 1);
        }
    }

    /**
     * Loads the viewed user's achievement wall. With a cached wall and no refresh it shows the
     * cache only when its count is above zero, and never makes a request.
     */
    private void loadAchievementWall(final boolean refresh) {
        if (!refresh && achievementWall != null) {
            if (achievementWall.count > 0) {
                showAchievementWall();
            }
            return;
        }

        final String requestUid = userId;

        JsonRequestListener mRequestListener = new JsonRequestListener() {

            @Override
            public void onResponse(JSONObject response) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.equals(requestUid, userId)) {
                    return;
                }
                // A missing reply, a failed parse or a count of 0 is routed into onFailure with
                // errno -1, which only logs a non-empty message and leaves the count at its reset
                // value "0".
                if (response != null) {
                    achievementWall = ModelRequest.parseModel(response.toString(), MiniAchievementWallBean.class);
                    LivingLog.d(TAG, "===getAchievementWall===response:" + response.toString());
                    if (achievementWall != null && achievementWall.count > 0) {
                        showAchievementWall();
                        return;
                    }
                }
                onFailure(null, -1, "", response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject extraData) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.equals(requestUid, userId)) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    LivingLog.i(TAG, "===getAchievementWall===error:", msg);
                }
            }
        };

        // The request body is a JSON object holding only the captured uid.
        JSONObject body = new JSONObject();
        try {
            body.put("uid", requestUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest request = new JsonPostRequest(HttpConstant.AchievementWall.MINI_CARD_WALL, mRequestListener, body.toString());

        HttpClient.addRequest(request);
    }

    /**
     * Starts the profile and role loads for the captured uid, then the rank and achievement loads
     * with the same refresh flag. The four requests run independently and each reply updates only
     * its own part of the card.
     */
    private void loadProfileInfo(final boolean refresh) {
        final String requestUid = userId;
        ModelRequestListener<AuchorBean> listener = new ModelRequestListener<AuchorBean>() {

            @Override
            public void onAsyncResponse(AuchorBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, AuchorBean extraData) {
                // Failure only logs; the card keeps the placeholders set by resetProfileView.
                LivingLog.d(TAG, "===getMiniProfileInfo===requestUid:" + requestUid + "errno:" + errno + ",msg:" + message);
            }

            @Override
            public void onResponse(AuchorBean response) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.equals(requestUid, userId)) {
                    return;
                }
                // Equipment data is dropped when the reply's app name differs from the running
                // app's name.
                if (!TextUtils.equals(AppEnvLite.getAppName(), response.appname)) {
                    response.equipments = null;
                }
                anchor = response;
                bindAnchorInfo();
            }

        };
        // Without refresh a cached anchor is bound at once. The show methods always pass true, so
        // this path runs when dismissProfile reshows the card.
        if (!refresh && anchor != null) {
            bindAnchorInfo();
        } else {
            UserHttpManager.getInstance().getMiniCardInfo(requestUid, isHostView(), listener);
        }
        ModelRequestListener<MiniProfileBean> requestListener = new ModelRequestListener<MiniProfileBean>() {

            @Override
            public void onAsyncResponse(MiniProfileBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, MiniProfileBean extraData) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.equals(requestUid, userId)) {
                    return;
                }
                if (!TextUtils.isEmpty(message)) {
                    LivingLog.d("ywl", message);
                }
            }

            @Override
            public void onResponse(MiniProfileBean response) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.equals(requestUid, userId)) {
                    return;
                }
                if (response != null) {
                    miniProfile = response;
                    LivingLog.d("ywl", miniProfile.toString());
                    updateRoleViews();
                } else {
                    onFailure(null, -1, "", response);
                }
            }
        };
        // The cached branch only runs when miniProfile is set. resetProfileView clears it just
        // before, so in practice role data is refetched on every show.
        if (!refresh && miniProfile != null) {
            updateRoleViews();
        } else {
            // Role data is posted with the viewer as "userid", the viewed user as "uid" and the
            // room as "rid".
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", UserUtilsLite.getUserId());
            params.put("uid", requestUid);
            params.put("rid", roomIdValue);

            String url = HttpConstant.AreaController.MINI_PROFILE;
            HttpRequest request = new ModelRequest<MiniProfileBean>(1, url, requestListener);
            request.setPostParameters(params);
            HttpClient.addRequest(request);
        }
        loadRankGift(refresh);
        loadAchievementWall(refresh);
    }

    /**
     * Derives the role-dependent parts of the card from miniProfile: gift totals, the controller
     * badge, the controller toggle text, host-side state and the silenced flag.
     * refreshAreaController runs it again after a toggle.
     */
    private void updateRoleViews() {
        if (miniProfile == null) {
            return;
        }
        updateGiftStats(miniProfile.disRewardTotal);
        boolean loginUserAreaController = miniProfile.isLoginUserAreaController();
        boolean loginUserFansVip = miniProfile.isLoginUserFansVip();
        boolean miniUserAreaController = miniProfile.isMiniUserAreaController();
        boolean miniUserFansVip = miniProfile.isMiniUserFansVip();
        // The controller badge appears only when the viewed user is an area controller and the
        // card is not a user looking at a host.
        if (profileType != DialogUserProfileManager.ProfileType.USER_LOOK_AT_HOST
                && profileType != DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_HOST) {
            if (miniUserAreaController) {
                areaControllerIcon.setVisibility(View.VISIBLE);
            } else {
                areaControllerIcon.setVisibility(View.GONE);
            }
        } else {
            areaControllerIcon.setVisibility(View.GONE);
        }
        if (profileType == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER) {
            setAreaControllerEnabled(true);
            if (miniUserAreaController) {
                areaControllerText.setText(StringUtils.getString(R.string.qa));
            } else {
                areaControllerText.setText(StringUtils.getString(R.string.sq));
            }
        } else if (profileType != DialogUserProfileManager.ProfileType.USER_LOOK_AT_HOST
                && profileType != DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_HOST
                && sourceType != 3) {
            // Host side means the viewed user is not the author, not an area controller and not a
            // fans VIP, while the viewer is one of those two. Example: viewer area controller and
            // viewed user a plain member gives true; viewed user a fans VIP gives false.
            setHostSide(!miniProfile.isMiniUserAuthor() && !miniUserAreaController && !miniUserFansVip
                    && (loginUserAreaController || loginUserFansVip));
        }
        // The silenced flag is refreshed only when the viewer can manage speech here; otherwise it
        // keeps its previous value.
        if (profileType == DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER
                || loginUserAreaController
                || PRoomPermission.isAreaController(roomPermission)
                || PRoomPermission.isSuperManager(roomPermission)
                || profileType == DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_HOST) {
            if (miniProfile.isMiniUserSilence()) {
                isSilenced = true;
            } else {
                isSilenced = false;
            }
        }
    }

    /**
     * Fills the card from the full profile in anchor. It runs for a fresh reply and for a cached
     * anchor, so each step must be able to run twice on the same view.
     */
    private void bindAnchorInfo() {
        if (anchor == null) {
            return;
        }
        int textSize = 10;
        sexAgeView.setTextSizeDp(textSize);
        sexAgeView.setGenderAge(anchor.gender, 0);
        avatarFrame.bindWithFlags(anchor, true, true);
        nameText.setText(anchor.getVerifiedName());

        // 贵族图标
        NobleBean noble = anchor.noble;
        // The noble badge is hidden in host view even when the anchor has one.
        if (noble != null && !TextUtils.isEmpty(noble.icon) && !isHostView()) {
            nobleIconView.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadImage(nobleIconView, anchor.noble.icon, "user_dialog");
        } else {
            nobleIconView.setVisibility(View.GONE);
        }

        setSignature(anchor.getVerifiedDes());
        updateSignatureStyle(anchor.signature_style);
        updateFollowings(anchor);
        setFansCount(anchor.followers);
        // Redraws the uid line from the anchor's own display uid, with colors that differ from the
        // placeholder colors in resetProfileView.
        if (TextUtils.isEmpty(anchor.display_uid)) {
            displayUidText.setText(StringUtils.getString(R.string.r5) + userId);
            displayUidText.setTextColor(Color.parseColor("#b0b0b0"));
            displayUidIcon.setVisibility(View.GONE);
        } else {
            displayUidIcon.setVisibility(View.VISIBLE);
            displayUidText.setText(anchor.display_uid);
            displayUidText.setTextColor(Color.parseColor("#ff4f6c"));
        }

        String verifyText = anchor.channel_verify_text;
        if (TextUtils.isEmpty(verifyText)) {
            channelVerifyText.setVisibility(View.GONE);
        } else {
            channelVerifyText.setVisibility(View.VISIBLE);
            channelVerifyText.setText(verifyText);
        }

        LevelIconInfo levelIconInfo = anchor.level_icon;
        // Level and charm icons load only for non-empty urls; an empty url leaves the inflated
        // default image.
        if (levelIconInfo != null) {
            if (!TextUtils.isEmpty(levelIconInfo.user)) {
                FrescoImageLoader.getInstance().loadImage(userLevelIcon, anchor.level_icon.user, "user_dialog");
            }
            if (!TextUtils.isEmpty(anchor.level_icon.charm)) {
                FrescoImageLoader.getInstance().loadImage(charmLevelIcon, anchor.level_icon.charm, "user_dialog");
            }
        }
        FanClubInfo fanClubInfo = anchor.fan_club;
        if (fanClubInfo != null) {
            if (!TextUtils.isEmpty(fanClubInfo.icon)) {
                FrescoImageLoader.getInstance().loadImage(fanClubIcon, anchor.fan_club.icon, "user_dialog");
            }
            fanClubMembersText.setText(String.valueOf(anchor.fan_club.members));
        }

        fansGroupLayout.setOnClickListener(this::onFansGroupClick);
        achievementLayout.setOnClickListener(this::onAchievementClick);

        // These sections stay hidden whatever data arrived; their click listeners are still
        // attached above.
        fanClubLayout.setVisibility(View.GONE);

        userLevelText.setText(anchor.levelName);

        levelLayout.setVisibility(View.GONE);


        // The separately inflated gift-wall view is inserted at index 2 of the info container only
        // when the anchor has no fake uid. It is first detached from any parent, because Android
        // refuses to add a view that already has one, and this method can run more than once.
        if (TextUtils.isEmpty(anchor.getFakeUid())) {
            if (giftWallView != null) {
                ViewParent viewParent = giftWallView.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(giftWallView);
                }
                infoContainer.addView(giftWallView, 2);
            }
        }
        fansGroupLayout.setVisibility(View.GONE);
        GiftWallMiniCardBean giftWale = anchor.gift_wall;
        if (anchor != null && giftWale != null) {
            String light_num_str = anchor.gift_wall.light_num_str;
            giftWallCountText.setText(TextUtils.isEmpty(light_num_str) ? "" : anchor.gift_wall.light_num_str);
            if (!TextUtils.isEmpty(anchor.gift_wall.bg_skin_gift_panel_url)) {
                GlideImageLoader.Companion.getInstance().loadImage(anchor.gift_wall.bg_skin_gift_panel_url, giftWallBgImage);
            }
        }

        String location = anchor.location;
        setLocation(location);
        updateFollowButton(anchor.followed);
        // The tags are copied into a new list so updateTags receives a non-null list even when the
        // anchor has no tags.
        List<String> tags = new ArrayList<>();
        if (anchor.tags != null && anchor.tags.makings != null) {
            tags.addAll(anchor.tags.makings);
        }
        loadMiniCard();
        updateTags(tags);
        updateTitleCard();
    }

    /**
     * Visible only when the anchor exists and reports a valid title card.
     */
    private void updateTitleCard() {
        if (anchor != null && anchor.isTitleCardValid()) {
            titleCardView.setVisibility(View.VISIBLE);
            titleCardView.bindData(anchor.getTitleCardBean());
        } else {
            titleCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires a non-null achievementWall; both callers check it first. The icon loads only for a
     * non-empty url.
     */
    private void showAchievementWall() {
        if (!TextUtils.isEmpty(achievementWall.icon)) {
            FrescoImageLoader.getInstance().loadImage(achievementIcon, achievementWall.icon, "user_dialog");
        }
        achievementCountText.setText(String.valueOf(achievementWall.count));
    }

    /**
     * Opens the achievement H5 page for the viewed uid with a dark top bar and white text.
     */
    private void openAchievementPage() {
        if (activity == null) {
            return;
        }
        EventAgentWrapper.onEvent(activity, "MINICARD_chengjiu_entrance");
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.ACHIEVEMENT_PAGE);
        inner.setUid(userId);
        inner.setTopBarBgColor(com.qihoo.qchat.R.color.color_gray_222222);
        inner.setTopBarTextColor(com.qihoo.qchat.R.color.color_white_ffffff);
        inner.start();
    }


    /**
     * Logged-out users are sent to login; otherwise the fans-group dialog opens for the given
     * anchor.
     */
    private void joinFansGroup(AuchorBean anchor) {
        if (activity == null) {
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }
        if (!(activity instanceof Activity)) {
            return;
        }
        UserUtilsLite.getUserId().equals(anchor.uid);
        FansGroupDialogFragment.showDialog((Activity) activity, anchor);
    }

    private void onFansGroupClick(View view) {
        joinFansGroup(anchor);
        dismissDialog();
    }

    private void onAchievementClick(View view) {
        openAchievementPage();
        dismissDialog();
    }

    /**
     * Inflates a new card view for the current orientation on every normal show and binds its
     * fields and click listeners. The root is inflated without a parent, so it gets default
     * match-width, wrap-height params when it has none.
     */
    private void inflateProfileView() {

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        int orientation = activity.getResources().getConfiguration().orientation;
        contentView = layoutInflater.inflate(orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.ln : R.layout.lo, null);
        if (contentView.getLayoutParams() == null) {
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        moreIcon = contentView.findViewById(R.id.bzb);
        moreText = contentView.findViewById(R.id.dpd);
        // The more-options entry is shown as text for a plain viewer and as an icon for anyone
        // with host, owner, area-controller, admin or super-manager rights, or with hammer rights
        // while the stored hammer switch equals 1. Both views open the same menu in onClick.
        if (profileType != DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER
                && !PRoomPermission.isOwner(roomPermission)
                && !PRoomPermission.isHost(roomPermission)
                && !PRoomPermission.isAreaController(roomPermission)
                && !PRoomPermission.isAdmin(roomPermission)
                && !PRoomPermission.isSuperManager(roomPermission)
                //大房间锤子入口的权限
                && !(PreferenceManagerLite.getInt("public_room_hammer_switch", 0) == 1 && PRoomPermission.canHammer(roomPermission))
        ) {
            moreIcon.setVisibility(View.GONE);
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.GONE);
        }

        backgroundImage = contentView.findViewById(R.id.i4);
        avatarFrame = contentView.findViewById(R.id.dyx);
        nameText = contentView.findViewById(R.id.dzk);
        signatureText = contentView.findViewById(R.id.d16);
        followButton = contentView.findViewById(R.id.dyv);
        followLayout = (LinearLayout) contentView.findViewById(R.id.beg);
        followingsContainer = contentView.findViewById(R.id.alj);
        followingsText = contentView.findViewById(R.id.dk9);
        followersText = contentView.findViewById(R.id.ah2);
        locationText = contentView.findViewById(R.id.avu);
        contentView.findViewById(R.id.dss);
        contentView.findViewById(R.id.dzb);
        sayHelloLayout = contentView.findViewById(R.id.bgn);
        if (sayHelloLayout != null) {
            sayHelloLayout.setOnClickListener(this);
        }
        sectionView = contentView.findViewById(R.id.bfy);
        avatarView = contentView.findViewById(R.id.ber);
        // The rank avatar stays hidden until bindRankUser has a user to show.
        avatarView.setVisibility(View.GONE);
        avatarImage = contentView.findViewById(R.id.b2c);
        displayUidText = contentView.findViewById(R.id.dv1);
        displayUidIcon = contentView.findViewById(R.id.dmj);
        chatButton = contentView.findViewById(R.id.dp1);
        sexAgeView = contentView.findViewById(R.id.b48);
        nobleIconView = contentView.findViewById(R.id.cuo);
        areaControllerIcon = contentView.findViewById(R.id.b0s);
        titleCardView = contentView.findViewById(R.id.cer);
        clickToSayButton = contentView.findViewById(R.id.bgm);
        lowerLayout = contentView.findViewById(R.id.bg3);
        areaControllerLayout = contentView.findViewById(R.id.bda);
        areaControllerText = contentView.findViewById(R.id.dhb);
        sendTotalText = contentView.findViewById(R.id.dl1);
        receiveTotalText = contentView.findViewById(R.id.dkw);
        xsbLayout = contentView.findViewById(R.id.auw);
        xsbLayout.setVisibility(View.VISIBLE);

        infoContainer = contentView.findViewById(R.id.bq2);

        xsbTotalText = contentView.findViewById(R.id.dly);
        xsbTotalText.setText("--");

        senderHiddenText = contentView.findViewById(R.id.dl2);
        receiverHiddenText = contentView.findViewById(R.id.dkx);
        xsbHiddenText = contentView.findViewById(R.id.dlz);

        contentView.findViewById(R.id.cs5).setOnClickListener(this);

        levelLayout = contentView.findViewById(R.id.cqr);
        fanClubLayout = contentView.findViewById(R.id.cr9);
        fansGroupLayout = contentView.findViewById(R.id.cr0);
        achievementLayout = contentView.findViewById(R.id.cqp);

        if (isHostView()) {
            fanClubLayout.setVisibility(View.GONE);
            fansGroupLayout.setVisibility(View.VISIBLE);
        } else {
            fanClubLayout.setVisibility(View.VISIBLE);
            fansGroupLayout.setVisibility(View.GONE);
        }

        // The gift-wall tile is inflated on its own at 84 by 36 dp with a 10 dp left margin;
        // bindAnchorInfo decides whether it joins the info container.
        giftWallView = layoutInflater.inflate(R.layout.aih, null);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(DisplayUtils.dip2px(84), DisplayUtils.dip2px(36));
        lp.leftMargin = DisplayUtils.dip2px(10);
        giftWallView.setLayoutParams(lp);
        giftWallView.setOnClickListener(this);
        giftWallBgImage = giftWallView.findViewById(R.id.b7y);
        giftWallCountText = giftWallView.findViewById(R.id.dl4);

        RelativeLayout titleLevelLayout = contentView.findViewById(R.id.cru);
        userLevelIcon = contentView.findViewById(R.id.cur);
        charmLevelIcon = contentView.findViewById(R.id.cua);
        fanClubIcon = contentView.findViewById(R.id.cuf);
        SimpleDraweeView mysteryIcon = contentView.findViewById(R.id.cum);
        achievementIcon = contentView.findViewById(R.id.cu_);
        userLevelText = contentView.findViewById(R.id.dv2);
        charmLevelText = contentView.findViewById(R.id.dh1);
        fanClubMembersText = contentView.findViewById(R.id.djs);
        fanClubLevelText = contentView.findViewById(R.id.dn5);
        achievementCountText = contentView.findViewById(R.id.dgn);
        TextView achievementTitle = contentView.findViewById(R.id.dgo);
        achievementTitle.setText(AppEnvLite.getContext().getResources().getString(R.string.bij));

        userLevelText.setTypeface(GlobalFunctionsLite.getNumberTypeface());
        charmLevelText.setTypeface(GlobalFunctionsLite.getNumberTypeface());
        fanClubMembersText.setTypeface(GlobalFunctionsLite.getNumberTypeface());
        fanClubLevelText.setTypeface(GlobalFunctionsLite.getNumberTypeface());
        achievementCountText.setTypeface(GlobalFunctionsLite.getNumberTypeface());

        channelVerifyText = contentView.findViewById(R.id.dv8);
        followLayout.setOnClickListener(this);
        avatarFrame.setOnClickListener(this);
        nameText.setOnClickListener(this);
        displayUidText.setOnClickListener(this);
        clickToSayButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        moreText.setOnClickListener(this);
        areaControllerLayout.setOnClickListener(this);

        tagScrollView = contentView.findViewById(R.id.d6v);

        firstTagText = contentView.findViewById(R.id.bwa);
        secondTagText = contentView.findViewById(R.id.bwb);
        thirdTagText = contentView.findViewById(R.id.bwf);
        addTagButton = contentView.findViewById(R.id.bw_);
        addTagButton.setOnClickListener(this);
        profileLinkText = contentView.findViewById(R.id.din);
        profileLinkText.setOnClickListener(this);
        noTagsText = contentView.findViewById(R.id.dpy);
        // The add-tag button is offered only in host view or to a party-room host, the same
        // viewers whose tag row updateTags keeps visible.
        if (!isHostView() && !isProomHost) {
            addTagButton.setVisibility(View.GONE);
        } else {
            addTagButton.setVisibility(View.VISIBLE);
        }

        moreButton = contentView.findViewById(R.id.a89);
        moreButton.setOnClickListener(this);
        // Shown only when the extra entry is enabled; otherwise it keeps the visibility set in the
        // layout.
        if (DialogUserProfileManager.isExtraEntryEnabled()) {
            moreButton.setVisibility(View.VISIBLE);
        }
        receiveLayout = contentView.findViewById(R.id.bpm);
        receiveLayout.setVisibility(View.GONE);
        sendLayout = contentView.findViewById(R.id.bpn);



        fansGroupLayout.setVisibility(View.GONE);
        fanClubLayout.setVisibility(View.GONE);
        levelLayout.setVisibility(View.GONE);
    }

    private void openPersonalPage(String uid) {
        if (isActivityUnavailable()) {
            return;
        }
        PersonalActivity.start(activity, uid, "", 0);
    }

    /**
     * When a host id is set and differs from roomIdValue, the kick listener's onUnkick is called
     * with the host id and no page opens; otherwise the personal page of the given uid opens.
     */
    private void openUserPage(String uid) {
        if (isActivityUnavailable()) {
            return;
        }
        if (!TextUtils.isEmpty(hostId) && !TextUtils.equals(roomIdValue, hostId)) {
            if (kickUserListener != null) {
                kickUserListener.onUnkick(hostId);
            }
        } else {
            PersonalActivity.start(activity, uid, "", 0);
        }
    }

    /**
     * Hides the background and loads an empty url so Glide leaves the placeholder drawable in the
     * view.
     */
    private void showDefaultAvatar() {
        backgroundImage.setVisibility(View.GONE);
        GlideImageLoader.Companion.getInstance().loadImageFit("", backgroundImage, GlideImageLoader.ImageFitType.Default, R.drawable.aeb,
                R.drawable.aeb);
    }

    /**
     * The kick confirmation is cached until its Trigger callback clears it; its OK button calls
     * kickUser.
     */
    private void showKickDialog() {
        if (kickConfirmDialog == null) {
            kickConfirmDialog = new CustomDialogNew(activity);
            kickConfirmDialog.setMessageText(StringUtils.getString(R.string.rk));
            kickConfirmDialog.setDismissListener(new CustomDialogNew.DismissListener() {

                @Override
                public void Trigger(Object obj) {
                    kickConfirmDialog = null;
                }

                @Override
                public void onCLickOk() {
                    kickUser();
                }

                @Override
                public void onClickCancel() {

                }

            });
        }
        kickConfirmDialog.show();
    }

    @Override
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void setOnClickToSayListener(DialogUserProfileManager.OnClickToSayListener l) {
        clickToSayListener = l;
    }

    @Override
    public void setKickUserListener(DialogUserProfileManager.KickUserListener l) {
        kickUserListener = l;
    }

    /**
     * Closes the card panels, then every helper dialog that is showing. The more-options dialog is
     * not closed here; dismissProfile closes it separately.
     */
    @Override
    public void dismissAllDialogs() {
        closeAllPanels();

        if (blacklistDialog != null && blacklistDialog.isShowing()) {
            blacklistDialog.dismiss();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (kickConfirmDialog != null && kickConfirmDialog.isShowing()) {
            kickConfirmDialog.dismiss();
        }
        if (chatDialog != null && chatDialog.isShowing()) {
            chatDialog.dismiss();
        }
    }

    /**
     * Records whether any card was showing before closing everything, then rebuilds it with
     * showProfile(false). Trace: a visible card gives needReshow true, all dialogs close, the card
     * is reinflated with the cached anchor, rank and achievement data, and role data is fetched
     * again.
     */
    @Override
    public void dismissProfile() {
        boolean needReshow = (profileDialog != null && profileDialog.isShowing())
                || (mySelfManager != null && mySelfManager.isShowing())
                || (mysteryCardDialog != null && mysteryCardDialog.isShowing());
        dismissAllDialogs();
        if (needReshow) {
            showProfile(false);
        }
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
    }

    @Override
    public void showUserProfile(String uid, String displayUid, String nickname, AuchorBean infoRefer) {
        profileType = DialogUserProfileManager.ProfileType.USER_LOOK_AT_USER;
        userId = uid;
        this.nickname = nickname;
        this.displayUid = displayUid;
        anchor = infoRefer;
        showProfile(true);
    }

    @Override
    public void setRoomId(String roomId) {
        // Must be called before a show method when outside party-room mode, since mute, kick and
        // the role request read it.
        roomIdValue = roomId;
    }

    public void setHostSide(boolean isHostSide) {
        this.isHostSide = isHostSide;
    }

    /**
     * Closes the three card variants that showProfile may have opened.
     */
    public void closeAllPanels() {
        if (profileDialog != null && profileDialog.isShowing()) {
            profileDialog.dismiss();
        }

        if (mySelfManager != null) {
            mySelfManager.dismiss();
        }

        if (mysteryCardDialog != null) {
            mysteryCardDialog.close();
        }
    }

    @Override
    public void showProomProfile(String uid, String displayUid, String nickname, AuchorBean auchorBean, PRoomPermission permission, String roomType, String roomId, String roomIdValue, boolean isProomHost, boolean isProomGuest) {
        profileType = DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_HOST;
        userId = uid;
        this.nickname = nickname;
        this.displayUid = displayUid;
        anchor = auchorBean;
        roomPermission = permission;

        this.roomIdValue = roomIdValue;
        this.roomType = roomType;
        this.roomId = roomId;
        isProomMode = true;

        this.isProomHost = isProomHost;
        this.isProomGuest = isProomGuest;
        if (this.isProomHost) {
            profileType = DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_HOST;
        } else {
            profileType = DialogUserProfileManager.ProfileType.PROOM_USER_LOOK_AT_USER;
        }
        showProfile(true);
    }

    @Override
    public void showUserLookAtHostProfile(String uid, String displayUid, String nickname, String hostId, AuchorBean auchorBean) {
        profileType = DialogUserProfileManager.ProfileType.USER_LOOK_AT_HOST;
        this.userId = uid;
        this.hostId = hostId;
        this.nickname = nickname;
        this.displayUid = displayUid;
        this.anchor = auchorBean;
        showProfile(true);
    }

    @Override
    public void setChatEnabled(boolean enabled) {
        chatEnabled = enabled;
    }

    @Override
    public void setReportListener(DialogUserProfileManager.ReportAuchorListener l) {
        reportListener = l;
    }

    @Override
    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    @Override
    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    @Override
    public void onDataReceived(String data) {
    }

    /**
     * Single listener for every clickable view of the card and its gift-wall tile, dispatched by
     * view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.beg:
                onFollowClick();
                break;

            // Name, avatar and display uid open the viewed user's page in every type except
            // host-looking-at-user.
            case R.id.dzk:
            case R.id.dyx:
            case R.id.dv1:
                if (profileType != DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER) {
                    openUserPage(userId);
                }
                break;

            // The say button closes every card panel before the callback; with an empty nickname
            // the panels still close but no callback runs.
            case R.id.bgm:
                if (!UserUtilsLite.isLogin()) {
                    jumpToLogin();
                    if (profileDialog != null) {
                        profileDialog.dismiss();
                    }
                    return;
                }
                closeAllPanels();
                if (clickToSayListener != null && !TextUtils.isEmpty(nickname)) {
                    clickToSayListener.onSay(nickname);
                }
                break;

            case R.id.dp1: // 聊聊
                if (isActivityUnavailable()) {
                    return;
                }
                if (!UserUtilsLite.isLogin()) {
                    jumpToLogin();
                    if (profileDialog != null) {
                        profileDialog.dismiss();
                    }
                    return;
                }
                showImChat();
                break;

            // Opens the top contributor's page; nothing happens before the rank reply has set
            // rankUser.
            case R.id.ber:
                if (profileType != DialogUserProfileManager.ProfileType.HOST_LOOK_AT_USER && rankUser != null) {
                    openPersonalPage(rankUser.uid);
                }
                break;

            case R.id.cs5:
                closeAllPanels();
                break;

            case R.id.bzb:
            case R.id.dpd:
                // A new menu is built on each click and its callbacks read the card fields when
                // they fire. Its state is bound after show from the current flags.
                moreDialog = new DialogSelectMore(activity);
                moreDialog.setClickListener(new DialogSelectMore.DialogClickListener() {

                    @Override
                    public void onHammer() {
                        // Hammer confirmation is built each time and not cached. Confirming sends
                        // the hammer request with both room ids and the viewed uid. On success any
                        // notice in the reply's JSON data is toasted and the menu always closes,
                        // even if parsing fails; on failure only the server message is toasted.
                        CustomDialogNew customDialog = new CustomDialogNew(activity);
                        customDialog.setMessageText(StringUtils.getString(R.string.bsv));
                        customDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                            @Override
                            public void Trigger(Object o) {

                            }

                            @Override
                            public void onCLickOk() {
                                ProomNetUtils.hammerUser(roomId, roomIdValue, userId, new ModelRequestListener<BaseBean>() {
                                    @Override
                                    public void onAsyncResponse(BaseBean baseBean) {

                                    }

                                    @Override
                                    public void onFailure(HttpError httpError, int i, String s, BaseBean baseBean) {
                                        if (!TextUtils.isEmpty(s)) {
                                            ToastUtils.showToast(AppEnvLite.getContext(), s);
                                        }
                                    }

                                    @Override
                                    public void onResponse(BaseBean baseBean) {
                                        try {
                                            String notice = new JSONObject(baseBean.data).optString("notice", "");
                                            if (!TextUtils.isEmpty(notice)) {
                                                ToastUtils.showToast(AppEnvLite.getContext(), notice);
                                            }
                                        } catch (Exception e) {
                                            LivingLog.e(TAG, e.getLocalizedMessage());
                                        } finally {
                                            if (moreDialog != null) {
                                                moreDialog.dismiss();
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onClickCancel() {
                                customDialog.dismiss();
                                if (moreDialog != null) {
                                    moreDialog.dismiss();
                                }
                            }

                        });

                        customDialog.show();
                    }

                    @Override
                    public void onBlack() { // 黑名单屏蔽
                        // Blacklisting toggles: a blacklisted user is removed at once with no
                        // confirmation, anyone else gets the confirmation dialog. The flag itself
                        // changes when the blacklist events arrive.
                        if (UserUtilsLite.isLogin()) {
                            if (BlackManager.getInstance().isInBlacklist(userId)) {
                                BlackManager.getInstance().removeFromBlacklist(userId);
                            } else {
                                showBlacklistDialog();
                            }
                        } else {
                            jumpToLogin();
                            if (profileDialog != null) {
                                profileDialog.dismiss();
                            }
                        }
                        if (moreDialog != null && moreDialog.isShowing()) {
                            moreDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSilence() {  // 禁言（取消）
                        // Toggles mute and records a comment-block statistic with room, viewer and
                        // target ids, then closes the menu.
                        toggleMute();
                        EventAgentWrapper.onRecordCommentsBlock(activity, roomIdValue, UserUtilsLite.getUserId(), userId);
                        if (moreDialog != null && moreDialog.isShowing()) {
                            moreDialog.dismiss();
                        }
                    }

                    @Override
                    public void onReport() {
                        if (UserUtilsLite.isLogin()) {
                            reportAnchor();
                        } else {
                            jumpToLogin();
                            if (profileDialog != null) {
                                profileDialog.dismiss();
                            }
                        }
                        if (moreDialog != null && moreDialog.isShowing()) {
                            moreDialog.dismiss();
                        }
                    }

                    @Override
                    public void onKick() {
                        // 踢人
                        showKickDialog();
                        if (moreDialog != null && moreDialog.isShowing()) {
                            moreDialog.dismiss();
                        }
                    }

                    @Override
                    public void onManage() {
                        // The manage page gets the invariable room id, the viewed uid and the
                        // display uid passed to the show call in its query string, and opens full
                        // screen without a top bar.
                        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(HttpConstant.Proom.USER_MANAGE_PAGE
                                + "?roomId=" + roomId + "&uid=" + userId + "&displayUid=" + displayUid);
                        inner.setRoomId(roomIdValue);
                        inner.setShowTopBar(false);
                        inner.setHalfScreen(false);
                        inner.start();
                        if (profileDialog != null) {
                            profileDialog.dismiss();
                        }
                    }
                });
                moreDialog.show();
                // Without an anchor, follow and notice states are passed as false.
                boolean follow = false;
                boolean notice = false;
                if (anchor != null) {
                    follow = anchor.followed;
                    notice = anchor.notice;
                }
                if (isProomMode) {
                    moreDialog.bindProomState(isBlacklisted, isSilenced, follow, notice, roomPermission);

                } else {
                    moreDialog.bindState(isHostSide, isBlacklisted, isSilenced, follow, notice);
                }
                break;

            // Needs a half-screen gift-wall url. The entrance report labels the mode as friend,
            // personal live or show room in that order of checks, then the page opens at full
            // screen height and the card closes.
            case R.id.cr2:
                if (anchor != null && anchor.gift_wall != null && !TextUtils.isEmpty(anchor.gift_wall.jump_url_half)) {
                    FinderEventsManager.reportEntranceEvent("mini_" + (ProomStateGetter.getInstance().isFriendMode() ? "交友" : ProomStateGetter.isPersonalLive() ? "个播" : "秀场"), ProomStateGetter.getInstance().isFriendMode() ? "交友" : "秀场");
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(anchor.gift_wall.jump_url_half);
                    inner.setHeight(DisplayUtils.getScreenHeight());
                    inner.startIn(activity);
                    if (profileDialog != null) {
                        profileDialog.dismiss();
                    }
                }
                break;

            case R.id.bw_:
                SetMakingsTagsActivity.start(activity, userId, roomIdValue, "live_minipage_tag");
                EventAgentWrapper.onEvent(activity, "others_minicard_add_tag");
                EventAgentWrapper.onTagButtonClick(activity, "live_minipage_tag");
                break;

            // Opens the user-card H5 page for the anchor's uid as a transparent half-screen page;
            // logged-out users go to login instead.
            case R.id.din:
                if (!UserUtilsLite.isLogin()) {
                    jumpToLogin();
                    return;
                }
                if (anchor != null) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.USER_CARD_PAGE);
                    inner.setTargetUid(anchor.uid);
                    inner.setRoomId(roomIdValue);
                    inner.setShowTopBar(false);
                    inner.setHalfScreen(true);
                    inner.setTransparentBg(true);
                    inner.start();
                }
                break;

            // The card is closed before the say-hello dialog opens so the two do not overlap.
            case R.id.bgn:
                if (UserUtilsLite.isLogin()) {
                    if (profileDialog != null) {
                        profileDialog.dismiss();
                    }
                    sayHello();
                } else {
                    jumpToLogin();
                    if (profileDialog != null) {
                        profileDialog.dismiss();
                    }
                }
                break;
            case R.id.bda:
                toggleAreaController();
                break;

            default:
                break;
        }
    }

    /**
     * 关闭/开启 单个观众的房管
     */
    private void toggleAreaController() {
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            jumpToLogin();
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (miniProfile == null) {
            return;
        }

        final String requestUid = userId;

        if (miniProfile.isMiniUserAreaController()) {
            //取消房管
            ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

                @Override
                public void onAsyncResponse(BaseBean response) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String message, BaseBean extraData) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (!TextUtils.equals(userId, requestUid)) {
                        return;
                    }
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.q8));
                }

                @Override
                public void onResponse(BaseBean response) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (!TextUtils.equals(userId, requestUid)) {
                        return;
                    }
                    // After removal the cached role is flipped so the card redraws, and a state
                    // bean with type 2 goes out on the global bus.
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.qb));
                    refreshAreaController(false);
                    AreaControllerStateBean bean = new AreaControllerStateBean();
                    bean.type = 2;
                    EventBusManager.getInstance().getGlobalBus().post(bean);
                }
            };
            HashMap<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("uid", requestUid);
            urlParams.put("rid", roomIdValue);
            String url = HttpUtils.buildUrl(HttpConstant.AreaController.REMOVE_CONTROLLER, urlParams);
            HttpRequest request = new ModelRequest<BaseBean>(0, url, listener);
            HttpClient.addRequest(request);
        } else {
            //添加房管
            ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

                @Override
                public void onAsyncResponse(BaseBean response) {

                }


                @Override
                public void onFailure(HttpError error, int errno, String message, BaseBean extraData) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (!TextUtils.equals(userId, requestUid)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        LivingLog.d("ywl", message);
                    }
                    // Errno 1630 shows the server message, or its fixed string when the message is
                    // empty; other failures show a general fixed string.
                    if (1630 == errno) {
                        if (TextUtils.isEmpty(message)) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.t2));
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), message);
                        }
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.sp));
                    }

                }

                @Override
                public void onResponse(BaseBean response) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (!TextUtils.equals(userId, requestUid)) {
                        return;
                    }
                    if (null != response) {
                        LivingLog.i("ywl", response);
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.so));
                        // After adding, the badge and text are set at once, the role data is
                        // refreshed, and a state bean with type 1 is posted on the global bus.
                        areaControllerIcon.setVisibility(View.VISIBLE);
                        new AreaControllerBean().type = 0;
                        refreshAreaController(true);
                        areaControllerText.setText(StringUtils.getString(R.string.qa));
                        AreaControllerStateBean bean = new AreaControllerStateBean();
                        bean.type = 1;
                        EventBusManager.getInstance().getGlobalBus().post(bean);
                    } else {
                        onFailure(null, -1, "", response);
                    }
                }
            };
            HashMap<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("uid", userId);
            urlParams.put("rid", roomIdValue);
            String url = HttpUtils.buildUrl(HttpConstant.AreaController.ADD_CONTROLLER, urlParams);
            HttpRequest request = new ModelRequest<BaseBean>(0, url, listener);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Flips the cached controller flag and reruns updateRoleViews so the badge, toggle text and
     * host-side state follow. Without role data only the toggle is enabled.
     */
    public void refreshAreaController(boolean isAreaController) {
        setAreaControllerEnabled(true);
        if (miniProfile != null) {
            miniProfile.setMiniUserAreaController(isAreaController);
        }
        updateRoleViews();
    }

    /**
     * Closes the dialogs, unregisters from the system bus if registered, and drops the three
     * listeners.
     */
    @Override
    public void onDestroy() {
        dismissAllDialogs();
        if (EventBusManager.getInstance().getSystemBus().isRegistered(this)) {
            EventBusManager.getInstance().getSystemBus().unregister(this);
        }
        kickUserListener = null;
        reportListener = null;
        clickToSayListener = null;
    }

    /**
     * Delivered on the main thread, so views are updated directly. Each case ignores events while
     * the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        if (isActivityUnavailable()) {
            return;
        }
        switch (event.type) {
            case 28: // 加入黑名单
                // Blacklist events count only for the shown anchor and errno 0; adding to the
                // blacklist also marks the anchor as not followed and re-enables the follow
                // button.
                if (anchor != null && TextUtils.equals(anchor.getUid(), event.mUserId)
                        && event.errno == 0) {
                    isBlacklisted = true;
                    anchor.followed = false;
                    updateFollowButton(false);
                }
                break;

            case 29: // 移出黑名单
                if (anchor != null && TextUtils.equals(anchor.getUid(), event.mUserId)
                        && event.errno == 0) {
                    isBlacklisted = false;
                }
                break;

            case 3: // 关注
                // A successful follow increments the cached fan count and redraws it, for example
                // 99 becomes 100. On failure the event's error message is toasted, or the fallback
                // string when it is empty.
                if (event.errno == 0 && null != anchor) {
                    anchor.followed = true;
                    int originFansCount = anchor.followers;
                    anchor.followers = ++originFansCount;
                    setFansCount(originFansCount);
                    updateFollowButton(true);
                } else {
                    if (TextUtils.isEmpty(event.errmsg)) {
                        ToastUtils.showToastRes(BaseApplication.getContext(), R.string.ccf);
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), event.errmsg);
                    }
                }
                break;

            case 4: // 取消关注
                if (event.errno == 0 && null != anchor) {
                    anchor.followed = false;
                    // Unfollowing decrements only above zero, so a count of 0 stays 0, but the
                    // button is reset either way.
                    int originFansCount = anchor.followers;
                    if (originFansCount > 0) {
                        anchor.followers = --originFansCount;
                        setFansCount(originFansCount);
                    }
                    updateFollowButton(false);
                } else {
                    ToastUtils.showToastRes(BaseApplication.getContext(), R.string.ccf);
                }
                break;
            case 32: // 提醒设置
                if (anchor != null) {
                    // Notice is on only when the event's value is exactly "Y"; the toast then
                    // reports success or failure from errno.
                    anchor.notice = TextUtils.equals("Y", event.notice);
                }
                if (event.errno != 0) {
                    ToastUtils.showToastRes(BaseApplication.getContext(), R.string.ccf);
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.s2));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Disabling also resets the text to its default; enabling leaves the text for the caller to
     * set.
     */
    public void setAreaControllerEnabled(boolean enabled) {
        areaControllerLayout.setEnabled(enabled);
        if (!enabled) {
            areaControllerText.setText(StringUtils.getString(R.string.sq));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeMakingsTag event) {
        // Tag changes are applied only for the user-looking-at-host type or a party-room host.
        if (profileType == DialogUserProfileManager.ProfileType.USER_LOOK_AT_HOST || isProomHost) {
            updateTags(event.makingsTagList);
        }
    }
}
