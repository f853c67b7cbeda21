/*
 * Runs the viewer side of a multi-user public room inside the shared live player. It switches the
 * play view into room mode, keeps the room's layout, seats, link (mic) state, backgrounds, gifts,
 * announcement and collect reminder in step with sync data, push messages and chat, and undoes all
 * of it when the room is left. Sync batches arrive in onSyncData: room, user, naming and setting
 * keys are applied at once, while layout and data-center keys are parsed in a ProomJobWorker task
 * whose onComplete rebuilds the view containers. Each initData creates a fresh ProomLayoutManager
 * and shares it with the link group. The flags permission, proomBean, destroyed and paused are
 * reset across initData, enterProom, exitProom and releaseRoom, so those calls must stay paired.
 */
package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RecommendUser;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatPartyRoomOrderRenewal;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayProomAction;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.ProomSmallGiftManager;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkUserListData;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.ProomCollectRequest;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomChooseBackgroundListener;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomSettingDialog;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomOrderRenewalDialog;
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.DownloadBackgroundTask;
import com.bralefen.detail.refactor.livefeature.proom.dialog.eventbusbean.PuserChangeBean;
import com.bralefen.detail.refactor.livefeature.proom.manager.PRoomLinkStatusGetter;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftCenter;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftContainer;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover;
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomSmallGiftContainerView;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.view.PRoomTaiView;
import com.bralefen.embroidered.views.VideoGiftPlayView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.giftnew.manager.authorlist.proom.ProomAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.immerse.MarginWindowInsets;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.ProomJobWorker;
import com.bralefen.proom.ProomLayoutListener;
import com.bralefen.proom.ProomLayoutManager;
import com.bralefen.proom.ProomLayoutUtils;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.SyncChangedData;
import com.bralefen.proom.bean.ProomNaming;
import com.bralefen.proom.bean.ProomSetting;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.proom.msgbean.ChatProomConfirmBean;
import com.bralefen.proom.msgbean.ChatProomFlagBean;
import com.bralefen.proom.msgbean.ChatProomMsgBean;
import com.bralefen.proom.msgbean.ProomAcceptBean;
import com.bralefen.proom.msgbean.ProomEndBean;
import com.bralefen.proom.msgbean.ProomLinkMsgBean;
import com.bralefen.proom.virtualview.ProomBaseView;
import com.bralefen.proom.virtualview.ProomRootView;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.engine.TargetBaseSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.views.emojiedit.hotword.HotWordPresetsManager;
import com.bralefen.views.emojiedit.hotword.Hotword;
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.H5WanBean;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共房功能模块
 */
public class LivePRoomNew extends LiveBase implements IPlayProomAction, GiftGroup.ProomSmallGiftInterceptor, IProomSmallGiftCenter, PRoomChooseBackgroundListener, HotWordPresetsManager.HotWordPresetsCallback, OutlayHotWordView.ProomHotWordCallback {
    /**
     * Page opened by openNoticeH5. HttpConstant's test flag picks one of the two addresses once,
     * when the class loads, so switching the flag later has no effect on this field.
     */
    private static String noticeUrl = HttpConstant.isTest ? "https://activity.test.live.example/web/share/banner/2019/publicRoomPK/notice.html" : "https://activity.live.example/web/share/banner/2019/publicRoomPK/notice.html";
    /**
     * Main-looper handler used to post the small-gift refresh at the end of each layout
     * onComplete, so the refresh runs after that callback has finished rebuilding the containers.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper());
    /**
     * Bottom bar height in pixels. It is subtracted in calcGiftOffset and in the content-height
     * cap of updateGiftOffset and onH5ProomCommand.
     */
    private int bottomBarHeight = DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), com.kailin.yohoo.R.dimen.ft);
    /**
     * Status bar height in pixels, subtracted from the screen height in calcGiftOffset.
     */
    private int screenPadding = DisplayUtils.getStatusBarHeight(AppEnvLite.getContext());
    /**
     * Set by releaseRoom and cleared by initData. The background layout tasks of onH5ProomCommand
     * and onSyncData return without doing any work once it is true.
     */
    private boolean destroyed;
    UploadS3Manager uploadManager = new UploadS3Manager();
    /**
     * Set by exitProom and cleared by initData. While it is true, the H5 startLink callback
     * refuses to start a link.
     */
    private boolean paused = false;
    /**
     * Count from the last join or quit message of type 10 or 16. While it is above 40 it is shown
     * instead of the user-list count.
     */
    private int memberCount = 0;
    /**
     * Count last reported by the user-list adapter. It is shown while memberCount is 40 or less.
     */
    private int pendingMemberCount = 0;
    /**
     * Room badge. Its tag holds the live id for which a collect reminder is queued, or an empty
     * string when none is queued.
     */
    PRoomTaiView taiView;
    private TextView playTipView;
    private ProomLayoutManager layoutManager;
    private ProomLinkGroup linkGroup;
    private ProomSmallGiftManager smallGiftManager;
    private IProomSmallGiftContainer smallGiftContainer;
    private VideoGiftPlayView videoGiftPlayView;
    private HotWordPresetsManager hotWordManager;
    private TextView announcementView;
    private LiveAnnouncement announcement;
    private boolean announcementDismissed;
    /**
     * Latest valid room data from the p_room sync key. It is handed to the settings dialog and,
     * through liveDataListener2, to the state bean.
     */
    PRoomBean proomBean;
    /**
     * Viewer's rights in the room. It stays null until loadPermission answers, and enterProom and
     * releaseRoom set it back to null so that the next p_room sync loads it again.
     */
    private PRoomPermission permission;
    /**
     * Created on first use by onWatchMoreSettings and then reused. Backgrounds from sync data are
     * also pushed to it in updateBackground.
     */
    PRoomSettingDialog settingDialog;
    /**
     * Uid last picked in the private-letter popup. It is preselected when the popup opens again
     * and dropped when a type-243 chat arrives for that uid.
     */
    private String selectedAuthorUid;

    /**
     * Callbacks from the layout manager's virtual views. Most of them forward to the link group
     * and return early while it is null, which is the case after releaseRoom.
     */
    private ProomLayoutListener layoutListener = new ProomLayoutListener() {

        @Override
        public void onUserRect(ProomUser user, Rect loc) {
            if (linkGroup == null) {
                return;
            }
            if (user == null) {
                return;
            }
            linkGroup.updateUserRect(user, loc);
        }

        @Override
        public void openH5(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (getActivity2() == null) {
                return;
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.openUrl(false, url);
            }
        }

        @Override
        public void showRanks(String author) {
            // The rank page gets the public room id as room_id, this live id as live_id, the
            // author and transparent=true. It is shown as a transparent half-screen page at 0.62
            // of the height.
            String url = H5UrlConstants.pRankUrl
                    + "?room_id=" + liveStateBean.mLiveFeed.publicroom
                    + "&live_id=" + roomId
                    + "&author=" + author
                    + "&transparent=true";
            LivingLog.debug("PROOM7", String.format("onShowRanks url:" + url));
            JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(url);
            inner.setHalfScreen(true);
            inner.setRatio(0.62f);
            inner.setTransparent(true);
            inner.show(getActivity2());
        }

        @Override
        public void onLinkControl(LinkControlBean bean) {
            if (linkGroup == null) {
                return;
            }
            linkGroup.onLinkControl(bean);
        }

        @Override
        public void onUserClick(ProomUser user) {
            if (user == null) {
                return;
            }
            // A tap on the viewer's own seat goes to the link group instead of opening the gift
            // panel.
            if (user.isMe()) {
                if (linkGroup == null) {
                    return;
                }
                linkGroup.onMyselfClick();
                return;
            }
            if (user.getUser() == null) {
                return;
            }
            if (layoutManager == null) {
                return;
            }
            ProomDataCenter dataCenter = layoutManager.getDataCenter();
            if (dataCenter == null) {
                return;
            }
            // Every user in the data center becomes a selectable recipient, with the tapped user
            // preselected. authorSelectListener keeps the seat highlights in step with the panel's
            // selection.
            List<ProomUser> userList = dataCenter.getUsers();
            // Plain rooms set the author and public rooms set the room author, as showGiftPanel
            // and setupGiftView also do.
            if (!liveStateBean.isPRoom) {
                giftView.setAuthor(authorBean);
            } else {
                giftView.setProomAuthor(authorBean);
            }
            giftView.setGiftPlatform(liveStateBean.getGiftPlatform());
            giftView.showProomGift(user.getUser(), new ProomGiftAuthorData(userList, false), authorSelectListener);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), Events.PROOM_GIFT_CLICK, "status", "on");
        }

        @Override
        public void onDyStream(String uid, ProomDyStreamBean bean) {
            if (linkGroup == null) {
                return;
            }
            linkGroup.updateDyStream(uid, bean);
        }

        @Override
        public void onLinkState(int state, boolean isTop, boolean isQuiet) {
            if (linkGroup == null) {
                return;
            }
            linkGroup.onLinkStateChanged(state, isTop, isQuiet);
        }

        @Override
        public void onFollowClick(String uid) {
            // A logged-in user follows uid with this live id passed along. A guest is sent to
            // login instead, and an empty uid is ignored.
            if (UserUtilsLite.isLogin()) {
                if (TextUtils.isEmpty(uid)) {
                    return;
                }
                UserNetHelper.follow(uid, roomId);
            } else {
                if (playView == null) {
                    return;
                }
                playView.jumpLogin();
            }
        }
    };

    /**
     * Handles link push messages. Every case checks the message's concrete class, that a link
     * group exists and that the message's live_id equals the feed's relate id before it calls the
     * link group. Messages for another room are therefore dropped without effect.
     */
    private LiveStateBean.ProomLinkDataListener linkDataListener = new LiveStateBean.ProomLinkDataListener() {

        @Override
        public void onPush(BasePushMessage event) {
            switch (event.mType) {
                case 236: {
                    if (!(event instanceof ProomLinkMsgBean)) {
                        return;
                    }
                    ProomLinkMsgBean bean = (ProomLinkMsgBean) event;
                    if (linkGroup == null) {
                        return;
                    }
                    if (!isCurrentRoom(bean.live_id)) {
                        return;
                    }
                    linkGroup.onApplyListChanged();
                    return;
                }
                case 237: {
                    if (!(event instanceof ProomLinkMsgBean)) {
                        return;
                    }
                    ProomLinkMsgBean bean = (ProomLinkMsgBean) event;
                    if (linkGroup == null) {
                        return;
                    }
                    if (!isCurrentRoom(bean.live_id)) {
                        return;
                    }
                    linkGroup.onInviteReceived(bean);
                    return;
                }
                case 238: {
                    if (!(event instanceof ProomLinkMsgBean)) {
                        return;
                    }
                    ProomLinkMsgBean bean = (ProomLinkMsgBean) event;
                    if (linkGroup == null) {
                        return;
                    }
                    if (!isCurrentRoom(bean.live_id)) {
                        return;
                    }
                    linkGroup.onLinkRejected(bean);
                    return;
                }
                case 239: {
                    if (!(event instanceof ProomAcceptBean)) {
                        return;
                    }
                    ProomAcceptBean bean = (ProomAcceptBean) event;
                    if (linkGroup == null) {
                        return;
                    }
                    if (!isCurrentRoom(bean.live_id)) {
                        return;
                    }
                    linkGroup.onLinkAccepted(bean);
                    return;
                }
                case 240: {
                    if (!(event instanceof ProomLinkMsgBean)) {
                        return;
                    }
                    ProomLinkMsgBean bean = (ProomLinkMsgBean) event;
                    // The kick push is logged before any check, so it is recorded even when it is
                    // then dropped.
                    LogManager.getInstance().info("proom-new", "push 240:" + bean.toString());

                    if (linkGroup == null) {
                        return;
                    }
                    if (!isCurrentRoom(bean.live_id)) {
                        return;
                    }
                    linkGroup.kickUser(bean.uid);
                    return;
                }
                case 243: {
                    if (!(event instanceof ProomEndBean)) {
                        return;
                    }
                    // Ending a link also shows the message's reason as a toast when it is not
                    // empty. The hidden link panel is reset only when the push names the current
                    // user.
                    ProomEndBean bean = (ProomEndBean) event;
                    if (linkGroup == null) {
                        return;
                    }
                    if (!isCurrentRoom(bean.live_id)) {
                        return;
                    }
                    linkGroup.onLinkEnd(bean);
                    if (!TextUtils.isEmpty(bean.reason)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), bean.reason);
                    }
                    if (!TextUtils.equals(UserUtilsLite.getUserId(), bean.uid)) {
                        return;
                    }
                    if (linkPanelHidden) {
                        resetLinkState();
                    }
                    return;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Collects the public room for the logged-in user; a guest is sent to login. Success and
     * failure code 1099 both post a RecommendUser event that marks proomId as collected. Only
     * success also cancels the collect reminder and hides the collect button.
     */
    private void collectRoom(final String proomId) {
        if (!UserUtilsLite.isLogin()) {
            playView.jumpLogin();
            return;
        }
        ProomCollectRequest.collect(proomId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {
                // Success needs errno 0. The tag is set to this live id after the reminder is
                // removed, so a later updateCollectState for this room treats it as already
                // handled and queues nothing.
                if (response != null && response.errno == 0) {
                    ToastUtils.showToastRes(BaseApplication.getContext(), com.kailin.yohoo.R.string.n_);
                    if (taiView != null) {
                        taiView.removeCallbacks(timeoutTask);
                        taiView.setTag(roomId);
                        taiView.showCollect(false);
                    }

                    RecommendUser user = new RecommendUser();
                    user.setPrid(proomId);
                    user.setCollect(true);
                    EventBusManager.getInstance().getDefaultBus().post(user);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                // This failure code gets its own toast and still posts the collected event, like a
                // success. Every other failure is ignored.
                if (errno == 1099) {
                    ToastUtils.showToastRes(BaseApplication.getContext(), com.kailin.yohoo.R.string.n9);
                    RecommendUser user = new RecommendUser();
                    user.setPrid(proomId);
                    user.setCollect(true);
                    EventBusManager.getInstance().getDefaultBus().post(user);
                }
            }
        });
    }

    /**
     * Returns the relate id saved by saveLastPartyRoom while it is under five hours old, else an
     * empty string. The stored value must split on dashes into exactly two parts, so a relate id
     * containing a dash is never returned. Example: "r1-1000" read at 3,601,000 ms gives 3,600,000
     * ms elapsed, under the 18,000,000 ms limit, so "r1" is returned. An unparsable time becomes
     * 0, which makes the entry look expired.
     */
    public static String getLastPartyRoomInfo() {
        String lastInfo = PreferenceCacheManagerLite.getString("last_party_room_info");
        if (!TextUtils.isEmpty(lastInfo)) {
            String[] infos = lastInfo.split("-");
            if (infos != null && infos.length == 2) {
                long lastPartyRoomTime = NumberUtils.parseLong(infos[1], 0l);
                long leftTime = System.currentTimeMillis() - lastPartyRoomTime;
                // 5 小时内有效
                if (leftTime < 1000 * 60 * 60 * 5) {
                    return infos[0];
                }
            }
        }
        return "";
    }

    /**
     * Name saved from the room data by onSyncData. Unlike the id, it has no age limit.
     */
    public static String getLastPartyRoomName() {
        return PreferenceCacheManagerLite.getString("last_party_room_name");
    }

    /**
     * Called from exitProom, so leaving a room forgets both the id and the name.
     */
    public static void clearLastPartyRoom() {
        PreferenceCacheManagerLite.putString("last_party_room_info", "");
        PreferenceCacheManagerLite.putString("last_party_room_name", "");
    }

    /**
     * Stores relateId and the current time in milliseconds, joined by a dash, for
     * getLastPartyRoomInfo to read back.
     */
    public static void saveLastPartyRoom(String relateId) {
        PreferenceCacheManagerLite.putString("last_party_room_info", relateId + "-" + System.currentTimeMillis());
    }

    /**
     * Written on each valid p_room sync with the room's name.
     */
    public static void saveLastPartyRoomName(String name) {
        PreferenceCacheManagerLite.putString("last_party_room_name", name);
    }

    /**
     * Callbacks from the link group that act on views and state owned by this module.
     */
    private ProomLinkGroup.ProomLinkGroupListener linkGroupListener = new ProomLinkGroup.ProomLinkGroupListener() {
        @Override
        public void showLinkControl() {
            // In anchor mode the link control is left untouched. Otherwise it is shown, and the
            // apply count is loaded only when the permission allows managing links.
            if (ProomStateGetter.getInstance().isAnchorMode()) {
                return;
            }
            if (gradualLayout == null) {
                return;
            }
            LinearLayout linkContainer = gradualLayout.linkControlView;
            if (linkContainer == null) {
                return;
            }
            linkContainer.setVisibility(View.VISIBLE);
            if (PRoomPermission.canManageLink(permission)) {
                loadLinkApplyCount();
            }
        }

        @Override
        public void onLinkLayoutChanged() {
            updateGiftOffset();
        }

        @Override
        public void onLinkStop() {
            onLinkClosed();
        }

        @Override
        public void hideLinkControl() {
            if (ProomStateGetter.getInstance().isAnchorMode()) {
                return;
            }
            if (gradualLayout == null) {
                return;
            }
            LinearLayout linkContainer = gradualLayout.linkControlView;
            if (linkContainer == null) {
                return;
            }
            linkContainer.setVisibility(View.GONE);
            // Hiding the control also clears its apply state, so the next show starts without it.
            gradualLayout.linkControlView.setApplyState(false, null);
        }

        @Override
        public void onVideoRect(@NotNull Rect vr) {
            // Hands the link video's rect to the current live layout.
            playView.getLiveLayoutManager().getCurrentLayout().updateLinkRect(vr);
        }

        @Override
        public void showRealNameVerify() {
            if (playView == null) {
                return;
            }
            playView.jumpRealName();
        }

        @Override
        public void toggleLinkTip() {
            if (linkPanelHidden) {
                resetLinkState();
            } else {
                showLinkTip();
            }
        }

        @Override
        public void openUserCard(String from, String uid, String name, String avatar, AuchorBean author) {
            // The uid is passed as both uid and display uid, and the user's name takes the third
            // argument.
            showMiniProfile(uid, uid, name, from, author, false);
        }

        @Override
        public boolean isRealNameVerified() {
            return checkRealName();
        }

        // Back handling goes to the play view with the current landscape-watching flag.
        @Override
        public boolean onBackPressed() {
            return playView.onBackPressed(liveStateBean.watchLand);
        }
    };
    /**
     * True while the link tip is shown through showLinkTip. showPlayViews uses it to bring the tip
     * back, and resetLinkState clears it.
     */
    private boolean linkPanelHidden = false;
    /**
     * Last dynamic-background flag from the p_setting key. It is passed to the settings dialog
     * when that opens.
     */
    private boolean dynamicBackground = false;

    /**
     * Mirrors the gift panel's recipient selection onto the seat highlights in the link group.
     */
    private ProomAuthorSelectListener authorSelectListener = new ProomAuthorSelectListener() {
        @Override
        public void onClearSelect() {
            if (linkGroup == null) {
                return;
            }
            linkGroup.clearSelection();
        }

        @Override
        public void onSelect(AuchorBean author) {
            if (author == null) {
                return;
            }
            if (linkGroup == null) {
                return;
            }
            linkGroup.setUserSelected(author.uid, true);
        }

        @Override
        public void onUnselect(AuchorBean author) {
            if (author == null) {
                return;
            }
            if (linkGroup == null) {
                return;
            }
            linkGroup.setUserSelected(author.uid, false);
        }
    };

    /**
     * Collect reminder queued on taiView by updateCollectState. It is cancelled wherever the
     * badge's tag is cleared.
     */
    private Runnable timeoutTask = () -> showTimeoutTip();

    /**
     * Registered on the state bean in initData and again in updateData.
     */
    private LiveStateBean.OnPRoomDataChangeListener dataChangeListener = new ProomDataChangeListener(this);
    /**
     * Gift area height in pixels. It is 0 until getGiftAreaHeight computes it and then stays
     * cached.
     */
    private int cachedHeight = 0;
    /**
     * Lets the party-room order manager ask about and control the link. It is registered in
     * initData and removed in exitProom. Its startLink acts only while the room is active.
     */
    private PRoomLinkStatusGetter linkStatusGetter = new PRoomLinkStatusGetter() {
        @Override
        public boolean isOnMic() {
            if (linkGroup == null) {
                return false;
            }
            return linkGroup.isOnMic();
        }

        @Override
        public void stopLink() {
            if (linkGroup == null) {
                return;
            }
            linkGroup.stopLink(false, null);
        }

        @Override
        public Activity getActivity() {
            return getActivity2();
        }

        @Override
        public void startLink(@NonNull String proomId) {
            if (!isProomActive()) {
                return;
            }
            if (linkGroup == null) {
                return;
            }
            linkGroup.startLink(proomId);
        }
    };

    /**
     * True from a video gift's first frame until it completes or fails. playVideoGift ignores new
     * requests while it is true.
     */
    private boolean giftPlaying = false;

    private VideoGiftPlayView.IVideoGiftStateListener videoGiftListener = new VideoGiftPlayView.IVideoGiftStateListener() {

        @Override
        public void onStart(String text) {

        }

        @Override
        public void onFirstFrame() {
            giftPlaying = true;
        }

        @Override
        public void onComplete() {
            giftPlaying = false;
        }

        @Override
        public void onError() {
            giftPlaying = false;
        }
    };

    /**
     * Plays a gift video unless one is already on screen. The flag is only set at the first frame,
     * so two calls made before that frame both reach play.
     */
    @Override
    public void playVideoGift(String url, int viewWidth, int viewHeight) {
        if (giftPlaying) {
            return;
        }
        videoGiftPlayView.play(url, "", 1, viewWidth, viewHeight);
    }

    /**
     * Gives the state bean the room data last taken from sync.
     */
    private LiveStateBean.OnGetLiveDataListener liveDataListener2 = new LiveStateBean.OnGetLiveDataListener() {
        @Override
        public PRoomBean getPRoomBean() {
            return proomBean;
        }
    };

    /**
     * 初始化模块
     */
    @Override
    public void setRootLayout(View parentView) {
        // The room's views are picked from playView after the base class has set up the shared
        // ones.
        super.setRootLayout(parentView);

        linkGroup = playView.proomLinkGroup;
        announcementView = playView.proomNoticeView;
        taiView = playView.roomTaiView;

        hotWordManager = playView.hotWordPresetsManager;
        if (hotWordManager != null) {
            hotWordManager.setCallback(this);
        }
        if (hotWordView != null) {
            hotWordView.setCallback(this);
        }

        if (playView.gradualLayout != null) {
            playTipView = playView.gradualLayout.linkTipView;
            playTipView.setOnClickListener(this);
        }

        // The video gift view and the small gift container are looked up in the parent by id and
        // used without a null check, so the layout must contain both.
        videoGiftPlayView = parentView.findViewById(com.kailin.yohoo.R.id.bht);
        videoGiftPlayView.setStateListener(videoGiftListener);

        ProomSmallGiftContainerView container = parentView.findViewById(com.kailin.yohoo.R.id.cg7);
        smallGiftContainer = container;
        // Window insets are applied to the container through MarginWindowInsets. They are
        // requested at once instead of waiting for the next inset dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(container, new MarginWindowInsets());
        ViewCompat.requestApplyInsets(container);

        if (userListAdapter != null) {
            // Every count reported by the user list goes to onMemberCountChanged.
            userListAdapter.setCountListener(integer -> {
                onMemberCountChanged(integer);
            });
        }

        // Room mode is entered as the last step of setup.
        enterProom();
    }

    /**
     * Binds this module to a room's state. It begins by clearing the destroyed, paused and exited
     * flags left by exitProom or releaseRoom, so a module used before works again.
     */
    @Override
    public void initData(LiveStateBean stateBean) {
        super.initData(stateBean);
        destroyed = false;
        paused = false;
        if (linkGroup != null) {
            linkGroup.exited = false;
        }

        // Each entry gets a new layout manager. exitProom and releaseRoom release the old one and
        // set the field to null.
        layoutManager = ProomLayoutManager.Companion.newInstance();

        // Link pushes, room-data changes and room-data lookups of the state bean are routed here.
        // The proom id is also published to the shared ProomStateGetter.
        if (liveStateBean != null) {
            liveStateBean.setOnProomLinkDataListener(linkDataListener);
            liveStateBean.setOnPRoomDataChangeListener(dataChangeListener);
            liveStateBean.setOnGetLiveDataListener(liveDataListener2);
            if (giftView != null) {
                giftView.setProomInfo(stateBean.getProomId(), liveStateBean.mRelateId);
            }

            ProomStateGetter.getInstance().setRoomId(stateBean.getProomId());
        }
        if (playView != null && playView.h5WatchGroup != null) {
            // H5 page actions for the room. startLink is honoured only for an active, unpaused
            // room whose public room id equals the id that was asked for.
            playView.h5WatchGroup.setProomCallback(new H5PluginManager.ProomActionCallback() {
                @Override
                public void startLink(@NonNull String proomId) {
                    if (!isProomActive()) {
                        return;
                    }
                    if (paused) {
                        return;
                    }
                    if (liveFeed == null) {
                        return;
                    }
                    if (!TextUtils.equals(proomId, liveFeed.publicroom)) {
                        return;
                    }
                    if (linkGroup == null) {
                        return;
                    }
                    linkGroup.startLink(proomId);
                }

                @Override
                public void showGift(JSONObject data) {
                    // Expects uid at the top level and an optional game object. Its giftId
                    // preselects that gift, and isAllMic selects every seat.
                    String uid = data.optString("uid");
                    showGiftPanel(uid);

                    JSONObject jsData = data.optJSONObject("game");
                    if (jsData != null) {
                        String giftId = jsData.optString("giftId");
                        if (!TextUtils.isEmpty(giftId)) {
                            showGiftList(giftId);
                        }
                        boolean isAllMic = jsData.optBoolean("isAllMic");
                        if (isAllMic) {
                            if (giftView != null) {
                                giftView.selectAllMic();
                            }
                        }
                    }
                }

                @Override
                public void openUserCard(AuchorBean bean) {
                    LivingLog.debug("PROOM6", String.format("h5 open minicard uid:%s", bean.uid));
                    showMiniProfile(bean.uid, bean.display_uid, bean.getVerifiedName(), "", bean, false);
                }

                @Override
                public void clickLink() {
                    onLinkClick();
                }
            });
            // The room plugin is enabled only when the preference allows it. exitProom turns it
            // off again.
            if (PreferenceManager.isProomH5PluginEnabled()) {
                playView.h5WatchGroup.setProomPluginEnabled(true);
            }
        }

        // Screenshot listening starts here for the room.
        ScreenShotListenManager.getInstance().startListen();

        if (playView != null && playView.h5WatchGroup != null) {
            playView.h5WatchGroup.setProomRoom(true);
        }

        ProomStateGetter.getInstance().setInProom(true);

        // The link group gets its listener and the anchor uid. getAnchorUid falls back to the
        // viewer's uid, or "0" for a guest.
        if (linkGroup != null) {
            linkGroup.setListener(linkGroupListener);
            linkGroup.setAnchorUid(getAnchorUid());
        }

        // init runs first. The data center is started only after the proom id, live id and author
        // uid have been set, so it starts with the room's ids.
        layoutManager.init();
        layoutManager.setListener(layoutListener);

        if (liveFeed != null) {
            layoutManager.getDataCenter().setProomId(liveFeed.publicroom);
            layoutManager.getDataCenter().setLiveId(liveFeed.relateid);
            if (linkGroup != null) {
                linkGroup.setRoomInfo(liveFeed.publicroom, liveFeed.relateid, liveFeed.isPartyRoom());
                linkGroup.setLayoutManager(layoutManager);
                linkGroup.setDataCenter(layoutManager.getDataCenter());
            }
            // A party room is remembered for getLastPartyRoomInfo, and its badge stays invisible.
            if (liveFeed.isPartyRoom()) {
                saveLastPartyRoom(liveFeed.relateid);
                taiView.setPartyRoom(true);
                taiView.setVisibility(View.INVISIBLE);
            } else {
                taiView.setPartyRoom(false);
            }
        }
        if (authorBean != null) {
            layoutManager.getDataCenter().setAuthorUid(authorBean.getUid());
        }
        layoutManager.getDataCenter().start();
        if (playView != null) {
            // The screen and live surfaces are attached to the link group. enterProom attaches
            // them again only when they are not yet attached.
            TargetBaseSurface[] surfaces = buildSurfaces();
            if (linkGroup != null) {
                linkGroup.attachSurfaces(surfaces);
            }
        }

        // The small gift manager is shared. This module becomes its center and intercepts small
        // gifts from giftGroup; exitProom undoes both.
        smallGiftManager = ProomSmallGiftManager.getInstance();
        smallGiftManager.setCenter(this);

        if (giftGroup != null) {
            giftGroup.setSmallGiftInterceptor(this);
        }

        if (taiView != null) {
            taiView.setOnClickListener(this);
        }
        if (announcementView != null) {
            announcementView.setOnClickListener(view -> onAnnouncementClick(view));
        }

        // The order manager reads the link state through linkStatusGetter until exitProom clears
        // it.
        PartyRoomOrderManager.Companion.getInstance().setLinkStatusGetter(linkStatusGetter);
        // Hot words are loaded for the proom id once on each initData.
        if (hotWordManager != null && stateBean != null) {
            hotWordManager.load(stateBean.getProomId());
        }
    }

    /**
     * Puts the shared play view into room mode: layout type, hidden plain-room widgets, badge,
     * anchors, gift scene, bottom actions and surfaces. Each piece is null-checked because this
     * also runs from setRootLayout.
     */
    @Override
    public void enterProom() {
        super.enterProom();
        playView.setProomMode(true);
        ProomStateGetter.getInstance().setInProom(true);
        playView.getLiveLayoutManager().setLayoutType(LiveLayoutManager.LayoutType.PORTAL_PROOM_MODE);
        if (h5WatchGroup != null) {
            h5WatchGroup.setLinkMode(false, false);
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.clear();
        }
        if (giftGroup != null) {
            giftGroup.setLand(false);
            giftGroup.setMode(false, false, false, false);
        }
        if (noticeGroup != null) {
            noticeGroup.setVisible(false);
        }
        if (liveNoticeView != null) {
            liveNoticeView.setShowing(false);
        }
        if (recorderGroup != null) {
            recorderGroup.setMode(false, false);
        }
        if (voteSurface != null) {
            voteSurface.setVoteVisible(false);
        }
        playView.updateLinkViews(false, false);
        if (giftView != null) {
            giftView.setScene(226);
        }
        if (snaper != null) {
            snaper.setMode(false, false);
        }
        if (profileGroup != null) {
            profileGroup.setShow(false);
        }
        if (authorLayout != null) {
            // The author layout is moved 40 dp down and hidden. revert restores zero margins and
            // shows it again.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) authorLayout.getLayoutParams();
            layoutParams.setMargins(DisplayUtils.dip2px(0.0F), DisplayUtils.dip2px(40.0F), 0, 0);
            authorLayout.setLayoutParams(layoutParams);
            authorLayout.setVisibility(View.INVISIBLE);
        }
        // A party room keeps the badge invisible. Any other room shows the badge with the collect
        // button hidden, any queued reminder cancelled and the tag cleared.
        if (taiView != null) {
            if (liveFeed != null && liveFeed.isPartyRoom()) {
                taiView.setVisibility(View.INVISIBLE);
                taiView.setPartyRoom(true);
            } else {
                taiView.setPartyRoom(false);
                taiView.setVisibility(View.VISIBLE);
                taiView.showCollect(false);
                taiView.removeCallbacks(timeoutTask);
                taiView.setTag("");
            }
        }
        if (userListView != null) {
            // The user list is anchored to the right of the cg9 view; revert anchors it to ci8
            // again.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, com.kailin.yohoo.R.id.cg9);
            userListView.setLayoutParams(layoutParams);
        }
        if (bottomActionManager != null) {
            bottomActionManager.setAnchor(false);
            // On the first entry (from setRootLayout) the room's state is not bound yet: portrait.
            updatePlayBottom(false, liveStateBean != null && liveStateBean.videoLand);
            bottomActionManager.setProomAction(this);
        }
        // The button's label is set, but the button stays hidden.
        playView.moreLiveButton.setText("\u66f4\u591a\u623f\u95f4");
        playView.moreLiveButton.setVisibility(View.GONE);
        if (buffGiftManager != null) {
            buffGiftManager.setProomMode(true);
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.reset();
        }
        // The H5 room callback is cleared here, and initData installs a new one.
        if (playView != null && playView.h5WatchGroup != null) {
            playView.h5WatchGroup.setProomCallback(null);
        }
        // Permission is dropped on entry. It comes back through the loadPermission call when the
        // room's data (p_room) comes.
        permission = null;
        if (gradualLayout != null) {
            gradualLayout.reset();
        }
        // Surfaces are attached only when isSurfaceAttached says they are not, so the link group
        // never holds them twice.
        if (linkGroup != null && playView != null && !linkGroup.isSurfaceAttached()) {
            linkGroup.attachSurfaces(buildSurfaces());
        }
        if (proomQuanMaiGiftShowManager != null) {
            proomQuanMaiGiftShowManager.attach();
        }
        if (editInputView != null) {
            editInputView.setProomMode(true);
        }
    }

    /**
     * Undoes room mode. revert runs first, so layouts, the badge and surfaces are back before the
     * link group leaves and resets its background.
     */
    @Override
    public void exitProom() {
        super.exitProom();

        revert();

        if (gradualLayout != null) {
            LinearLayout view = gradualLayout.linkControlView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        if (taiView != null) {
            taiView.reset();
        }
        // Hides the player views; updatePlayBottom and restoreViews show them again.
        setPlayerVisible(false);

        if (linkGroup != null) {
            linkGroup.leave();
        }

        setLinkMode(false);

        if (linkGroup != null) {
            if (playView != null) {
                // After leaving, the link group resets its background on freshly built surfaces.
                linkGroup.resetBackground(buildSurfaces(), true);
            }
        }

        // Releasing the layout manager and setting the field to null also makes pending sync and
        // H5 tasks skip their layout work.
        if (layoutManager != null) {
            layoutManager.release();
            layoutManager = null;
        }

        // The virtual room views are removed from both containers. The containers stay visible for
        // the next layout.
        if (playView != null) {
            playView.setProomMode(false);
            if (playView.proomContainer != null) {
                playView.proomContainer.removeAllViews();
                playView.proomContainer.setVisibility(View.VISIBLE);
            }
            if (playView.proomTopContainer != null) {
                playView.proomTopContainer.removeAllViews();
                playView.proomTopContainer.setVisibility(View.VISIBLE);
            }
        }

        // Shared room state is reset, so code reading ProomStateGetter no longer sees this room.
        ProomStateGetter.getInstance().setInProom(false);
        ProomStateGetter.getInstance().setRoomId("");

        if (smallGiftManager != null) {
            smallGiftManager.release();
            smallGiftManager = null;
        }

        if (giftGroup != null) {
            giftGroup.setSmallGiftInterceptor(null);
        }

        if (playView != null && playView.h5WatchGroup != null) {
            playView.h5WatchGroup.setProomPluginEnabled(false);
        }

        // The remembered party room is forgotten on every exit.
        clearLastPartyRoom();

        PartyRoomOrderManager.Companion.getInstance().setLinkStatusGetter(null);

        // exited and paused mark the module as left until initData clears them.
        if (linkGroup != null) {
            linkGroup.reset();
            linkGroup.exited = true;
        }
        paused = true;

        if (linkPanelHidden) {
            resetLinkState();
        }

        // Hot words are cleared; initData loads them again.
        if (hotWordManager != null) {
            hotWordManager.clear();
        }
    }

    /**
     * Logs the share, and the public-house event only when an author is known. The share sheet
     * opens only when redPacketGroup exists and is not showing.
     */
    @Override
    public void onShareClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "room_share");
        if (authorBean != null) {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "public_house");
        }
        if (redPacketGroup != null) {
            if (!redPacketGroup.isShowing()) {
                playView.showMoreShare();
            }
        }
    }

    /**
     * 释放模块
     */
    @Override
    public void releaseRoom() {
        // Final teardown. Unlike exitProom, it sets the link group field to null after the group
        // leaves. It also sets destroyed, so background tasks return early.
        super.releaseRoom();

        destroyed = true;

        if (taiView != null) {
            taiView.release();
            taiView.removeCallbacks(timeoutTask);
            taiView.setTag("");
        }

        permission = null;
        if (playView != null && playView.h5WatchGroup != null) {
            playView.h5WatchGroup.setProomCallback(null);
        }

        if (playView != null) {
            playView.setProomMode(false);
        }

        ProomStateGetter.getInstance().setInProom(false);

        if (layoutManager != null) {
            layoutManager.release();
            layoutManager = null;
        }

        if (linkGroup != null) {
            linkGroup.leave();
            linkGroup = null;
        }
    }

    /**
     * Public room id of the current feed, or an empty string when there is no feed.
     */
    public String getPublicRoomId() {
        if (liveFeed != null) {
            return liveFeed.publicroom;
        }
        return "";
    }

    /**
     * The n9 view hides the link tip. The cfk view collects the room only when the feed has a
     * public room and is not yet collected, while room_collection is logged on every cfk click.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == com.kailin.yohoo.R.id.n9) {
            resetLinkState();
        } else if (id == com.kailin.yohoo.R.id.cfk) {
            if (liveStateBean != null && liveStateBean.mLiveFeed != null && liveStateBean.mLiveFeed.publicroom != null) {
                if (!liveStateBean.mLiveFeed.collected) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_house_collection", "from", "liveroom_tap");
                    collectRoom(liveStateBean.mLiveFeed.publicroom);
                    FinderEventsManager.reportLiveModuleEvent(liveStateBean.mLiveFeed.publicroom, "台标顶部");
                }
            }
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "room_collection");
        }
    }

    @Override
    public void onMoreClick() {

    }

    /**
     * Outside an active room the base handling applies. Inside one, the count goes to the gift
     * panel and to onWatchCountUpdate.
     */
    @Override
    protected void updateHostCount(long count) {
        if (!isProomActive()) {
            super.updateHostCount(count);
            return;
        }
        if (giftView != null) {
            giftView.setWatchCount(count);
        }
        onWatchCountUpdate(count);
    }

    /**
     * Passes the inverse of visible to the base class as its hidden flag.
     */
    private void setPlayerVisible(boolean visible) {
        super.setViewsHidden(!visible);
    }

    /**
     * 初始化下一个直播间
     */
    @Override
    public void updateData(LiveStateBean bean) {
        // Rebinds the state bean's room listeners for the next room. With a feed, only the collect
        // state is updated and the method returns. The reminder reset and user-list anchoring
        // below run only when the feed is missing.
        super.updateData(bean);

        if (liveStateBean != null) {
            liveStateBean.setOnProomLinkDataListener(linkDataListener);

            liveStateBean.setOnPRoomDataChangeListener(dataChangeListener);
            liveStateBean.setOnGetLiveDataListener(liveDataListener2);

            if (liveStateBean != null) {
                if (liveStateBean.mLiveFeed != null) {
                    updateCollectState(liveStateBean.mLiveFeed.collected);
                    return;
                }
            }
            if (userListView != null) {
                taiView.removeCallbacks(timeoutTask);
                taiView.setTag("");
                RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
                tParams.addRule(RelativeLayout.RIGHT_OF, com.kailin.yohoo.R.id.cg9);
                userListView.setLayoutParams(tParams);
            }
        }
    }

    /**
     * Chooses anchor or audience actions for the given orientation, then shows the player views.
     */
    private void updatePlayBottom(boolean isAnchor, boolean isAuthorLand) {

        if (isAnchor) {
            bottomActionManager.showAnchorActions(isAuthorLand, true);

        } else {
            bottomActionManager.showAudienceActions(isAuthorLand, true);
        }
        setPlayerVisible(true);
    }

    /**
     * Asks the server for the viewer's rights in bean's room and spreads the answer to every view
     * that depends on it.
     */
    private void loadPermission(final LiveStateBean bean) {
        final String proomId = bean.getProomId();
        // withProomId stores the requested room id inside the listener. An answer that arrives
        // after the room has changed is then dropped.
        ProomNetUtils.getMyPermission(proomId, new ModelRequestListener<BaseBean>() {
            private String proomId;

            @Override
            public void onAsyncResponse(final BaseBean response) {
            }

            @Override
            public void onResponse(final BaseBean response) {
                LivingLog.debug("PROOM6", String.format("getMyPermission data:%s", response.data));
                if (!TextUtils.equals(proomId, liveStateBean.getProomId())) {
                    return;
                }
                // A new permission object replaces the old one. It is pushed to the link group,
                // the layout manager, the settings button, the profile group and the link control.
                permission = new PRoomPermission();
                permission.parse(response);
                if (linkGroup != null) {
                    linkGroup.setPermission(permission);
                }
                if (layoutManager != null) {
                    layoutManager.setPermission(permission);
                }

                if (bottomActionManager != null) {
                    bottomActionManager.setSettingEnabled(PRoomPermission.canSetting(permission));
                }
                if (playView != null && playView.profileGroup != null) {
                    playView.profileGroup.setPermission(permission, liveStateBean);
                }
                if (gradualLayout != null && gradualLayout.linkControlView != null) {
                    gradualLayout.linkControlView.setPermission(permission);
                }
            }

            @Override
            public void onFailure(final HttpError error, final int errno, final String msg, final BaseBean errResponse) {
                // On failure, permission keeps its previous value, which is null right after
                // entry.
                LivingLog.warn("PROOM6", String.format("getMyPermission failed errno:%d,msg:%s", errno, msg));
            }


            // Returns the listener itself, so the id can be set in the same expression that passes
            // it.
            public ModelRequestListener<BaseBean> withProomId(String proomId) {
                this.proomId = proomId;
                return this;
            }
        }.withProomId(bean.getProomId()));
    }


    /**
     * Returns false only when realNameVerType is 0, the user is not verified and playView exists;
     * in that case the real-name page is opened. With no playView the check passes.
     */
    private boolean checkRealName() {
        if (liveStateBean.realNameVerType == 0
                && !UserUtilsLite.isRealNameVerified()) {
            if (playView == null) {
                return true;
            }
            playView.jumpRealName();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Marks the tip as shown and shows it both in the gradual layout and in playTipView.
     */
    private void showLinkTip() {
        linkPanelHidden = true;

        if (playView != null && playView.gradualLayout != null) {
            playView.gradualLayout.showLinkTip();
        }
        if (playTipView != null) {
            playTipView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected boolean hasHotWords() {
        return isHotWordShowing();
    }

    /**
     * Clears linkPanelHidden and hides the tip in both places that showLinkTip uses.
     */
    private void resetLinkState() {
        linkPanelHidden = false;

        if (playView != null && playView.gradualLayout != null) {
            playView.gradualLayout.hideLinkTip();
        }

        if (playTipView != null) {
            playTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProomMenuClick(final View view) {
    }

    /**
     * Host-in engine of the link group, or null when there is no link group or it has no engine.
     */
    @Override
    protected QHLiveCloudHostInEngine getHostInEngine() {
        if (linkGroup == null) {
            return null;
        }
        QHLiveCloudHostInEngine hostInEngine = linkGroup.getHostInEngine();
        if (hostInEngine != null) {
            return hostInEngine;
        }
        return null;
    }


    /**
     * Builds a new array on each call, holding the play view's screen surface and the render
     * engine's live surface. playView must be set when it is called.
     */
    @NotNull
    private TargetBaseSurface[] buildSurfaces() {
        return new TargetBaseSurface[]{playView.screenSurface, VideoRenderEngine.INSTANCE.getLiveSurface()};
    }

    /**
     * Small gifts intercepted from giftGroup are drawn by the small gift manager. Nothing happens
     * after exitProom has set the manager to null.
     */
    @Override
    public void onSmallGift(ChatGift chat) {
        if (smallGiftManager != null) {
            if (playView == null) {
                return;
            }
            smallGiftManager.showGift(playView.getContext(), chat);
        }
    }

    @Override
    public IProomSmallGiftContainer getSmallGiftContainer() {
        return smallGiftContainer;
    }

    /**
     * Reads prop.layout.w from a layout and sets it as the global layout width. NaN is the
     * default, so a missing or non-numeric w returns false and leaves the width unchanged.
     * Example: {"prop":{"layout":{"w":375}}} sets 375.
     */
    private boolean applyLayoutWidth(JSONObject rootView) {
        if (rootView == null) {
            return false;
        }
        JSONObject propData = rootView.optJSONObject("prop");
        if (propData == null) {
            return false;
        }
        JSONObject layoutProp = propData.optJSONObject("layout");
        if (layoutProp == null) {
            return false;
        }
        double w = layoutProp.optDouble("w", Double.NaN);
        if (Double.isNaN(w)) {
            return false;
        }
        ProomLayoutUtils.INSTANCE.setLayoutWidth((float) w);
        return true;
    }

    /**
     * True only when the view's name is root. Layout data with any other top view is not parsed.
     */
    private boolean isRootLayout(JSONObject view) {
        if (view == null) {
            return false;
        }
        String name = view.optString("name");
        if (TextUtils.equals("root", name)) {
            return true;
        } else {
            return false;
        }

    }

    private void onAnnouncementClick(final View view) {
        openNoticeH5();
    }


    @Override
    public boolean isHotWordShowing() {
        if (hotWordManager == null) {
            return false;
        }
        return hotWordManager.isShowing();
    }

    /**
     * A user counts as on mic when the data center maps the uid to a seat view id and the layout
     * manager has a video cover for that seat. An empty uid, a missing layout manager or an
     * unknown seat gives false.
     */
    @Override
    public boolean isUserOnMic(String uid) {
        boolean isLinking = false;
        if (TextUtils.isEmpty(uid)) {
            isLinking = false;
        } else if (layoutManager != null) {
            String seat = layoutManager.getDataCenter().getViewId(uid);
            if (TextUtils.isEmpty(seat)) {
                isLinking = false;
            } else {
                isLinking = layoutManager.findVideoCover(seat) != null;
            }
        }

        return isLinking;
    }

    /**
     * Same lookup as isUserOnMic, returning the cover itself, or null at the first failed step.
     */
    @Override
    public IProomVideoCover getVideoCover(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        if (layoutManager == null) {
            return null;
        }
        String seat = layoutManager.getDataCenter().getViewId(uid);
        if (TextUtils.isEmpty(seat)) {
            return null;
        }
        if (layoutManager.findVideoCover(seat) == null) {
            return null;
        }

        return layoutManager.findVideoCover(seat);
    }

    /**
     * The collected branch cancels any pending reminder. The not-collected branch replaces it only
     * when it was queued for another live id, so at most one collect reminder is ever queued on
     * taiView. Only the not-collected branch shows the collect button and queues a new reminder.
     */
    private void updateCollectState(boolean isCollect) {
        // Neither branch does anything, not even toggling the collect button, while userListView
        // is null.
        if (isCollect) {
            if (userListView != null) {
                taiView.removeCallbacks(timeoutTask);
                taiView.setTag("");
                taiView.showCollect(false);
                RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
                tParams.addRule(RelativeLayout.RIGHT_OF, com.kailin.yohoo.R.id.cg9);
                userListView.setLayoutParams(tParams);
            }
        } else {
            if (userListView != null) {
                taiView.showCollect(true);
                RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
                tParams.addRule(RelativeLayout.RIGHT_OF, com.kailin.yohoo.R.id.cg9);
                userListView.setLayoutParams(tParams);
                String tag = (String) taiView.getTag();
                if (TextUtils.isEmpty(tag) || !roomId.equals(tag)) {
                    taiView.removeCallbacks(timeoutTask);
                    taiView.setTag(roomId);
                    // 一分钟后提示收藏
                    taiView.postDelayed(timeoutTask, 1000 * 60);
                }
            }
        }
    }

    /**
     * Shows the notice view only for an announcement that is present, not forbidden, of
     * TYPE_UPDATE and not dismissed. Every other case hides it.
     */
    private void updateAnnouncement() {
        if (announcement != null
                && !announcement.isForbidden()
                && announcement.type == LiveAnnouncement.TYPE_UPDATE
                && !announcementDismissed
        ) {
            announcementView.setVisibility(View.VISIBLE);
        } else {
            announcementView.setVisibility(View.GONE);
        }
    }

    /**
     * A null announcement is ignored and the last one is kept. handleAnnouncement, by contrast,
     * takes whatever the chat carries.
     */
    @Override
    protected void updateAnnouncement(LiveAnnouncement announcement) {
        if (announcement != null) {
            this.announcement = announcement;
            updateAnnouncement();
        }
    }

    @Override
    protected void onGift(ChatGift chat) {
    }

    @Override
    protected void updateAccessDay(ChatAccessDay day) {

    }

    /**
     * H5 data requests go to the data center. Without a layout manager the answer is null.
     */
    @Override
    protected JSONObject handleH5Data(JSONObject data) throws JSONException {
        if (layoutManager != null) {
            return layoutManager.getDataCenter().handleRequest(data);
        }
        return null;
    }

    @Override
    protected JSONObject handleH5Request(JSONObject data) {
        return null;
    }

    /**
     * A layout request needs both a layout manager and an activity; otherwise the answer is null.
     */
    @Override
    protected JSONObject handleLayoutRequest(JSONObject data) throws JSONException {
        if (layoutManager != null) {
            Activity activity = getActivity2();
            if (activity == null) {
                return null;
            }
            return layoutManager.handleLayoutRequest(activity, data);
        }
        return null;
    }

    @Override
    protected void onRoomRefresh() {

    }

    /**
     * The screen height is passed as the dialog width, halved when the screen is not landscape.
     * Example: height 2000 in portrait passes 1000.
     */
    @Override
    protected void openImChat(long count) {
        int width = DisplayUtils.getScreenHeight();
        boolean isOdd = !DisplayUtils.isLandscape();
        if (isOdd) {
            width /= 2;
        }
        ImChatDialog.show(count, playView.getActivity(), width);
    }

    /**
     * The play view's context cast to Activity, or null when there is no play view.
     */
    @Nullable
    private Activity getActivity2() {
        if (playView == null) {
            return null;
        }
        return (Activity) playView.getContext();
    }


    /**
     * Runs one minute after updateCollectState queued it, unless it was cancelled first.
     */
    private void showTimeoutTip() {
        showTopTip(StringUtils.getString(com.kailin.yohoo.R.string.bsw));
    }

    /**
     * Stores the list count, then shows memberCount while that is above 40, else the list count.
     * Example: after a join message with 55, a list count of 30 still shows 55; with memberCount
     * at 20, 30 is shown. Counts reported while the room is inactive are ignored and not stored.
     */
    private void onMemberCountChanged(int memberCount) {
        if (!isProomActive()) {
            return;
        }
        pendingMemberCount = memberCount;
        if (this.memberCount > 40) {
            refreshMemberCount(this.memberCount);
        } else {
            refreshMemberCount(pendingMemberCount);
        }
    }

    private void refreshMemberCount(int memberCount) {
    }

    //申请上麦人数
    private void loadLinkApplyCount() {
        // Requests the apply list for this live id and shows the apply dot when its total is above
        // zero. A null answer or null applies counts as zero, and a failure changes nothing.
        ModelRequestListener<LinkUserListData> listener = new ModelRequestListener<LinkUserListData>() {
            @Override
            public void onAsyncResponse(final LinkUserListData response) {

            }

            @Override
            public void onResponse(final LinkUserListData response) {
                LivingLog.debug("PROOM6", String.format("loadLinkApplyData data:%s", response.data));

                int linkCount = 0;
                if (response != null && response.applies != null) {
                    linkCount = response.applies.total;
                }
                if (gradualLayout != null && gradualLayout.linkControlView != null) {
                    gradualLayout.linkControlView.setApplyDotVisible(linkCount > 0);
                }
            }

            @Override
            public void onFailure(final HttpError error, final int errno, final String msg, final LinkUserListData errResponse) {

            }
        };
        ProomNetUtils.getLinkApplyList(roomId, "0", "", listener);
    }

    @Override
    protected void updateH5SyncData(MultiSyncData syncData) {
    }

    /**
     * Selects giftId and disables the panel until a gift list callback answers. The list callback
     * selects the gift again, now that the list is there. Every callback unregisters itself and
     * enables the panel, and each returns early if giftView is gone.
     */
    private void showGiftList(final String giftId) {
        giftView.selectGift(giftId, "", -1, -1, 101);
        giftView.setEnable(false);
        giftView.setGiftListCallback(new GiftManagerCache.GetGiftListBeanCallBack() {
            @Override
            public void onCustomRepeatList(final List<GiftCustomRepeatBean> customRepeatList) {
                if (giftView == null) {
                    return;
                }
                giftView.setGiftListCallback(null);
                giftView.setEnable(true);
            }

            @Override
            public void onGiftList(final GiftListBean data) {
                if (giftView == null) {
                    return;
                }
                giftView.setEnable(true);
                giftView.selectGift(giftId, "", -1, -1, 101);
                giftView.setGiftListCallback(null);
            }

            @Override
            public void onError() {
                if (giftView == null) {
                    return;
                }
                giftView.setGiftListCallback(null);
                giftView.setEnable(true);
            }
        });
    }

    /**
     * Chat goes to the H5 group after prepare, tagged with the public room id, or an empty string
     * without a feed.
     */
    @Override
    protected void dispatchH5Chat(BaseChat msg) {
        if (h5WatchGroup != null) {
            String proomId = "";
            if (liveFeed != null) {
                proomId = liveFeed.publicroom;
            }
            h5WatchGroup.prepare();
            h5WatchGroup.sendChat(msg, proomId);
        }
    }

    /**
     * Answers from the last loaded permission; a null permission is passed to canManageLink as it
     * is.
     */
    @Override
    boolean canManageLink() {
        return PRoomPermission.canManageLink(permission);
    }

    @Override
    protected void showWorldRedPacket(WorldRedPacketItemBean bean) {

    }

    /**
     * Base handling runs first, then the link group cancels.
     */
    @Override
    public void cancelLink() {
        super.cancelLink();
        if (linkGroup != null) {
            linkGroup.cancelLink();
        }

    }

    @Override
    public void onHotWordSent(final boolean isClickEmoji) {
        if (editInputView != null) {
            editInputView.hideHotWords();
        }
    }

    /**
     * Room data is dropped while no layout manager exists.
     */
    @Override
    protected void updateProomData(JSONObject data) {
        if (layoutManager == null) {
            return;
        }
        layoutManager.getDataCenter().updateData(data);
    }

    @Override
    public void onChooseBackground(@NotNull final PRoomBackgroundBean bean) {
        if (ProomUtils.isDefaultBackground(bean)) {
            if (linkGroup == null) {
                return;
            }
            linkGroup.resetBackground(buildSurfaces(), false);
            return;
        }
        if (TextUtils.isEmpty(bean.getDynamic_background())) {
            String img = null;
            if (TextUtils.isEmpty(bean.getFileName())) {
                img = bean.getImage();
            } else {
                img = "file://" + DownloadBackgroundTask.Companion.getFilePath(Objects.requireNonNull(bean.getFileName()));
            }
            if (linkGroup == null) {
                return;
            }
            if (img == null) {
                return;
            }
            linkGroup.setImageBackground(buildSurfaces(), playView.screenSurface, img, true);
        } else {
            String url = bean.getDynamic_background();
            if (linkGroup == null) {
                return;
            }
            if (url == null) {
                return;
            }
            linkGroup.setVideoBackground(buildSurfaces(), playView.screenSurface, url, true);
        }
    }

    /**
     * Closes only the background panel of an existing settings dialog.
     */
    @Override
    public void closeBackgroundPanel() {
        if (settingDialog == null) {
            return;
        }
        settingDialog.dismissBackgroundPanel();
    }

    /**
     * Requests follow states for users, writes them into the layout manager and refreshes the gift
     * panel's follow marks. The request carries each uid followed by a comma, for example "a,b,".
     */
    private void loadOnlineUsers(final List<ProomUser> users) {
        if (users == null) {
            return;
        }
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(final BaseBean response) {

            }

            @Override
            public void onResponse(final BaseBean response) {
                // The answer is dropped once the play view has been released.
                if (playView.isReleased()) {
                    return;
                }
                JSONObject jsObject = null;
                try {
                    // Unparsable data leaves jsObject null, and the method ends.
                    jsObject = new JSONObject(response.data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsObject == null) {
                    return;
                }
                JSONObject online = jsObject.optJSONObject("users");
                if (online == null) {
                    return;
                }
                if (layoutManager == null) {
                    return;
                }
                if (users == null || users.size() == 0) {
                    return;
                }

                for (ProomUser user : users) {
                    if (user == null) {
                        continue;
                    }
                    if (user.getUser() == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(user.getUser().getUid())) {
                        continue;
                    }
                    final String uid = user.getUser().getUid();
                    // The users object maps uid to a boolean; a uid missing from it reads as
                    // false.
                    boolean isOnline = online.optBoolean(uid);
                    layoutManager.setFollowed(uid, isOnline);
                }
                if (layoutManager != null && giftView != null) {
                    giftView.updateFollowStates(layoutManager.getFollowStates());
                }
            }

            @Override
            public void onFailure(final HttpError error, final int errno, final String msg, final BaseBean errResponse) {

            }
        };

        StringBuilder sb = new StringBuilder();
        for (ProomUser user : users) {
            if (user == null) {
                continue;
            }
            if (user.getUser() == null) {
                continue;
            }
            sb.append(user.getUser().getUid());
            sb.append(",");
        }
        // No request is sent when no user has a user object.
        if (TextUtils.isEmpty(sb)) {
            return;
        }
        UserNetHelper.getFollowStates(sb.toString(), listener);
    }

    @Override
    protected void handleActiveDialog(PushActiveDialogBean dialogBean) {

    }

    /**
     * Uses the author's uid when it is not empty, else the logged-in user's id, else "0".
     */
    private String getAnchorUid() {
        if (authorBean != null) {
            if (!TextUtils.isEmpty(authorBean.getUid())) {
                return authorBean.getUid();
            }
        }
        if (UserUtilsLite.isLogin()) {
            return UserUtilsLite.getUserId();
        } else {
            return "0";
        }
    }


    /**
     * Opens the notice page half-screen at 0.62, with the author id and this live id. Nothing
     * happens without an author or a live id.
     */
    private void openNoticeH5() {
        if (authorBean == null) {
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(noticeUrl);
        inner.setHalfScreen(true);
        inner.setRatio(0.62f);
        inner.setAuthorId(authorBean.uid);
        inner.setLiveId(roomId);
        inner.show(getActivity2());
    }


    /**
     * Base handling runs first, then the link group applies.
     */
    @Override
    public void applyLink() {
        super.applyLink();
        if (linkGroup != null) {
            linkGroup.applyLink();
        }

    }

    /**
     * Only types 10 and 16 update the count, and only while the room is active.
     */
    @Override
    public void dispatchJoinQuit(IJoinQuit join) {
        super.dispatchJoinQuit(join);
        if (!isProomActive()) {
            return;
        }
        int type = join.getType();
        int count = join.getMemberCount();
        if (type != 10 && type != 16) {
            return;
        }
        memberCount = count;
        // Example: a count of 41 is shown as it is; a count of 40 shows pendingMemberCount
        // instead.
        if (count > 40) {
            refreshMemberCount(count);
        } else {
            refreshMemberCount(pendingMemberCount);

        }
    }

    /**
     * The feed's collected flag is written before the views follow it, so later taps read the new
     * state.
     */
    @Override
    public void onCollectChanged(boolean collected) {
        if (liveStateBean != null
                && liveStateBean.mLiveFeed != null) {
            liveStateBean.mLiveFeed.collected = collected;
        }
        updateCollectState(collected);
    }

    /**
     * Any announcement chat replaces the stored announcement, including a null one, which hides
     * the view.
     */
    @Override
    protected void handleAnnouncement(BaseChat msg) {
        if (msg instanceof ChatLiveAnnouncement) {
            ChatLiveAnnouncement chat = (ChatLiveAnnouncement) msg;
            announcement = chat.liveAnnouncement;
            updateAnnouncement();
        }
    }

    /**
     * Same collect path as the badge tap, logged as coming from the barrage entry.
     */
    @Override
    public void onChatBottomTop() {
        if (liveStateBean != null
                && liveStateBean.mLiveFeed != null
                && liveStateBean.mLiveFeed.publicroom != null) {
            if (!liveStateBean.mLiveFeed.collected) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_house_collection", "from", "liveroom_barrage");
                collectRoom(liveStateBean.mLiveFeed.publicroom);
                FinderEventsManager.reportLiveModuleEvent(liveStateBean.mLiveFeed.publicroom, "消息引导收藏");
            }
        }
    }

    /**
     * Hot words are refreshed for the public room id after the base update.
     */
    @Override
    public void updateHotWords() {
        super.updateHotWords();
        if (hotWordManager != null) {
            hotWordManager.refresh(getPublicRoomId());
        }
    }

    /**
     * When sendMsg is true the call carries a follow answer. An error shows errmsg or a default
     * toast and returns before any state changes; success marks the user as followed and refreshes
     * red packets. When sendMsg is false the user is marked as not followed. Both non-error paths
     * then refresh the gift panel's follow marks.
     */
    @Override
    protected void onFollowResult(final boolean sendMsg, final UserBean userBean) {
        if (sendMsg) {
            if (userBean.errno != 0) {
                if (TextUtils.isEmpty(userBean.errmsg)) {
                    ToastUtils.showToastRes(BaseApplication.getContext(), com.kailin.yohoo.R.string.ccf);
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), userBean.errmsg);
                }
                return;
            }
            ToastUtils.showToastRes(playView.getActivity(), com.kailin.yohoo.R.string.cca);
            if (layoutManager != null) {
                layoutManager.setFollowed(userBean.mUserId, true);
            }
            if (redPacketGroup != null) {
                redPacketGroup.refresh();
            }
        } else {
            if (layoutManager != null) {
                layoutManager.setFollowed(userBean.mUserId, false);
            }
        }
        if (layoutManager != null && giftView != null) {
            giftView.updateFollowStates(layoutManager.getFollowStates());
        }
    }

    @Override
    public void onLiveStop() {
        super.onLiveStop();
    }

    /**
     * Routes room chat types to the link group after the base handling. A wrong class or a missing
     * link group ends the method, because nothing follows the switch.
     */
    @Override
    public void dispatchOther(BaseChat chat) {
        super.dispatchOther(chat);
        switch (chat.type) {
            case 243:
                if (linkGroup == null) {
                    return;
                }
                if (!(chat instanceof ChatProomMsgBean)) {
                    return;
                }

                linkGroup.onLeaveChat((ChatProomMsgBean) chat);
                // A leave chat for the preselected user clears selectedAuthorUid.
                if (TextUtils.equals(selectedAuthorUid, ((ChatProomMsgBean) chat).uid)) {
                    selectedAuthorUid = null;
                }
                break;
            case 245:
                if (linkGroup == null) {
                    return;
                }
                if (!(chat instanceof ChatProomFlagBean)) {
                    return;
                }

                linkGroup.onFlagChat((ChatProomFlagBean) chat);
                break;

            case 238:
                if (linkGroup == null) {
                    return;
                }
                if (!(chat instanceof ChatProomMsgBean)) {
                    return;
                }

                linkGroup.onApplyChat((ChatProomMsgBean) chat);
                break;
            case 239:
                if (linkGroup == null) {
                    return;
                }
                if (!(chat instanceof ChatProomMsgBean)) {
                    return;
                }

                linkGroup.onAcceptChat((ChatProomMsgBean) chat);
                break;
            case 240:
                if (linkGroup == null) {
                    return;
                }

                if (!(chat instanceof ChatProomMsgBean)) {
                    return;
                }

                linkGroup.onCancelChat((ChatProomMsgBean) chat);
                break;
            case 241:
                if (linkGroup == null) {
                    return;
                }

                if (!(chat instanceof ChatProomConfirmBean)) {
                    return;
                }

                linkGroup.onConfirmChat((ChatProomConfirmBean) chat);
                break;
            case 262:

                // A renewal chat opens a dialog for every viewer except the guest it names, and
                // only when there is an activity.
                if (chat instanceof ChatPartyRoomOrderRenewal) {
                    ChatPartyRoomOrderRenewal business = (ChatPartyRoomOrderRenewal) chat;
                    Activity renewalActivity = getActivity2();
                    if (renewalActivity == null) {
                        return;
                    }
                    String myUid = UserUtilsLite.getUserId();
                    if (TextUtils.equals(myUid, business.guest)) {
                        return;
                    }

                    PartyRoomOrderRenewalDialog.Companion.newInstance(renewalActivity, business.guest, roomId, liveFeed.publicroom, business.orderId, business.nickname, business.avatar).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * False without a link group.
     */
    @Override
    protected boolean isInLink() {

        if (linkGroup != null) {
            return linkGroup.isInLink();
        }
        return false;
    }

    /**
     * Needs a state bean, a link group and a login; a guest is sent to login.
     */
    @Override
    public void onProomClick() {
        if (liveStateBean == null) {
            LivingLog.error("PROOM6", String.format("clickAvatorFrame liveStateBean == null"));
            return;
        }

        if (linkGroup == null) {
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            playView.jumpLogin();
            return;
        }
        linkGroup.onLinkClick("clickAvatorFrame");
    }


    /**
     * For a logged-in user, an open popup is dismissed; otherwise a new popup replaces the
     * released old one. The author list then comes from the link group's linked authors, with the
     * first as default unless selectedAuthorUid matches one of them. That author is set on the
     * popup and highlighted on its seat. A guest is sent to login.
     */
    @Override
    public void onPrivateLetterClick() {
        if (UserUtilsLite.isLogin()) {
            if (playView.messagePopupManager != null && playView.messagePopupManager.isShowing()) {
                playView.messagePopupManager.dismiss();
            } else {
                if (playView.messagePopupManager != null) {
                    playView.messagePopupManager.release();
                }
                playView.messagePopupManager = new MessagePopupManager((FragmentActivity) playView.getActivity(), 1, liveStateBean.videoLand, liveStateBean.watchLand);

                playView.messagePopupManager.setOnShowListener(new MessagePopupManager.OnShowListener() {
                    @Override
                    public void onShow(boolean isShow) {
                        if (isShow) {
                            playView.onDialogShow(liveStateBean.videoLand);
                        } else {
                            playView.onDialogDismiss(liveStateBean.videoLand);
                            if (null != linkGroup) {
                                linkGroup.setUserSelected(linkGroup.getSelectedUid(), false);
                            }
                        }
                    }
                });
                playView.messagePopupManager.setProomSelectUserListener(new MessagePopupManager.ProomSelectUserListener() {
                    @Override
                    public void onSelect(final AuchorBean author) {
                        if (linkGroup == null) {
                            return;
                        }
                        linkGroup.setUserSelected(linkGroup.getSelectedUid(), false);
                        linkGroup.setUserSelected(author.uid, true);
                        selectedAuthorUid = author.uid;
                    }
                });
                playView.messagePopupManager.setLivingRoomListener(new LivingRoomListener() {
                    @Override
                    public boolean canPlayAudio() {
                        if (linkGroup != null && linkGroup.isOnMic()) {
                            LivingLog.error("canPlayAudio", "livePRoomNew----canPlayAudio===false");
                            ToastUtils.showToastRes(AppEnvLite.getContext(), com.kailin.yohoo.R.string.ahb);
                            return false;
                        }
                        return true;
                    }
                });
            }

            List<AuchorBean> authorList = new ArrayList<>();
            AuchorBean currentAuthor = null;
            boolean isAllowLink = false;

            if (linkGroup == null) {
                currentAuthor = UserUtils.getCurrentAuchorBean();
            } else {
                final List<AuchorBean> linkedList = linkGroup.getLinkAuthors();
                if (linkedList != null && linkedList.size() > 0) {
                    authorList.addAll(linkedList);
                    currentAuthor = linkedList.get(0);
                } else {
                    currentAuthor = UserUtils.getCurrentAuchorBean();
                }
                // Link mode in the popup is allowed whenever a link group exists, even when no
                // authors are linked.
                isAllowLink = true;
            }

            if (authorList.size() > 0 && !TextUtils.isEmpty(selectedAuthorUid)) {
                for (AuchorBean candidate : authorList) {
                    if (TextUtils.equals(selectedAuthorUid, candidate.getUid())) {
                        currentAuthor = candidate;
                        break;
                    }
                }
            }

            if (currentAuthor != null) {
                playView.messagePopupManager.setAuthor(currentAuthor);
            }
            playView.messagePopupManager.show(liveStateBean.watchLand, null);

            playView.messagePopupManager.setProomMode(isAllowLink);

            playView.messagePopupManager.setFromLive(true);

            if (authorList.size() > 0) {
                playView.messagePopupManager.setProomAuthors(authorList, currentAuthor);
                if (currentAuthor != null) {
                    if (linkGroup != null) {
                        linkGroup.setUserSelected(currentAuthor.uid, true);
                        selectedAuthorUid = currentAuthor.uid;
                    }

                }
            }

            if (playView.popupTipsPlay != null) {
                playView.popupTipsPlay.dismiss();
            }
        } else {
            playView.jumpLogin();
        }
        // Landscape watching is logged whether or not the user is logged in.
        if (liveStateBean.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_message");

        }
    }

    @Override
    public void onLinkClick() {
        if (linkGroup == null) {
            return;
        }
        // Applying needs the user's uid: a guest is sent to log in before the real-name check.
        if (!UserUtilsLite.isLogin()) {
            playView.jumpLogin();
            return;
        }
        linkGroup.onLinkClick("clickLinkBtn");
    }

    /**
     * Opens the room mini profile for the author's uid, display uid and verified name.
     */
    @Override
    protected void showProfileCard(AuchorBean author, boolean isFollow, String source) {
        showMiniProfile(author.getUid(), author.getDisplayUid(), author.getVerifiedName(), source, author, isFollow);
    }

    /**
     * Opens the room mini profile with the current permission, the proom id or an empty string,
     * and this live id.
     */
    @Override
    public void showMiniProfile(final String uid, final String displayUid, final String authorCity, final String from, AuchorBean bean, boolean isFollow) {
        super.showPRoomMiniProfile(uid, displayUid, authorCity, from, bean, permission, "public_room", liveStateBean != null ? liveStateBean.getProomId() : "", roomId, isFollow);

    }

    /**
     * Shows again every view that room overlays hid, including the player views and the top.
     */
    @Override
    public void restoreViews(boolean freeContribution) {
        if (userListView != null) {
            userListView.setVisibility(View.VISIBLE);
        }
        if (gradualLayout != null) {
            gradualLayout.setVisibility(View.VISIBLE);
        }
        if (hotWordView != null) {
            hotWordView.show();
        }
        if (playView.bottomLayout != null) {
            playView.bottomLayout.setVisibility(View.VISIBLE);
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setEnterEnabled(true);
        }
        if (voteSurface != null) {
            voteSurface.setVisibility(View.VISIBLE);
        }
        if (giftGroup != null) {
            giftGroup.setShow(true);
        }
        if (snaper != null) {
            snaper.setHide(false);
        }
        if (redPacketGroup != null) {
            redPacketGroup.show(liveStateBean.videoLand);
        }
        if (flyManager != null) {
            flyManager.setEnable(true);
        }
        if (recorderGroup != null) {
            recorderGroup.setHide(false);
        }
        setTopVisible(true);

        if (playView != null) {
            playView.setControlsVisible(true);
        }

        if (buffGiftManager != null) {
            buffGiftManager.setHidden(false);
        }
        setPlayerVisible(true);
        if (h5WatchGroup != null) {
            h5WatchGroup.setHidden(false);
        }
    }

    /**
     * Rebuilds the room layout from an H5 command. doInBackground returns null when the feed, the
     * activity or the module is gone. It returns 0 when the data is not a root layout or fails to
     * parse, and 1 after parsing into the layout manager.
     */
    @Override
    protected void onH5ProomCommand(final JSONObject data) {
        JobWorker.submit(new JobWorker.Task<Integer>() {
            private void refreshSmallGift() {
                if (smallGiftManager != null) {
                    smallGiftManager.refresh();
                }
            }

            @Override
            public Integer doInBackground() {
                if (liveFeed != null && getActivity2() != null && !destroyed) {
                    // The field is read once into a local, so one instance is used for the whole
                    // step even if exitProom or releaseRoom sets the field to null meanwhile.
                    final ProomLayoutManager manager = layoutManager;
                    if (manager != null) {
                        Activity activity = getActivity2();
                        if (activity == null) {
                            return 0;
                        }
                        if (isRootLayout(data)) {
                            applyLayoutWidth(data);
                            // The manager is cleared before parsing, so a parse error leaves it
                            // empty until the next layout arrives.
                            manager.clear();
                            try {
                                ProomLayoutManager.Companion.parseLayout(activity, data, manager);
                                manager.getDataCenter().onLayoutParsed();
                                return 1;
                            } catch (Throwable e) {
                                Log.e("proom-error", "h5 setLayout, parse-error", e);
                            }
                        }
                    }
                    return 0;
                }
                return null;
            }

            @Override
            public void onComplete(Integer result) {
                // Null means the room is gone, and nothing is touched. A result of 0 still lets
                // the link group and the small gifts refresh.
                if (result == null) {
                    return;
                }
                if (result.intValue() == 1) {
                    if (layoutManager != null) {
                        ProomRootView view = layoutManager.getRootView();
                        // Both containers are emptied and filled again from the new root view; the
                        // top view goes into the top container.
                        playView.proomContainer.removeAllViews();
                        playView.proomContainer.setVisibility(View.VISIBLE);
                        playView.proomTopContainer.removeAllViews();
                        playView.proomTopContainer.setVisibility(View.VISIBLE);
                        if (view != null) {
                            ProomBaseView root2 = view.getTopView();
                            if (root2 != null) {
                                playView.proomTopContainer.addView(root2.getView());
                            }
                            playView.proomContainer.addView(view.getView());
                        }
                        layoutManager.refresh();
                        refreshSmallGiftLayout();
                        // Same gift offset math as updateGiftOffset.
                        int max = layoutManager.getContentBottom();
                        int right = calcGiftOffset(max);
                        int bottomOffset = layoutManager.getContentHeight() - bottomBarHeight;
                        if (bottomOffset <= right) {
                            right = bottomOffset;
                        }
                        if (giftGroup != null) {
                            giftGroup.setBottomOffset(right);
                        }
                    }
                    refreshLinkGroup();
                }
                if (linkGroup != null) {
                    linkGroup.onLayoutUpdated();
                }
                // Posted to the main handler, so it runs after this callback has returned.
                handler2.post(() -> refreshSmallGift());
            }
        });
    }

    @Override
    public void onNoticeUpdate(int state, String nickName) {
        if (noticeGroup != null) {
            noticeGroup.updateNotice(state, nickName);
        }
    }

    /**
     * Sets the gift group's bottom offset to calcGiftOffset of the content bottom, capped at the
     * content height minus the bottom bar. Example: calcGiftOffset 890, content height 800 and bar
     * 150 give an offset of 650.
     */
    private void updateGiftOffset() {
        if (layoutManager == null) {
            return;
        }
        int max = layoutManager.getContentBottom();
        int right = calcGiftOffset(max);
        int bottomOffset = layoutManager.getContentHeight() - bottomBarHeight;
        if (bottomOffset <= right) {
            right = bottomOffset;
        }
        if (giftGroup != null) {
            giftGroup.setBottomOffset(right);
        }
    }

    /**
     * Screen height minus the status bar, minus the content bottom converted from dp to px, minus
     * the bottom bar. With no content bottom, 260 dp is taken and the bar is not subtracted.
     * Example: height 2000, status bar 60, dip2px(max) 900 and bar 150 give 890.
     */
    private int calcGiftOffset(int max) {
        int width = DisplayUtils.getScreenHeight();
        int diff = 0;
        if (max > 0) {
            diff = width - screenPadding - DisplayUtils.dip2px(max) - bottomBarHeight;
        } else {
            diff = width - screenPadding - DisplayUtils.dip2px(260);
        }
        return diff;
    }

    /**
     * Returns the cached height after the first successful call. Without playView it returns 0 and
     * caches nothing. If the dimension lookup throws, 338 dp is used and cached.
     */
    @Override
    public int getGiftAreaHeight() {
        if (cachedHeight != 0) {
            return cachedHeight;
        }
        if (playView == null) {
            return 0;
        }
        try {
            cachedHeight = (int) AppEnvLite.getContext().getResources().getDimension(com.kailin.yohoo.R.dimen.ly);
        } catch (Exception e) {
            e.printStackTrace();
            cachedHeight = DisplayUtils.dip2px(338);
        }
        return cachedHeight;
    }

    /**
     * Loaded hot words go to both the hot word bar and the input view.
     */
    @Override
    public void onHotWordsLoaded(@Nullable List<Hotword> hotwords) {
        if (hotWordView != null) {
            hotWordView.setWords(hotwords);
        }
        if (editInputView != null) {
            editInputView.setHotWords(hotwords);
        }
    }

    /**
     * isSpeed true shows buff gifts. Otherwise they are hidden only when the video is not
     * landscape.
     */
    @Override
    protected void onInputShow(boolean isSpeed) {
        super.onInputShow(isSpeed);
        if (isSpeed) {
            if (buffGiftManager != null) {
                buffGiftManager.setHidden(false);
            }

        } else {
            if (!liveStateBean.videoLand) {
                if (buffGiftManager != null) {
                    buffGiftManager.setHidden(true);
                }
            }
        }
    }

    /**
     * The link tip comes back with the play views only while linkPanelHidden is set.
     */
    @Override
    public void showPlayViews() {
        super.showPlayViews();
        if (linkPanelHidden) {
            if (playTipView != null) {
                playTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hiding the play views hides the tip view but keeps linkPanelHidden, so showPlayViews can
     * bring the tip back.
     */
    @Override
    public void hidePlayViews() {
        super.hidePlayViews();
        if (playTipView != null) {
            playTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Presets are shown on the current activity, which may be null without a play view.
     */
    @Override
    protected void onHotWordsShown() {
        super.onHotWordsShown();
        if (hotWordManager != null) {
            hotWordManager.showPresets(getActivity2());
        }
    }

    /**
     * Applies one batch of sync data for this public room. p_room, p_user, p_naming and p_setting
     * are handled directly; layout and data-center keys go through a ProomJobWorker task. Each key
     * is used only when it matches the feed's public room id, and nothing happens without a feed.
     */
    @Override
    public void onSyncData(final MultiSyncData syncData) {
        super.onSyncData(syncData);
        LiveFeed feed = liveFeed;
        if (feed == null) {
            return;
        }
        String publicroom = feed.publicroom;
        SyncValue roomValue = syncData.get("p_room");
        if (roomValue != null && roomValue.matches(publicroom)) {
            PRoomBean bean = roomValue.getData(PRoomBean.class);
            // Only valid room data is used. Low latency goes to both the link group and the
            // activity, and the audio profile goes to the link group only when it is valid.
            if (bean != null && bean.isValid()) {
                boolean lowLatency = bean.isLowLatency();
                LogManager.getInstance().info("ktv_tag", "multiSyncData: P_ROOM,lowLatency = " + lowLatency);
                if (linkGroup != null) {
                    linkGroup.setLowLatency(lowLatency);
                }
                ((WatchesListActivity) playView.getActivity()).setLowLatency(lowLatency);
                if (linkGroup != null && bean.isValidAudioProfile()) {
                    linkGroup.setAudioProfile(bean.audio_profile, bean.audio_scenario);
                }
                // The bean is kept so that openSetting and the background dialog use the latest
                // room data. The viewer's role is asked once the room's id is known from it.
                boolean newRoom = proomBean == null || !TextUtils.equals(proomBean.prid, bean.prid);
                proomBean = bean;
                if (newRoom || permission == null) {
                    loadPermission(liveStateBean);
                }
                if (taiView != null) {
                    taiView.setData(bean);
                }
                // This uses the permission held at this moment. When loadPermission answers, it
                // sets the link control's permission again.
                if (gradualLayout != null && gradualLayout.linkControlView != null) {
                    gradualLayout.linkControlView.setPermission(permission);
                }
                // The room name is kept for getLastPartyRoomName.
                saveLastPartyRoomName(proomBean.prname);
                // An empty background_video selects the image background.
                updateBackground(bean.background_video, bean.background);
            }
        }
        // Player views are shown on every sync, whatever keys came.
        setPlayerVisible(true);
        SyncValue userValue = syncData.get("p_user");
        if (userValue != null && userValue.matches(publicroom)) {
            ProomDataCenter center;
            if (layoutManager != null) {
                center = layoutManager.getDataCenter();
            } else {
                center = null;
            }
            if (center != null) {
                List<String> removedUids;
                // An existing key replaces the users and a removed key clears them. Every uid the
                // data center reports as removed is dropped from the link group and from small
                // gifts.
                if (userValue.isExists()) {
                    removedUids = center.updateUsers(true, userValue.getData(ProomUsers.class));
                } else {
                    removedUids = center.updateUsers(false, null);
                }
                if (removedUids.size() > 0) {
                    for (String uid : removedUids) {
                        if (linkGroup != null && uid != null) {
                            linkGroup.removeUser(uid);
                            removeSmallGiftUser(uid);
                        }
                    }
                }
                // Follow states are requested for the new users, and the list goes to the
                // activity.
                ProomUsers users = userValue.getData(ProomUsers.class);
                if (users != null) {
                    loadOnlineUsers(users.getUsers());
                    ((WatchesListActivity) playView.getActivity()).updateProomUsers(users.getUsers());
                }
                // An open gift panel gets the new recipients and closes when none are left.
                if (giftView != null && giftView.isShown()) {
                    List<ProomUser> userList = center.getUsers();
                    giftView.updateProomAuthors(null, new ProomGiftAuthorData(userList, true));
                    if (userList.size() == 0) {
                        giftView.setShow(false);
                    }
                }
                EventBusManager.getInstance().getDefaultBus().post(new PuserChangeBean());
                // The viewer's link control shows muted unless audio is both allowed and open.
                ProomUser me = center.getUser(UserUtilsLite.getUserId());
                if (me != null) {
                    if (gradualLayout != null && gradualLayout.linkControlView != null) {
                        boolean audioOn = me.isAllowAudio() && me.isOpenAudio();
                        gradualLayout.linkControlView.setMuted(!audioOn);
                    }
                }
            }
        }
        ProomJobWorker.submit(new JobWorker.Task<SyncChangedData>() {
            private void refreshSmallGift() {
                if (smallGiftManager != null) {
                    smallGiftManager.refresh();
                }
            }

            // Parses p_layout when it exists for this room and is a root layout. It then copies
            // every data-center sync key into the data center and removes keys that no longer
            // exist. It returns type 1 when a layout was parsed and type 2 otherwise. It returns
            // null when no sync key came or the room is gone, and then onComplete does nothing,
            // even after a parse.
            @Override
            public SyncChangedData doInBackground() throws JSONException {
                if (liveFeed != null && getActivity2() != null && !destroyed) {
                    // Here roomId is the public room id, shadowing the live id field.
                    String roomId = liveFeed.publicroom;
                    Map<String, SyncValue> values = syncData.getAll();
                    SyncChangedData changedData = new SyncChangedData();
                    final ProomLayoutManager manager = layoutManager;
                    if (manager != null) {
                        SyncValue layoutValue = syncData.get("p_layout");
                        boolean layoutParsed;
                        if (layoutValue != null && layoutValue.matches(roomId) && layoutValue.isExists()) {
                            Activity activity = getActivity2();
                            if (activity == null) {
                                return changedData;
                            }
                            JSONObject layoutJson = layoutValue.getJson();
                            if (isRootLayout(layoutJson)) {
                                applyLayoutWidth(layoutJson);
                                manager.clear();
                                try {
                                    ProomLayoutManager.Companion.parseLayout(activity, layoutJson, manager);
                                    layoutParsed = true;
                                } catch (Throwable e) {
                                    Log.e("proom-error", "parse-error", e);
                                    layoutParsed = false;
                                }
                            } else {
                                layoutParsed = false;
                            }
                        } else {
                            layoutParsed = false;
                        }
                        ProomDataCenter dataCenter = manager.getDataCenter();
                        boolean dataChanged = false;
                        for (SyncValue value : values.values()) {
                            if (dataCenter.isSyncKey(value.getKey())) {
                                String key = value.getKey();
                                changedData.addKey(key);
                                // H5 keys are also kept in changedData, so they can be forwarded
                                // to the H5 group.
                                if (dataCenter.isH5Key(key)) {
                                    changedData.putH5Data(key, value.getJson());
                                }
                                if (value.isExists()) {
                                    dataCenter.putData(key, value.getJson(), false);
                                } else {
                                    dataCenter.removeData(key);
                                }
                                dataChanged = true;
                            }
                        }
                        if (dataChanged) {
                            // 1: 布局重建, 2: 仅数据变化
                            if (layoutParsed) {
                                dataCenter.onLayoutParsed();
                                changedData.setType(1);
                                return changedData;
                            }
                            // Without a new layout, each changed key is notified on its own. After
                            // a parse, onLayoutParsed covers all keys at once.
                            for (String key : changedData.getKeys()) {
                                dataCenter.notifyChanged(key);
                            }
                            changedData.setType(2);
                            return changedData;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onComplete(SyncChangedData changedData) {
                if (changedData == null) {
                    return;
                }
                int type = changedData.getType();
                // A parsed layout rebuilds both containers, then refreshes the small gift layout,
                // the gift offset and the link views.
                if (type == 1) {
                    if (layoutManager != null) {
                        ProomRootView rootView = layoutManager.getRootView();
                        playView.proomContainer.removeAllViews();
                        playView.proomContainer.setVisibility(View.VISIBLE);
                        playView.proomTopContainer.removeAllViews();
                        playView.proomTopContainer.setVisibility(View.VISIBLE);
                        if (rootView != null) {
                            ProomBaseView topView = rootView.getTopView();
                            if (topView != null) {
                                playView.proomTopContainer.addView(topView.getView());
                            }
                            playView.proomContainer.addView(rootView.getView());
                        } else {
                            LogManager.getInstance().info("proom-new", "onComplete rootView is null");
                        }
                        layoutManager.refresh();
                        refreshSmallGiftLayout();
                        updateGiftOffset();
                    }
                    refreshLinkGroup();
                } else if (type == 2) {
                    if (layoutManager != null) {
                        layoutManager.refresh();
                    }
                    // Data-only changes refresh the link views only when changedData asks for it.
                    if (changedData.needRefreshLink()) {
                        refreshLinkGroup();
                    }
                }
                if (linkGroup != null) {
                    linkGroup.onLayoutUpdated();
                }
                handler2.post(() -> refreshSmallGift());
                // The H5 group gets h5_wan and any H5 key data after the views have been updated.
                applyH5Wan(syncData, changedData.hasH5Data() ? changedData.getH5Data() : null);
            }
        });
        SyncValue namingValue = syncData.get("p_naming");
        // Naming applies only outside party rooms. The list is cleared first, so a null naming
        // leaves it empty.
        if (namingValue != null && namingValue.matches(publicroom) && !liveStateBean.isPartyRoom()) {
            ProomNaming naming = namingValue.getData(ProomNaming.class);
            if (liveStateBean != null) {
                liveStateBean.mNamingList.clear();
                if (naming != null) {
                    liveStateBean.mNamingList = naming.getUsers();
                }
            }
            if (userListAdapter != null) {
                userListAdapter.setData(liveStateBean.mUserList, liveStateBean.mNamingList);
            }
        }
        SyncValue settingValue = syncData.get("p_setting");
        if (settingValue != null && settingValue.matches(publicroom)) {
            // Only a non-null dynamic-background flag replaces the stored one.
            ProomSetting setting = settingValue.getData(ProomSetting.class);
            if (setting != null && setting.getDynamicBackground() != null) {
                dynamicBackground = setting.getDynamicBackground();
            }
        }
    }

    /**
     * Configures the gift panel for this room's proom id, relate id, gift platform and 3D and
     * virtual gift support.
     */
    @Override
    protected void setupGiftView(LiveFeed feed, AuchorBean authorBean) {
        if (giftView != null) {
            giftView.setScene(226);
            giftView.setProomInfo(liveStateBean.getProomId(), feed.relateid);
            giftView.setLiveInfo(liveStateBean.getGiftPlatform(), "live", feed.relateid);
            if (!liveStateBean.isPRoom) {
                giftView.setAuthor(authorBean);
            } else {
                giftView.setProomAuthor(authorBean);
            }
            giftView.setSupport3D(feed.isSupport3DGift());
            giftView.setSupportVirtual(feed.isSupportVirtualGift());
        }
    }

    /**
     * Closing the gift panel clears every seat highlight.
     */
    @Override
    protected void onGiftPanelDismiss() {
        if (linkGroup != null) {
            linkGroup.clearSelection();
        }
    }

    /**
     * After login, the link group is told, follow states are loaded for its users, and the
     * permission is loaded again.
     */
    @Override
    public void onLoginSuccess() {
        if (linkGroup != null && UserUtilsLite.isLogin()) {
            linkGroup.onLogin();
            loadOnlineUsers(linkGroup.getProomUsers());
            // The signed-in user's role in the room replaces the guest's.
            loadPermission(liveStateBean);
        }
    }

    /**
     * With users in the room, opens the gift panel with uid's user preselected, or with none when
     * uid is not among them. With no users, a toast chosen by whether the viewer is on mic is
     * shown, and the click is logged as off.
     */
    @Override
    public void showGiftPanel(String uid) {
        if (layoutManager == null) {
            return;
        }
        List<ProomUser> userList = layoutManager.getDataCenter().getUsers();
        if (!userList.isEmpty()) {
            if (!liveStateBean.isPRoom) {
                giftView.setAuthor(authorBean);
            } else {
                giftView.setProomAuthor(authorBean);
            }
            giftView.setGiftPlatform(liveStateBean.getGiftPlatform());
            if (playView != null) {
                LiveRoomCommonEventData eventData = playView.getCommonEventData();
                if (eventData != null) {
                    giftView.setEventData(eventData);
                }
            }
            AuchorBean target = null;
            for (ProomUser user : userList) {
                if (TextUtils.equals(uid, user.getUserId())) {
                    target = user.getUser();
                    break;
                }
            }
            giftView.showProomGift(target, new ProomGiftAuthorData(userList, false), authorSelectListener);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), Events.PROOM_GIFT_CLICK, "status", "on");
            return;
        }
        if (linkGroup != null && linkGroup.isOnMic()) {
            ToastUtils.showToast(AppEnvLite.getContext(), "\u4e0d\u53ef\u4ee5\u7ed9\u81ea\u5df1\u9001\u793c\u7269\u54e6");
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(),
                    "\u4e3b\u64ad\u6b63\u5728\u6765\u7684\u8def\u4e0a\uff0c\u8bf7\u7a0d\u540e\u518d\u9001\u793c\u7269");
        }
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), Events.PROOM_GIFT_CLICK, "status", "off");
    }

    /**
     * Needs a network. The dialog is created once with this module as its background listener, and
     * it is shown with the latest room data, permission and dynamic-background flag unless already
     * showing.
     */
    @Override
    protected void onWatchMoreSettings() {
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(),
                    BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if (settingDialog == null) {
            settingDialog = new PRoomSettingDialog(playView.getActivity());
            settingDialog.chooseBackgroundListener = this;
        }
        if (!settingDialog.isShowing()) {
            settingDialog.show(proomBean, permission, dynamicBackground);
        }
    }

    /**
     * Puts the play view back to the plain-room layout. It undoes enterProom's margins, anchors,
     * badge, surfaces and announcement, and the base revert runs last.
     */
    @Override
    public void revert() {
        playView.getLiveLayoutManager().setLayoutType(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
        if (authorLayout != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) authorLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            authorLayout.setLayoutParams(layoutParams);
            authorLayout.setVisibility(View.VISIBLE);
        }
        if (userListView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, com.kailin.yohoo.R.id.ci8);
            userListView.setLayoutParams(layoutParams);
        }
        if (taiView != null) {
            taiView.setVisibility(View.GONE);
            taiView.setTag("");
            taiView.removeCallbacks(timeoutTask);
        }
        if (buffGiftManager != null) {
            buffGiftManager.setProomMode(false);
        }
        setViewsHidden(false);
        if (giftGroup != null) {
            giftGroup.setListener(null);
        }
        if (giftView != null) {
            giftView.setProomInfo("", "");
        }
        if (linkGroup != null && playView != null) {
            linkGroup.detachSurfaces(buildSurfaces());
        }
        announcement = null;
        announcementDismissed = false;
        if (announcementView != null) {
            announcementView.setVisibility(View.GONE);
        }
        if (proomQuanMaiGiftShowManager != null) {
            proomQuanMaiGiftShowManager.detach();
        }
        super.revert();
    }

    /**
     * Lets the small gift manager reposition after a layout change; nothing happens without one.
     */
    private void refreshSmallGiftLayout() {
        if (smallGiftManager == null) {
            return;
        }
        smallGiftManager.onLayoutChanged();
    }

    private void refreshLinkGroup() {
        if (linkGroup != null) {
            linkGroup.refreshLinkViews();
        }
    }

    /**
     * Forwards h5_wan for this live id to the H5 group. An http url gets pVersion=1 appended, plus
     * the public room id as proomId when there is a feed, before the update. extra is sent even
     * when h5_wan is absent.
     */
    private void applyH5Wan(MultiSyncData syncData, JSONObject extra) {
        if (h5WatchGroup != null && syncData != null) {
            SyncValue h5Wan = syncData.get("h5_wan");
            if (h5Wan != null && h5Wan.matches(roomId)) {
                H5WanBean bean = h5Wan.getData(H5WanBean.class);
                if (bean != null) {
                    h5WatchGroup.prepare();
                    String url = bean.getDefault_url();
                    if (url != null && url.startsWith("http")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("pVersion", "1");
                        if (liveFeed != null) {
                            map.put("proomId", liveFeed.publicroom);
                        }
                        bean.setDefault_url(JumpUtils.H5Inner.appendParams(url, map));
                    }
                    h5WatchGroup.updateWan(bean);
                }
            }
            if (extra != null) {
                h5WatchGroup.sendData(extra);
            }
        }
    }

    /**
     * Drops a removed user's small gifts; nothing happens without a manager.
     */
    private void removeSmallGiftUser(String uid) {
        if (smallGiftManager == null) {
            return;
        }
        smallGiftManager.removeUser(uid);
    }

    /**
     * Pushes carry a live id, which is compared with the feed's relate id. No feed means no match.
     */
    private boolean isCurrentRoom(String relateId) {
        BaseFeed feed = liveFeed;
        return feed != null && TextUtils.equals(relateId, feed.relateid);
    }

    /**
     * Background from sync. The settings dialog always receives it, but while the dialog is
     * previewing, the room's surfaces keep the preview. A non-empty video wins over the image.
     */
    private void updateBackground(String video, String image) {
        if (settingDialog != null) {
            settingDialog.setBackground(video, image);
            if (settingDialog.isPreviewing()) {
                return;
            }
        }
        if (linkGroup != null) {
            if (TextUtils.isEmpty(video)) {
                linkGroup.setImageBackground(buildSurfaces(), playView.screenSurface, image, false);
            } else {
                linkGroup.setVideoBackground(buildSurfaces(), playView.screenSurface, video, false);
            }
        }
    }
}
