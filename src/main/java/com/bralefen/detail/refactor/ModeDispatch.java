package com.bralefen.detail.refactor;

import android.view.View;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.livefeature.LiveBase;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.prinono.zego.MultiSyncData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the live room's display mode: a normal live or a game live (setMode), landscape or not,
 * immersive, controls hidden. It holds the current mode (its room state; the chat lines the room
 * adds itself go to the room module), the layout data of that mode (LayoutDispatchBase), the feed
 * render (the room list the pager shows) and the chat helper, which hands the room's messages to
 * the room module (LiveBase). Mode switches are told to the ModeListeners.
 */
public class ModeDispatch {
    public static final int MODE_LIVE = 0;
    public static final int MODE_GAME = 1;

    /** Hears the feeds the room list gets. */
    public interface FeedCallback {
        void onFeedsLoaded(List<LiveFeed> feeds, String cursor, boolean hasMore);
    }

    /** The current mode: its room state and the lines the room adds to its own chat. */
    public class Mode {
        private final LiveStateBean stateBean = new LiveStateBean();
        private MultiSyncData lastSync;
        private boolean resumed;
        private boolean liveStarted;
        private boolean followShown;
        private boolean continueTip;
        private int noticeType;
        private String noticeText;
        private int rotations;

        public LiveStateBean getStateBean() {
            return stateBean;
        }

        /**
         * A comment the user sent shows in the room's chat (requestCode: the kind of comment, 250
         * a fly comment; extra: its sub type, "2" paid with fly cards).
         */
        public void addComment(BaseChatText line, int requestCode, String extra) {
            if (line != null && room != null) {
                room.onCommentSent(line, requestCode, extra);
            }
        }

        /** A tip the room shows in its chat (kind: where it came from). */
        public void addLocalTip(BaseChatText tip, int kind, String extra) {
            if (room != null) {
                room.addChat(tip);
            }
        }

        public void onNoticeMessage(int type, String text) {
            noticeType = type;
            noticeText = text;
        }

        public void onSyncData(MultiSyncData data) {
            lastSync = data;
            if (layout != null) {
                layout.onSyncData(data);
            }
        }

        /** The follow button is shown again (the follow state may have changed). */
        public void updateFollowButton() {
            followShown = true;
        }

        public void onContinueTip() {
            continueTip = true;
        }

        public void onRotateChanged() {
            rotations++;
        }

        public void onLiveStart() {
            liveStarted = true;
        }

        public void onResume() {
            resumed = true;
        }

        public void onPause() {
            resumed = false;
        }

        void clear() {
            lastSync = null;
            liveStarted = false;
            followShown = false;
            continueTip = false;
            noticeText = null;
        }
    }

    /** The room list the pager pages through, and the room shown now. */
    public class Render {
        private final List<LiveFeed> feeds = new ArrayList<>();
        private LiveFeed feed;
        private boolean stopped;
        private boolean hasMore;
        private View playView;
        private String from;

        public void setFeed(LiveFeed feed, boolean stopped) {
            this.feed = feed;
            this.stopped = stopped;
        }

        /** The room shown now joins the list when it is not in it yet. */
        public void bindFeed(LiveFeed feed) {
            this.feed = feed;
            if (feed != null && indexOf(feed) < 0) {
                feeds.add(feed);
            }
        }

        public LiveFeed getFeed() {
            return feed;
        }

        public void setPlayView(View playView) {
            this.playView = playView;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getFrom() {
            return from;
        }

        /** The parameters the room's chat connection sends along: where the room was opened. */
        public Map<String, String> getExtraParams() {
            Map<String, String> params = new HashMap<>();
            if (from != null) {
                params.put("from", from);
            }
            if (feed != null && feed.relateid != null) {
                params.put("relateid", feed.relateid);
            }
            return params;
        }

        /** More rooms for the list (append) or a new list; the feed callback hears them. */
        public void addFeeds(List<LiveFeed> list, boolean hasMore, boolean append) {
            if (!append) {
                feeds.clear();
            }
            if (list != null) {
                for (LiveFeed f : list) {
                    if (f != null && indexOf(f) < 0) {
                        feeds.add(f);
                    }
                }
            }
            this.hasMore = hasMore;
            if (feedCallback != null) {
                feedCallback.onFeedsLoaded(list == null ? new ArrayList<>() : list, null, hasMore);
            }
        }

        public List<LiveFeed> getFeeds() {
            return Collections.unmodifiableList(feeds);
        }

        public boolean hasMore() {
            return hasMore;
        }

        public boolean isStopped() {
            return stopped;
        }

        public void stop() {
            stopped = true;
        }

        private int indexOf(LiveFeed f) {
            for (int i = 0; i < feeds.size(); i++) {
                LiveFeed it = feeds.get(i);
                if (it == f || (it.relateid != null && it.relateid.equals(f.relateid))) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** Playback control of the mode. */
    public class Controller {
        private boolean paused;

        public void pause() {
            paused = true;
        }

        public void resume() {
            paused = false;
        }

        public boolean isPaused() {
            return paused;
        }
    }

    /** Hands the room's messages to the room module: chat lines to its chat, others to it. */
    public class ChatHelper {
        /** luckGift: the lucky-gift count sent along, extra: where the line came from. */
        public void addMessage(BaseChatText msg, int luckGift, String extra) {
            if (msg != null && room != null) {
                room.dispatchChatText(msg);
            }
        }

        /**
         * A room message that is no chat line: a gift sent in the room (29, 30, 258) to the room's
         * gift dispatch, a join or quit (10, 16, 1401) to its join dispatch, any other (live end,
         * pause, kick-out, world gift ...) to the room.
         */
        public void dispatchOther(BaseChat msg) {
            if (msg != null && room != null) {
                if (msg instanceof ChatGift && (msg.type == 29 || msg.type == 30 || msg.type == 258)) {
                    room.dispatchGift((ChatGift) msg);
                } else if (msg instanceof IJoinQuit) {
                    room.dispatchJoinQuit((IJoinQuit) msg);
                } else {
                    room.dispatchOther(msg);
                }
            }
        }
    }

    private final List<ModeListener> modeListeners = new ArrayList<>();
    private final Set<Integer> eventCodes = new HashSet<>();
    private Mode currentMode = new Mode();
    private LayoutDispatchBase layout = new LayoutDispatchBase();
    private final Render render = new Render();
    private final Controller controller = new Controller();
    private final ChatHelper chatHelper = new ChatHelper();
    /** The room module the room's chat and messages go to (null while none is bound). */
    private LiveBase room;
    private FeedCallback feedCallback;
    private int mode = MODE_LIVE;
    private boolean landscapeMode;
    private boolean landscape;
    private boolean landscapeVideo;
    private boolean immersive;
    private boolean hideControls;
    private boolean active = true;
    private boolean finished;
    private String pendingTaskGiftAction;

    public Mode getCurrentMode() {
        return currentMode;
    }

    public LayoutDispatchBase getCurrentDispatch() {
        return layout;
    }

    public Render getRender() {
        return render;
    }

    public Controller getController() {
        return controller;
    }

    public ChatHelper getChatHelper() {
        return chatHelper;
    }

    public void setRoom(LiveBase room) {
        this.room = room;
    }

    public void addModeListener(ModeListener listener) {
        if (listener != null && !modeListeners.contains(listener)) {
            modeListeners.add(listener);
        }
    }

    public FeedCallback getFeedCallback() {
        return feedCallback;
    }

    public void setFeedCallback(FeedCallback feedCallback) {
        this.feedCallback = feedCallback;
    }

    /** A game live gets the game mode, any other the live mode; the mode's room lines reset. */
    public void setMode(boolean isGame) {
        int newMode = isGame ? MODE_GAME : MODE_LIVE;
        if (newMode != mode) {
            mode = newMode;
            currentMode.clear();
        }
        finished = false;
        active = true;
    }

    public int getMode() {
        return mode;
    }

    /** What the bottom tips go by: the mode, plus 2 in landscape. */
    public int getModeState() {
        return mode + (landscape ? 2 : 0);
    }

    /** Switches between the portrait and the landscape (full screen) mode. */
    public void switchMode(boolean landscapeMode) {
        this.landscapeMode = landscapeMode;
        for (ModeListener listener : new ArrayList<>(modeListeners)) {
            listener.onModeChanged(landscapeMode);
        }
    }

    /** Shows the current mode again as it is. */
    public void refreshMode() {
        switchMode(landscapeMode);
    }

    public boolean isLandscapeMode() {
        return landscapeMode;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void onLandscapeChanged(boolean landscape) {
        setLandscape(landscape);
        if (currentMode != null) {
            currentMode.onRotateChanged();
        }
    }

    public boolean isLandscape() {
        return landscape;
    }

    /** The video turned landscape (true) or portrait: the mode lays out for it. */
    public void onOrientationChanged(boolean landscapeVideo) {
        this.landscapeVideo = landscapeVideo;
    }

    public boolean isLandscapeVideo() {
        return landscapeVideo;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void setHideControls(boolean hideControls) {
        this.hideControls = hideControls;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            controller.resume();
        } else {
            controller.pause();
        }
    }

    public boolean isActive() {
        return active;
    }

    /** The task gift dialog asked for with action; the mode shows it when the room is active. */
    public void showTaskGiftDialog(String action) {
        pendingTaskGiftAction = action;
    }

    /** The push event codes the room handles (the float window narrows them). */
    public void setEventCodes(Set<Integer> codes) {
        eventCodes.clear();
        if (codes != null) {
            eventCodes.addAll(codes);
        }
    }

    /** The room ended: the render stops. */
    public void onFinish() {
        finished = true;
        render.stop();
    }

    public void release() {
        room = null;
        render.stop();
        currentMode.clear();
        currentMode.getStateBean().destroy();
        layout.release();
        modeListeners.clear();
        feedCallback = null;
        active = false;
    }
}
