package com.bralefen.detail.refactor;

import android.text.TextUtils;

import com.bralefen.bar.message.GoodsDueBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatSyncBean;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftPictorialBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionGroup;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.core.PushInitManager;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The room's chat push connection: joins the room's chat channel through the app's push
 * connection, takes the room's messages the push service posts on the event bus, holds them while
 * the room is paused (unless it plays in the background), puts chat lines into the room's chat,
 * hands the sync, knight-group and push kinds to its listener and the other room messages to the
 * room module (ModeDispatch's chat helper). Messages of another room are dropped.
 */
public class ChatPushSupport {

    public interface ChatPushSupportListener {
        void onPkInfo(LinkPkGetPkInfoBean pkInfoBean);

        void onJumpPublicRoom(LiveMicLayoutBean link);

        void onGiftPictorial(String giftid, GiftPictorialBean giftPictorialBean);

        void onCaptions(List<CaptionGroup> captionGroupList);

        void onMuteChanged(boolean muted);

        void onGiftEffect(GiftEffectModel model, int position);

        void onGoodsDue(GoodsDueBean goodsDueBean);

        boolean onLinkLayoutChanged(LiveMicLayoutBean link);

        void onChatSync(ChatSyncBean chatSyncBean);

        <T extends KnightGroupBusBeanGetter> void onKnightGroup(T syncs);

        void onUpdateGiftExtra();

        void onClearGiftEffect();

        void onPushMessage(BasePushMessage pushMessage);
    }

    private WeakReference<WatchesListActivity> activityRef;
    private ChatPushSupportListener listener;
    private final List<Object> pending = new ArrayList<>();
    private TreeMap<String, String> joinParams;
    private Map<String, String> extra;
    private MaixuManager maixuManager;
    private int mode;
    private boolean reused;
    private boolean paused;
    private boolean backgroundPlayAllowed;
    private boolean receiving;
    /** The room whose channel was joined (null: none). */
    private String joinedRoom;

    public ChatPushSupport(WatchesListActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setListener(ChatPushSupportListener listener) {
        this.listener = listener;
    }

    public void removeListeners() {
        listener = null;
    }

    /** A cached support taken over by a new wrapper (it does not join its room again). */
    public void setReused(boolean reused) {
        this.reused = reused;
    }

    /** The room screen a taken-over support now serves. */
    public void setActivity(WatchesListActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** The room mode (ModeDispatch's) the chat is shown in. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMaixuManager(MaixuManager maixuManager) {
        this.maixuManager = maixuManager;
    }

    public void setJoinParams(TreeMap<String, String> params) {
        this.joinParams = params;
    }

    /** Parameters of the room's render sent along with the join. */
    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    /** Starts taking the room's messages. */
    public void connect() {
        receiving = true;
        EventBusManager.getInstance().register(this);
    }

    /** Joins the room's chat channel with the join parameters (and the render's extras). */
    public void sendJoin() {
        WatchesListActivity activity = activityRef.get();
        String roomId = activity != null ? activity.getRelateId() : null;
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (reused && roomId.equals(joinedRoom)) {
            // A support taken over by a new wrapper is still in this room's channel.
            return;
        }
        TreeMap<String, String> params = joinParams != null ? new TreeMap<>(joinParams) : new TreeMap<>();
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                if (!params.containsKey(e.getKey())) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        }
        if (joinedRoom != null && !joinedRoom.equals(roomId)) {
            PushInitManager.getInstance().quitChatroom(joinedRoom);
        }
        PushInitManager.getInstance().joinChatroom(roomId, params);
        joinedRoom = roomId;
    }

    public void join(TreeMap<String, String> params) {
        setJoinParams(params);
        sendJoin();
    }

    /** The user allowed the privacy terms: a room entered meanwhile is joined now. */
    public void onPrivacyAuthorized() {
        if (joinedRoom == null) {
            sendJoin();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            flush();
        }
    }

    public void resumeChatPush() {
        setPaused(false);
    }

    /** While the room plays in the background (float window), messages are not held. */
    public void setBackgroundPlayAllowed(boolean allowed) {
        this.backgroundPlayAllowed = allowed;
        if (allowed) {
            flush();
        }
    }

    /** History lines of the room, oldest first, go into its chat ahead of new ones. */
    public void addHistoryMessages(List<ChatMsg> messages) {
        if (messages == null) {
            return;
        }
        for (ChatMsg msg : messages) {
            addLine(msg);
        }
    }

    public void stopReceive() {
        receiving = false;
    }

    /** Drops the held messages. */
    public void clear() {
        synchronized (pending) {
            pending.clear();
        }
    }

    /** A new room begins on this support: nothing held, not paused, no join parameters. */
    public void reset() {
        clear();
        paused = false;
        joinParams = null;
        extra = null;
    }

    /** Leaves the room's channel and stops taking messages. */
    public void stop() {
        receiving = false;
        EventBusManager.getInstance().unregister(this);
        if (joinedRoom != null) {
            PushInitManager.getInstance().quitChatroom(joinedRoom);
            joinedRoom = null;
        }
    }

    public void destroy() {
        stop();
        clear();
        removeListeners();
    }

    public void release() {
        destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseChat chat) {
        if (isForThisRoom(chat.getRelateid())) {
            receive(chat);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage message) {
        if (receiving) {
            receive(message);
        }
    }

    private boolean isForThisRoom(String roomId) {
        WatchesListActivity activity = activityRef.get();
        return receiving && activity != null && TextUtils.equals(roomId, activity.getRelateId());
    }

    private void receive(Object message) {
        if (paused && !backgroundPlayAllowed) {
            synchronized (pending) {
                pending.add(message);
            }
            return;
        }
        dispatch(message);
    }

    private void flush() {
        List<Object> held;
        synchronized (pending) {
            held = new ArrayList<>(pending);
            pending.clear();
        }
        for (Object message : held) {
            dispatch(message);
        }
    }

    private void dispatch(Object message) {
        if (message instanceof BaseChatText) {
            addLine((BaseChatText) message);
            return;
        }
        ChatPushSupportListener l = listener;
        if (l == null) {
            return;
        }
        if (message instanceof ChatSyncBean) {
            l.onChatSync((ChatSyncBean) message);
        } else if (message instanceof KnightGroupBusBeanGetter) {
            l.onKnightGroup((KnightGroupBusBeanGetter) message);
        } else if (message instanceof GoodsDueBean) {
            l.onGoodsDue((GoodsDueBean) message);
        } else if (message instanceof BasePushMessage) {
            l.onPushMessage((BasePushMessage) message);
        } else if (message instanceof BaseChat) {
            WatchesListActivity activity = activityRef.get();
            if (activity != null && activity.getModeDispatch() != null) {
                activity.getModeDispatch().getChatHelper().dispatchOther((BaseChat) message);
            }
        }
    }

    private void addLine(BaseChatText line) {
        WatchesListActivity activity = activityRef.get();
        if (activity != null && activity.getModeDispatch() != null) {
            activity.getModeDispatch().getChatHelper().addMessage(line, 0, "push");
        }
    }
}
