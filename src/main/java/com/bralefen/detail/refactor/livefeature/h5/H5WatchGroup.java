package com.bralefen.detail.refactor.livefeature.h5;

import com.bralefen.push.bean.BasePushMessage;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5Listener;
import com.bralefen.h5plugin.H5PluginManager;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.RoomH5Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's H5 part: the H5 panel a room may open over the video (games, activities), the
 * chat messages meant for it, and its state (paused, hidden, full screen, recording).
 */
public class H5WatchGroup {

    public interface H5WatchGroupCallback {
        boolean isGameMode();

        void clickGift();
    }

    public interface H5StatusListener {
        boolean checkMultiPk();

        void onPlayStateChanged(boolean showing);
    }

    private Activity activity;
    private ViewGroup host;
    private H5WatchGroupCallback callback;
    private H5StatusListener statusListener;
    private H5Listener h5Listener;
    private H5WatchGroupListener listener;
    private WatchMoreWanView wanView;
    private H5PluginManager.ProomActionCallback proomCallback;
    private String url;
    private boolean halfScreen;
    private boolean linkMode;
    private boolean linkOwner;
    /** Data for the page that waits until it is ready. */
    private final List<org.json.JSONObject> pendingData = new ArrayList<>();
    private PlayGameCallBack playGameCallBack;
    private ScrollController scrollController;
    /** The H5 panel's view while it is open. */
    private View panel;
    private boolean panelShown;
    private boolean paused;
    private boolean hidden;
    private boolean fullScreen;
    private boolean recording;
    private boolean landscape;
    private boolean pluginInited;
    private boolean proomPluginEnabled;
    private boolean proomRoom;
    private String roomId;
    private String tjdot;
    private AuchorBean author;
    private RoomH5Bean roomH5;
    private H5WanBean wan;
    /** Chats that arrived while paused, handed on when resumed. */
    private final List<BaseChat> pendingChats = new ArrayList<>();
    /** Pushes for the H5 page that arrived while paused. */
    private final List<BasePushMessage> pendingPushes = new ArrayList<>();

    public void init(Activity activity, ViewGroup host) {
        this.activity = activity;
        this.host = host;
    }

    public void initPlugin(Activity activity) {
        this.activity = activity;
        pluginInited = true;
    }

    public void setCallback(H5WatchGroupCallback callback) {
        this.callback = callback;
    }

    public void setStatusListener(H5StatusListener listener) {
        this.statusListener = listener;
    }

    public void setH5Listener(H5Listener listener) {
        this.h5Listener = listener;
    }

    /** The room's side of the H5 page. */
    public void setListener(H5WatchGroupListener listener) {
        this.listener = listener;
    }

    /** The "wan" (play) page of the room's more dialog, made on first use. */
    public WatchMoreWanView getWatchMoreWanView() {
        if (wanView == null && activity != null) {
            wanView = new WatchMoreWanView(activity);
        }
        return wanView;
    }

    /** Opens the room's "wan" page in the H5 panel, when the room has one. */
    public void showWanDialog() {
        if (wan != null) {
            showPanel();
        }
    }

    public void setPlayGameCallBack(PlayGameCallBack callBack) {
        this.playGameCallBack = callBack;
    }

    public void setScrollController(ScrollController controller) {
        this.scrollController = controller;
    }

    public void bind(String roomId, AuchorBean author, String tjdot) {
        this.roomId = roomId;
        this.author = author;
        this.tjdot = tjdot;
    }

    public void updateRoomH5(RoomH5Bean bean) {
        this.roomH5 = bean;
    }

    public void updateWan(H5WanBean bean) {
        this.wan = bean;
    }

    public void setProomPluginEnabled(boolean enabled) {
        this.proomPluginEnabled = enabled;
    }

    /** A party room's page asks the room to link, show gifts or open users through this. */
    public void setProomCallback(H5PluginManager.ProomActionCallback callback) {
        this.proomCallback = callback;
    }

    /** The room is in a link (its owner side or not): the page lays out for it. */
    public void setLinkMode(boolean linkMode, boolean owner) {
        this.linkMode = linkMode;
        this.linkOwner = owner;
    }

    /** Opens the page at url in the panel (half screen or full). */
    public void openUrl(boolean halfScreen, String url) {
        this.halfScreen = halfScreen;
        this.url = url;
        showPanel();
    }

    /** Readies the H5 plugin for the room's page before data is sent to it. */
    public void prepare() {
        if (!pluginInited && activity != null) {
            initPlugin(activity);
        }
    }

    /** A chat of the party room (proomId) for the page. */
    public void sendChat(BaseChat chat, String proomId) {
        dispatchChat(chat);
    }

    /** Data for the page; kept until the page has been readied. */
    public void sendData(org.json.JSONObject data) {
        if (data != null) {
            pendingData.add(data);
        }
    }

    public void setProomRoom(boolean proomRoom) {
        this.proomRoom = proomRoom;
    }

    /** Opens the H5 panel (the link button of the chat area); in game mode the gift panel instead. */
    public void onLinkClick() {
        if (callback != null && callback.isGameMode()) {
            callback.clickGift();
            return;
        }
        showPanel();
    }

    public void showPanel() {
        if (panelShown) {
            return;
        }
        panelShown = true;
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
        if (scrollController != null) {
            scrollController.setScrollEnabled(false);
        }
        if (statusListener != null) {
            statusListener.onPlayStateChanged(true);
        }
    }

    public void hidePanel() {
        if (!panelShown) {
            return;
        }
        panelShown = false;
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
        if (scrollController != null) {
            scrollController.setScrollEnabled(true);
        }
        if (statusListener != null) {
            statusListener.onPlayStateChanged(false);
        }
    }

    /** Back closes the open panel; returns true when there was nothing to close. */
    public boolean handleBack() {
        if (panelShown) {
            hidePanel();
            return false;
        }
        return true;
    }

    /** Whether a touch at (x, y) of the room lies on the open H5 panel. */
    public boolean isInH5Area(float x, float y) {
        if (!panelShown || panel == null || panel.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        panel.getGlobalVisibleRect(rect);
        return rect.contains((int) x, (int) y);
    }

    public void onHotWordShown(boolean shown) {
        if (panel != null && panelShown) {
            panel.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void onGiftPanelDismiss() {
        if (panel != null && panelShown) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void notifyKeyboard(String state, int left, int height) {
        if (panel != null && panelShown) {
            panel.setTranslationY("show".equals(state) ? -height : 0);
        }
    }

    public void onOrientationChanged(boolean landscape, boolean fullScreen) {
        this.landscape = landscape;
        this.fullScreen = fullScreen;
        if (landscape) {
            hidePanel();
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (panel != null) {
            panel.setVisibility(hidden || !panelShown ? View.GONE : View.VISIBLE);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Chats for the H5 page; kept while paused and handed on when resumed. */
    public void dispatchChat(BaseChat chat) {
        if (chat == null) {
            return;
        }
        if (paused) {
            pendingChats.add(chat);
        }
    }

    /** A push for the room's H5 page; kept while paused, as its chats are. */
    public void handlePushMessage(BasePushMessage message) {
        if (message != null && paused) {
            pendingPushes.add(message);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        pendingChats.clear();
        pendingPushes.clear();
    }

    public void onFeedLoadStart() {
        hidePanel();
    }

    public void reset() {
        hidePanel();
        pendingChats.clear();
        pendingPushes.clear();
        pendingData.clear();
        url = null;
        roomH5 = null;
        wan = null;
        paused = false;
        hidden = false;
    }

    public void release() {
        reset();
        roomId = null;
        author = null;
    }

    public void destroy() {
        release();
        callback = null;
        statusListener = null;
        h5Listener = null;
        playGameCallBack = null;
        activity = null;
        host = null;
        listener = null;
        wanView = null;
        proomCallback = null;
    }
}
