package com.bralefen.detail.refactor.livefeature;

import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.user.bean.UserBean;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The state of the live room being watched, shared by the activity and the room overlay
 * (LiveBase / LivePRoomNew): whether it is a public room, and the listeners that hear its changes.
 * Public-room edits (name, avatar, cover, background) go to the public-room listener.
 */
public class LiveStateBean extends BaseStateBean {

    /** Changes of the room's author and live data. */
    public interface OnLiveDataChangeListener {
        void onAuthorUpdate();

        void onGiftHalfUpdate(GiftHalfBean giftHalfBean);

        void onMessageRedDot(boolean enable);

        void onActiveDialog(PushActiveDialogBean activeDialogInfo);

        void onHeartUpdate(long heartData);

        void onDownCountUpdate(int downCount);

        void onUnfollow(UserBean user);

        void onPlayNotify(Integer playNotify);

        void onPushMessage(BasePushMessage chat);

        void onSimuNotice(PushSimuBean simuBean);

        void onRoomConfig(LiveRoomConfigBean syncDataBean);

        void onCountUpdate(long gifts);

        void onPushActivity(LashouPushActivityBean barBean);

        void onUnreadUpdate(MessageUnReadNumBean data);

        void onFollowResult(boolean followed, UserBean user);

        void onShopState(boolean isEnable);

        void onLianmai(PushLianmaiBean chat);

        void onPkInfo(LinkPkGetPkInfoBean data);

        void onLinkState(boolean isEnable);

        void onRechargeState(boolean isEnable);

        void onGiftListUpdate();
    }

    /** Changes of the public room's own data. */
    public interface OnPRoomDataChangeListener {
        void updatePRoomTotal(long newTotal);

        void updatePRoomBackgroundVideo(String videoPath, String imagePath);

        void updatePRoomAvatar(String path);

        void updatePRoomName(String name);

        void updatePRoomBackground(String path);

        void updatePRoomCover(String path);

        void updatePRoomBean(PRoomBean bean);

        void updatePRoomLink(PRoomLinkBean bean);
    }

    /** Link (mic) pushes of the public room. */
    public interface ProomLinkDataListener {
        void onPush(BasePushMessage event);
    }

    /** Gives the public room's data to whoever holds the state. */
    public interface OnGetLiveDataListener {
        PRoomBean getPRoomBean();
    }

    public boolean isPRoom;
    /** The video is landscape (its frame is wider than tall). */
    public boolean videoLand;
    /** The room is watched in landscape. */
    public boolean watchLand;
    public boolean isMultiPk;
    public boolean isSimpleUI;
    public boolean isSpecial;
    /** The viewer is recording the room. */
    public boolean recordState;
    /** 0: speaking in the room needs real-name verification. */
    public int realNameVerType;
    /** How many users the mic-order (maixu) list holds. */
    public int maiXuListCap;
    /** The room's audience (head of the list) and its named (naming) users. */
    public List<AuchorBean> mUserList = new ArrayList<>();
    public List<AuchorBean> mNamingList = new ArrayList<>();
    /** The extras the room was opened with (join_from, new_join_from, distance ...). */
    public TreeMap<String, String> treeMap;

    /** Gift panel platforms: a live room's own, or the PK one while a PK runs. */
    public static final int GIFT_PLATFORM_LIVE = 1;
    public static final int GIFT_PLATFORM_PK = 2;

    private boolean pk;
    private boolean pking;
    private boolean showBuff;
    private boolean h5Play;
    private boolean partyRoom;
    private long watches;
    private int dianGeStatus;
    /** The author's income of the last seven days, by day (yyyyMMdd). */
    private final TreeMap<Long, Long> incomeByDay = new TreeMap<>();

    private OnLiveDataChangeListener onLiveDataChangeListener;
    private OnPRoomDataChangeListener onPRoomDataChangeListener;
    private ProomLinkDataListener onProomLinkDataListener;
    private OnGetLiveDataListener onGetLiveDataListener;

    public void setOnLiveDataChangeListener(OnLiveDataChangeListener listener) {
        onLiveDataChangeListener = listener;
    }

    public void setOnPRoomDataChangeListener(OnPRoomDataChangeListener listener) {
        onPRoomDataChangeListener = listener;
    }

    public void setOnProomLinkDataListener(ProomLinkDataListener listener) {
        onProomLinkDataListener = listener;
    }

    public void setOnGetLiveDataListener(OnGetLiveDataListener listener) {
        onGetLiveDataListener = listener;
    }

    /** The public room's data, from the overlay that holds it (null when none does). */
    public PRoomBean getPRoomBean() {
        return onGetLiveDataListener != null ? onGetLiveDataListener.getPRoomBean() : null;
    }

    /** The public room's id; "" when the room is not a public room or its data is not known. */
    public String getProomId() {
        PRoomBean bean = getPRoomBean();
        return bean != null && bean.prid != null ? bean.prid : "";
    }

    public void onProomInfoChanged(PRoomBean bean) {
        if (onPRoomDataChangeListener != null && bean != null) {
            onPRoomDataChangeListener.updatePRoomBean(bean);
        }
    }

    public void updatePRoomName(String name) {
        if (onPRoomDataChangeListener != null) {
            onPRoomDataChangeListener.updatePRoomName(name);
        }
    }

    public void updatePRoomAvatar(String path) {
        if (onPRoomDataChangeListener != null) {
            onPRoomDataChangeListener.updatePRoomAvatar(path);
        }
    }

    public void updatePRoomCover(String path) {
        if (onPRoomDataChangeListener != null) {
            onPRoomDataChangeListener.updatePRoomCover(path);
        }
    }

    public void updatePRoomBackground(String path) {
        if (onPRoomDataChangeListener != null) {
            onPRoomDataChangeListener.updatePRoomBackground(path);
        }
    }

    /** A video background: imagePath is its first frame, shown until the video plays. */
    public void updatePRoomBackground(String imagePath, String videoPath) {
        if (onPRoomDataChangeListener != null) {
            onPRoomDataChangeListener.updatePRoomBackgroundVideo(videoPath, imagePath);
        }
    }

    /** The room is in PK mode (linked with another room for a PK). */
    public boolean isPK() {
        return pk;
    }

    public void setPK(boolean pk) {
        this.pk = pk;
    }

    /** A PK is running now. */
    public boolean isPKing() {
        return pking;
    }

    public void setPKing(boolean pking) {
        this.pking = pking;
    }

    public boolean isShowBuff() {
        return showBuff;
    }

    public void setShowBuff(boolean showBuff) {
        this.showBuff = showBuff;
    }

    /** An H5 game or video plays over the room. */
    public void setH5Play(boolean h5Play) {
        this.h5Play = h5Play;
    }

    public void setPartyRoom(boolean partyRoom) {
        this.partyRoom = partyRoom;
    }

    public boolean isPartyRoom() {
        return partyRoom;
    }

    /** The author's song requests (diange): 1 while viewers may request songs. */
    public void setDianGeStatus(int status) {
        dianGeStatus = status;
    }

    public void setRecordState(boolean recording) {
        recordState = recording;
    }

    /** The gift panel's platform now: the PK platform while a PK runs. */
    public int getGiftPlatform() {
        return pking ? GIFT_PLATFORM_PK : getGiftPlatfromSkipPK();
    }

    /** The room's own gift platform, whether or not a PK runs. */
    public int getGiftPlatfromSkipPK() {
        return GIFT_PLATFORM_LIVE;
    }

    public void updateWatches(long watches) {
        this.watches = watches;
    }

    public long getWatches() {
        return watches;
    }

    /** The author's seven-day income as of that day; an older day's value never replaces a newer one. */
    public void updateIncome(long accessDay, long income) {
        if (incomeByDay.isEmpty() || accessDay >= incomeByDay.lastKey()) {
            incomeByDay.put(accessDay, income);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        onLiveDataChangeListener = null;
        onPRoomDataChangeListener = null;
        onProomLinkDataListener = null;
        onGetLiveDataListener = null;
    }
}
