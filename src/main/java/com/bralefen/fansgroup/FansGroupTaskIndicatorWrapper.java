package com.bralefen.fansgroup;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatFansGroupTaskProgress;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.fansgroup.bean.ClubMissionProgressBean;

/**
 * The fans-group task indicator of the room being watched (one for the app): the author it is
 * bound to, the task's progress from the sync key and the chat, and whether it may show now
 * (not hidden, and the room not in clear-screen, PK or landscape mode).
 */
public class FansGroupTaskIndicatorWrapper {
    private static final FansGroupTaskIndicatorWrapper INSTANCE = new FansGroupTaskIndicatorWrapper();

    private AuchorBean author;
    private String roomId;
    private String tjdot;
    private LiveStateListener liveStateListener;
    private ClubMissionProgressBean mission;
    private int progress;
    private int total;
    private boolean hidden;
    private boolean visible;

    public static FansGroupTaskIndicatorWrapper getInstance() {
        return INSTANCE;
    }

    /** A new author starts with no progress. */
    public void bind(AuchorBean author, String roomId, String tjdot) {
        if (author == null || this.author == null || !TextUtils.equals(author.getUid(), this.author.getUid())) {
            mission = null;
            progress = 0;
            total = 0;
        }
        this.author = author;
        this.roomId = roomId;
        this.tjdot = tjdot;
    }

    public void setLiveStateListener(LiveStateListener listener) {
        this.liveStateListener = listener;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        refresh();
    }

    public void updateMission(ClubMissionProgressBean mission) {
        this.mission = mission;
        refresh();
    }

    /** Only the bound author's task moves the indicator. */
    public void updateProgress(ChatFansGroupTaskProgress chat) {
        if (chat == null || author == null || !TextUtils.equals(chat.anchor, author.getUid())) {
            return;
        }
        progress = chat.progress;
        total = chat.total;
        refresh();
    }

    public void refresh() {
        boolean roomAllows = liveStateListener == null
                || !(liveStateListener.isClearScreen() || liveStateListener.isPkMode() || liveStateListener.isWatchLand());
        visible = !hidden && author != null && (mission != null || total > 0) && roomAllows;
    }

    /** Shows or hides the indicator now (View.VISIBLE or not); the next refresh decides again. */
    public void setVisibility(int visibility) {
        visible = visibility == android.view.View.VISIBLE;
    }

    /** The room was left: the binding and progress go. */
    public void release() {
        author = null;
        roomId = null;
        tjdot = null;
        mission = null;
        progress = 0;
        total = 0;
        visible = false;
    }

    public void destroy() {
        release();
        liveStateListener = null;
        hidden = false;
    }
}
