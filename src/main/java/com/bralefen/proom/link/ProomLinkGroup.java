package com.bralefen.proom.link;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomCameraPreviewDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.ProomSeatLocator;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.msgbean.ChatProomConfirmBean;
import com.bralefen.proom.msgbean.ChatProomFlagBean;
import com.bralefen.proom.msgbean.ChatProomMsgBean;
import com.bralefen.proom.msgbean.ProomAcceptBean;
import com.bralefen.proom.msgbean.ProomEndBean;
import com.bralefen.proom.msgbean.ProomLinkMsgBean;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.RenderItemInfo;
import com.kailin.yohoo.R;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.bralefen.video_render.engine.TargetBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.video_render.engine.TargetScreenSurface;

/**
 * The party room's link-mic part on the viewer's side: the state of the viewer's own link (none,
 * waiting for the host, linked), the mic manager panel, and the link's input.
 */
public class ProomLinkGroup {
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_LINKING = 2;

    public interface ProomLinkGroupListener {
        void showLinkControl();

        void onLinkLayoutChanged();

        void onLinkStop();

        void hideLinkControl();

        void onVideoRect(Rect vr);

        void showRealNameVerify();

        void toggleLinkTip();

        void openUserCard(String from, String uid, String name, String avatar, AuchorBean author);

        boolean isRealNameVerified();

        boolean onBackPressed();
    }

    /** What the link part asks of the watching room: its stream, its background, its video widget. */
    public interface ProomLinkRoomInfoListener {
        void onLinkStreamChanged(String currentChannel, String currentSn);

        void clearBackground();

        void setBackground(Bitmap bitmap);

        String getSn();

        void attachWidget(H264Widget olderWidget);

        String getRelayUsign();

        void onSlideStateChanged(boolean needSlide);

        String getChannel();

        void onSeiMeta(String channel, int type, long streamId, byte[] raw);
    }

    private Activity activity;
    private ProomLinkRoomInfoListener roomInfoListener;
    private TargetScreenSurface screenSurface;
    private PlayGameCallBack playGameCallBack;
    private ProomLinkGroupListener listener;
    private int state = STATE_NONE;
    /** The mic manager panel (from the chat area's manage button) is open. */
    private boolean managerShowing;
    private String managerFrom;
    private boolean inputShowing;
    private boolean danmuOn = true;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRoomInfoListener(ProomLinkRoomInfoListener listener) {
        this.roomInfoListener = listener;
    }

    public void setListener(ProomLinkGroupListener listener) {
        this.listener = listener;
    }

    public void setScreenSurface(TargetScreenSurface surface) {
        this.screenSurface = surface;
    }

    public void setPlayGameCallBack(PlayGameCallBack callBack) {
        this.playGameCallBack = callBack;
    }

    public boolean isLinking() {
        return state == STATE_LINKING;
    }

    public boolean isLinkWaiting() {
        return state == STATE_WAITING;
    }

    /** Ends the viewer's link or withdraws a waiting request; the room may page again. */
    public void closeLink() {
        if (state == STATE_NONE) {
            return;
        }
        state = STATE_NONE;
        if (roomInfoListener != null) {
            roomInfoListener.onSlideStateChanged(true);
        }
        if (listener != null) {
            listener.onLinkStop();
            listener.hideLinkControl();
        }
    }

    /** The "cut" button of the chat area (下麦): one's link closes and ends on the server, and his publishing stops. */
    public void cutLink() {
        closeLink();
        stopLink(false, null);
    }

    public void showLinkManager(String from) {
        managerFrom = from;
        managerShowing = true;
    }

    public boolean isShowing() {
        return managerShowing || inputShowing;
    }

    public void onDanmuSwitch() {
        danmuOn = !danmuOn;
    }

    public void closeInput() {
        inputShowing = false;
    }

    /** The room's link layout was laid out anew (e.g. in the float window). */
    public void onLinkLayoutReset() {
        if (listener != null) {
            listener.onLinkLayoutChanged();
        }
    }

    /** Shows the viewer's own seat controls again for the link's current state. */
    public void refreshSeats() {
        if (listener == null) {
            return;
        }
        if (state == STATE_LINKING) {
            listener.showLinkControl();
        } else {
            listener.hideLinkControl();
        }
    }

    // The party room (LivePRoomNew): the user's own seat request through ProomLinkStateManager
    // (prepare, apply, cancel, connect, end on the server), the seats' users and the room background.

    /** The room module left the room; set again on the next init. */
    public boolean exited;
    private final ProomLinkStateManager linkState = new ProomLinkStateManager();
    private String proomId;
    private String liveId;
    private boolean partyRoom;
    private String anchorUid;
    private String selectedUid;
    private PRoomPermission permission;
    private ProomDataCenter dataCenter;
    private ProomSeatLocator seatLocator;
    private boolean lowLatency;
    private int audioProfile = -1;
    private int audioScenario = -1;
    private TargetBaseSurface[] attachedSurfaces;
    private String background;
    private boolean videoBackground;
    private final Map<String, Rect> userRects = new HashMap<>();
    private final Map<String, ProomDyStreamBean> dyStreams = new HashMap<>();
    /** The link's channel and business at the live cloud. */
    private static final String LINK_CHANNEL = "proom_link";
    private static final String LINK_BUSINESS = "bralefen";
    /**
     * The link's audio and video while the user is on mic (or going on): his seat published, the
     * other seats played.
     */
    private ProomLinkManager linkManager;
    /** The camera preview shown before the user goes on mic. */
    private PartyRoomCameraPreviewDialog preview;

    {
        linkState.setStateListener(new ProomLinkStateManager.LinkStateListener() {
            @Override
            public void onPrepared(LinkPrepareBean bean) {
                // A pending application (applied) keeps waiting; otherwise the user applies now.
                if (bean.applied) {
                    state = STATE_WAITING;
                    return;
                }
                linkState.applyLink("", false, PRoomPermission.isAdmin(permission), "audio", true, -1);
            }

            @Override
            public void onPrepareFailed(int errno, String msg) {
                ToastUtils.showToast(AppEnvLite.getContext(), msg);
            }

            @Override
            public void onApplied() {
                state = STATE_WAITING;
                if (listener != null) {
                    listener.showLinkControl();
                }
            }

            @Override
            public void onApplyFailed() {
                state = STATE_NONE;
            }

            @Override
            public void onConnected() {
                state = STATE_LINKING;
                if (listener != null) {
                    listener.onLinkLayoutChanged();
                    // The user's video goes where his seat is, once the layout gives him one.
                    Rect seat = mySeatRect();
                    if (seat != null) {
                        listener.onVideoRect(seat);
                    }
                }
                playSeats();
            }

            @Override
            public void onConnectFailed() {
                state = STATE_NONE;
                stopLinkAv();
            }

            @Override
            public void onCancelled() {
                state = STATE_NONE;
                if (listener != null) {
                    listener.hideLinkControl();
                }
            }

            @Override
            public void onCancelFailed() {
            }

            @Override
            public void onLimitReached() {
                state = STATE_NONE;
            }
        });
    }

    public void setRoomInfo(String proomId, String liveId, boolean partyRoom) {
        this.proomId = proomId;
        this.liveId = liveId;
        this.partyRoom = partyRoom;
        linkState.setRoomId(proomId);
        linkState.setUserId(UserUtilsLite.getUserId());
    }

    public void setDataCenter(ProomDataCenter dataCenter) {
        this.dataCenter = dataCenter;
    }

    /** The room's layout, where the user's seat (and so his video) is. */
    public void setLayoutManager(ProomSeatLocator seatLocator) {
        this.seatLocator = seatLocator;
    }

    /** Where the user's own seat is on screen; null without a seat. */
    private Rect mySeatRect() {
        if (seatLocator == null || dataCenter == null) {
            return null;
        }
        IProomVideoCover cover = seatLocator.findVideoCover(dataCenter.getViewId(UserUtilsLite.getUserId()));
        return cover == null ? null : cover.getCoverRect();
    }

    public void setPermission(PRoomPermission permission) {
        this.permission = permission;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    public void setLowLatency(boolean lowLatency) {
        this.lowLatency = lowLatency;
    }

    public void setAudioProfile(int profile, int scenario) {
        this.audioProfile = profile;
        this.audioScenario = scenario;
    }

    /** The user logged in: his requests now carry his uid. */
    public void onLogin() {
        linkState.setUserId(UserUtilsLite.getUserId());
    }

    /**
     * Applies for a seat in room proomId (the room shown); a user without real name does not apply:
     * the listener's check has asked him for it.
     */
    public void startLink(String proomId) {
        if (exited || proomId == null || !proomId.equals(this.proomId) || isInLink()) {
            return;
        }
        if (listener != null && !listener.isRealNameVerified()) {
            return;
        }
        linkState.setUserId(UserUtilsLite.getUserId());
        linkState.prepareLink();
    }

    public void applyLink() {
        startLink(proomId);
    }

    public void cancelLink() {
        linkState.cancelLink();
    }

    /** Ends the user's link (a pending application is withdrawn); notify: the room hears it. */
    public void stopLink(boolean notify, String reason) {
        if (linkState.isConnected()) {
            linkState.endLink();
        } else {
            linkState.cancelIfApplied();
        }
        state = STATE_NONE;
        stopLinkAv();
        if (reason != null && !reason.isEmpty()) {
            ToastUtils.showToast(AppEnvLite.getContext(), reason);
        }
        if (notify && listener != null) {
            listener.onLinkStop();
        }
    }

    public boolean isOnMic() {
        return linkState.isConnected();
    }

    public boolean isInLink() {
        return linkState.isApplied() || linkState.isConnected();
    }

    /** The user leaves the room: his link ends and the seats are forgotten. */
    public void leave() {
        if (isInLink()) {
            stopLink(false, null);
        }
        reset();
    }

    public void reset() {
        state = STATE_NONE;
        stopLinkAv();
        linkState.resetState();
        selectedUid = null;
        userRects.clear();
        dyStreams.clear();
    }

    private boolean isMe(String uid) {
        return uid != null && uid.equals(UserUtilsLite.getUserId());
    }

    /**
     * The user's application was accepted: he sees his camera first and picks how he goes on mic
     * (video, audio or ar); closing the preview withdraws him. While the camera effects' files are
     * missing (they start loading) he goes on mic in audio.
     */
    private void connect() {
        if (exited || !linkState.isApplied() || linkManager != null || preview != null) {
            return;
        }
        if (!PartyRoomCameraPreviewDialog.ensureFilesLoaded()) {
            publish("audio");
            return;
        }
        preview = new PartyRoomCameraPreviewDialog(activity);
        preview.setPreviewCallback(mode -> {
            preview.dismiss();
            if (!exited && linkState.isApplied()) {
                publish(mode);
            }
        });
        preview.setOnDismissListener(dialog -> {
            preview = null;
            if (linkManager == null) {
                stopLink(true, null);
            }
        });
        preview.show();
    }

    /** He publishes his seat in mode, and the stream the live cloud gives it (its sn) connects him. */
    private void publish(String mode) {
        linkManager = new ProomLinkManager();
        linkManager.setListener(new ProomLinkManagerListener() {
            @Override
            public void onSeiMeta(String uid, int index, long timeout, byte[] data) {
                if (roomInfoListener != null) {
                    roomInfoListener.onSeiMeta(uid, index, timeout, data);
                }
            }

            @Override
            public void onRenderItemChanged(String uid, String streamId, RenderItemInfo.RenderType type) {
                refreshLinkViews();
            }

            @Override
            public boolean isListening() {
                return isOnMic();
            }
        });
        if (screenSurface != null) {
            linkManager.start(screenSurface, activity);
        }
        String uid = UserUtilsLite.getUserId();
        linkManager.startLink(new LinkPlayManager.LinkRoomInfo(LINK_CHANNEL),
                new LinkPublishManager.LinkPublishConfig(LINK_CHANNEL, LINK_BUSINESS, uid, UserUtilsLite.getSign()));
        linkManager.setPublishListener(new LinkPublishManager.LinkPublishListener() {
            @Override
            public void onFirstFrameAvailable(String uid, String sn) {
                // The seat's own video shows once its widget draws; nothing else waits for it.
            }

            @Override
            public void onPublishStarted(final String sn) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!exited && linkState.isApplied()) {
                            linkState.connectLink(sn);
                        }
                    }
                });
            }

            @Override
            public void onGetSnFailed() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLink(true, AppEnvLite.getContext().getString(R.string.aoz));
                    }
                });
            }

            @Override
            public boolean shouldPublish() {
                return isInLink();
            }

            @Override
            public void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] volumeInfo, int totalVolume) {
            }
        });
        Rect seat = mySeatRect();
        linkManager.startPublish(liveId == null ? "" : liveId,
                new LinkPublishManager.PublishRenderInfo(0, seat == null ? new Rect() : seat, "audio".equals(mode), mode));
    }

    /** The other seated users' streams play where their seats are. */
    private void playSeats() {
        if (linkManager == null) {
            return;
        }
        for (ProomUser user : getProomUsers()) {
            Rect rect = userRects.get(user.getUserId());
            if (rect != null) {
                playSeat(user, rect);
            }
        }
    }

    private void playSeat(ProomUser user, Rect rect) {
        if (linkManager != null && !user.isMe() && !user.getSn().isEmpty()) {
            linkManager.updateStream(1, user.getSn(), UserUtilsLite.getSign(), user.getUserId(), rect,
                    false, !user.isOpenAudio(), "audio");
        }
    }

    /** The user is off mic: his publishing and the seats' streams stop. */
    private void stopLinkAv() {
        if (linkManager != null) {
            linkManager.stopPublish(true);
            linkManager.release();
            linkManager = null;
        }
    }

    public void onApplyChat(ChatProomMsgBean chat) {
        onApplyListChanged();
    }

    public void onAcceptChat(ChatProomMsgBean chat) {
        if (isMe(chat.uid)) {
            connect();
        }
    }

    public void onConfirmChat(ChatProomConfirmBean chat) {
        if (isMe(chat.uid)) {
            connect();
        }
    }

    public void onCancelChat(ChatProomMsgBean chat) {
        if (isMe(chat.uid)) {
            linkState.resetState();
            state = STATE_NONE;
            stopLinkAv();
        }
        onApplyListChanged();
    }

    public void onLeaveChat(ChatProomMsgBean chat) {
        removeUser(chat.uid);
    }

    public void onFlagChat(ChatProomFlagBean chat) {
        if (listener != null) {
            listener.onLinkLayoutChanged();
        }
    }

    public void onLinkAccepted(ProomAcceptBean bean) {
        connect();
    }

    public void onLinkRejected(ProomLinkMsgBean bean) {
        if (linkState.isApplied()) {
            linkState.resetState();
            state = STATE_NONE;
            stopLinkAv();
        }
    }

    /** Invited to a seat: the link bar is shown so the user can apply. */
    public void onInviteReceived(ProomLinkMsgBean bean) {
        if (listener != null && !isInLink()) {
            listener.showLinkControl();
        }
    }

    /** The apply list changed: who manages the seats sees the link bar. */
    public void onApplyListChanged() {
        if (listener != null && PRoomPermission.canManageLink(permission)) {
            listener.showLinkControl();
        }
    }

    public void onLinkEnd(ProomEndBean bean) {
        if (isMe(bean.uid)) {
            linkState.clearLink();
            state = STATE_NONE;
            stopLinkAv();
            if (listener != null) {
                listener.onLinkStop();
            }
        }
        removeUser(bean.uid);
    }

    /** The user was taken off his seat. */
    public void kickUser(String uid) {
        if (isMe(uid)) {
            stopLink(true, null);
        }
        removeUser(uid);
    }

    public void removeUser(String uid) {
        if (linkManager != null && uid != null) {
            linkManager.removeStream(uid);
        }
        userRects.remove(uid);
        dyStreams.remove(uid);
        if (uid != null && uid.equals(selectedUid)) {
            selectedUid = null;
        }
    }

    public void setUserSelected(String uid, boolean selected) {
        if (selected) {
            selectedUid = uid;
        } else if (uid != null && uid.equals(selectedUid)) {
            selectedUid = null;
        }
    }

    public String getSelectedUid() {
        return selectedUid;
    }

    public void clearSelection() {
        selectedUid = null;
    }

    /** Where a seated user is on screen; the user's own video follows his seat. */
    public void updateUserRect(ProomUser user, Rect rect) {
        userRects.put(user.getUserId(), rect);
        if (user.isMe() && isLinking() && listener != null) {
            listener.onVideoRect(rect);
        }
        if (isLinking()) {
            playSeat(user, rect);
        }
    }

    public void updateDyStream(String uid, ProomDyStreamBean bean) {
        dyStreams.put(uid, bean);
        if (linkManager != null) {
            linkManager.onDyStreamChanged(uid, bean);
        }
    }

    /** A link control of the layout: "apply", "cancel" or "stop" the user's own link. */
    public void onLinkControl(LinkControlBean bean) {
        if (bean == null) {
            return;
        }
        if ("apply".equals(bean.action)) {
            applyLink();
        } else if ("cancel".equals(bean.action)) {
            cancelLink();
        } else if ("stop".equals(bean.action)) {
            stopLink(true, null);
        }
    }

    /** The user tapped his own seat: the link tip shows or hides. */
    public void onMyselfClick() {
        if (listener != null) {
            listener.toggleLinkTip();
        }
    }

    /** The link button (from): applies, or withdraws a pending application. */
    public void onLinkClick(String from) {
        if (linkState.isApplied()) {
            cancelLink();
        } else if (!linkState.isConnected()) {
            applyLink();
        }
    }

    /** The layout reports the room's link state; the link views follow it. */
    public void onLinkStateChanged(int state, boolean isTop, boolean isQuiet) {
        refreshLinkViews();
    }

    public void refreshLinkViews() {
        if (listener != null) {
            listener.onLinkLayoutChanged();
        }
    }

    public void onLayoutUpdated() {
        refreshLinkViews();
    }

    /** The room's users (from the room data). */
    public List<ProomUser> getProomUsers() {
        return dataCenter == null ? new ArrayList<ProomUser>() : dataCenter.getUsers();
    }

    /** The users on a seat of the room. */
    public List<AuchorBean> getLinkAuthors() {
        List<AuchorBean> authors = new ArrayList<>();
        for (ProomUser user : getProomUsers()) {
            if (user.getUser() != null && !user.getSeat().isEmpty()) {
                authors.add(user.getUser());
            }
        }
        return authors;
    }

    /** The RTC engine publishing the user's seat; null while he is not on mic. */
    public QHLiveCloudHostInEngine getHostInEngine() {
        return linkManager == null ? null : linkManager.getEngine();
    }

    public void attachSurfaces(TargetBaseSurface[] surfaces) {
        attachedSurfaces = surfaces;
    }

    public void detachSurfaces(TargetBaseSurface[] surfaces) {
        attachedSurfaces = null;
    }

    public boolean isSurfaceAttached() {
        return attachedSurfaces != null;
    }

    /** Back to the room's default background (preview: only shown, not the room's). */
    public void resetBackground(TargetBaseSurface[] surfaces, boolean preview) {
        background = null;
        videoBackground = false;
    }

    public void setImageBackground(TargetBaseSurface[] surfaces, TargetScreenSurface screen, String url, boolean preview) {
        background = url;
        videoBackground = false;
    }

    public void setVideoBackground(TargetBaseSurface[] surfaces, TargetScreenSurface screen, String url, boolean preview) {
        background = url;
        videoBackground = true;
    }

    public void destroy() {
        closeLink();
        managerShowing = false;
        inputShowing = false;
        listener = null;
        roomInfoListener = null;
        playGameCallBack = null;
        screenSurface = null;
        activity = null;
    }
}
