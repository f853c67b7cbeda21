package com.bralefen.detail.refactor.livefeature.notice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.schedule.Provider;

/**
 * The room's notice area at the top of the play view: the room's notice and announcement, and
 * the notice bar that shows the provider's notices (world gifts, red packets, system notices) one
 * after another, each for NOTICE_MS. Turned off by H5 (setEnable) or hidden with the overlays
 * (setVisible).
 */
public class WatchNoticeGroup {
    static final long NOTICE_MS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LinearLayout container;
    private TextView announcementView;
    private TextView noticeBar;
    private Provider<Object, Notice> provider;
    private WatchNoticeGroupListener listener;
    private String roomId;
    private String authorId;
    private String notice;
    private LiveAnnouncement announcement;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean landscape;

    private final Runnable nextNotice = new Runnable() {
        @Override
        public void run() {
            if (noticeBar != null) {
                noticeBar.setVisibility(View.GONE);
            }
            if (provider != null) {
                provider.next();
            }
        }
    };

    public void init(Activity activity, ViewGroup root, boolean landscape, Provider<Object, Notice> provider) {
        this.landscape = landscape;
        this.provider = provider;
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        announcementView = new TextView(activity);
        noticeBar = new TextView(activity);
        noticeBar.setVisibility(View.GONE);
        // A tap on the announcement opens the author's card.
        announcementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !TextUtils.isEmpty(authorId)) {
                    listener.showProfile(authorId, null, null, "notice", null);
                }
            }
        });
        container.addView(announcementView);
        container.addView(noticeBar);
        if (root != null) {
            root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        if (provider != null) {
            provider.setConsumer(new Provider.Consumer<Notice>() {
                @Override
                public void show(Notice item) {
                    showNotice(item);
                }
            });
        }
        refresh();
    }

    public void setListener(WatchNoticeGroupListener listener) {
        this.listener = listener;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /** The room's notice text (from the room info). */
    public void setNotice(String notice) {
        this.notice = notice;
        refresh();
    }

    public void setAnnouncement(LiveAnnouncement announcement) {
        this.announcement = announcement;
        refresh();
    }

    /** An announcement chat of this room replaces the shown announcement. */
    public void updateAnnouncement(ChatLiveAnnouncement chat) {
        if (chat != null && (roomId == null || chat.roomId == null || TextUtils.equals(roomId, chat.roomId))) {
            setAnnouncement(chat.liveAnnouncement);
        }
    }

    /**
     * Someone (nickName) changed the room's notice: state 0 means it was removed, any other value
     * that it was set; the change is announced in the notice bar.
     */
    public void updateNotice(int state, String nickName) {
        if (provider == null || container == null || TextUtils.isEmpty(nickName)) {
            return;
        }
        int text = state == 0 ? com.kailin.yohoo.R.string.live_notice_removed : com.kailin.yohoo.R.string.live_notice_updated;
        provider.add(new Notice(Notice.TYPE_NOTICE_CHANGE, container.getContext().getString(text, nickName), roomId));
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        refresh();
    }

    public void setEnable(boolean enable) {
        enabled = enable;
        refresh();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        refresh();
    }

    /** A new room: its notice and announcement are dropped. */
    public void reset() {
        handler.removeCallbacks(nextNotice);
        notice = null;
        announcement = null;
        roomId = null;
        authorId = null;
        if (noticeBar != null) {
            noticeBar.setVisibility(View.GONE);
        }
        refresh();
    }

    public void destroy() {
        handler.removeCallbacks(nextNotice);
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        container = null;
        announcementView = null;
        noticeBar = null;
        provider = null;
        listener = null;
    }

    private void showNotice(Notice item) {
        if (noticeBar == null || item == null) {
            handler.post(nextNotice);
            return;
        }
        noticeBar.setText(item.text);
        noticeBar.setVisibility(View.VISIBLE);
        handler.removeCallbacks(nextNotice);
        handler.postDelayed(nextNotice, NOTICE_MS);
    }

    private void refresh() {
        if (container == null) {
            return;
        }
        container.setVisibility(enabled && visible ? View.VISIBLE : View.GONE);
        String text = notice;
        // An announcement wins over the room notice unless it is forbidden. Landscape shows no
        // announcement line.
        if (announcement != null && !announcement.isForbidden() && !TextUtils.isEmpty(announcement.notice)) {
            text = announcement.notice;
        }
        boolean showText = !landscape && !TextUtils.isEmpty(text);
        announcementView.setText(showText ? text : "");
        announcementView.setVisibility(showText ? View.VISIBLE : View.GONE);
    }
}
