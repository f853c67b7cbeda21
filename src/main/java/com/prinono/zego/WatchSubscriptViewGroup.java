package com.prinono.zego;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's activity column at the right: the activity icons, a "more" button when there are
 * more than MAX_SHOWN of them, and the container the red packets show in.
 */
public class WatchSubscriptViewGroup extends LinearLayout {
    static final int MAX_SHOWN = 3;

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    private final ActivitySubscriptViewPager pager;
    private final TextView moreButton;
    private final FrameLayout redPacketContainer;
    private OnMoreClickListener moreClickListener;
    private final List<LashouPushActivityBean> pushActivities = new ArrayList<>();
    private String roomId;
    private String authorId;
    private boolean enabled = true;

    public WatchSubscriptViewGroup(Context context) {
        this(context, null);
    }

    public WatchSubscriptViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ActivitySubscriptViewPager(context);
        moreButton = new TextView(context);
        moreButton.setText("更多");
        moreButton.setVisibility(GONE);
        moreButton.setOnClickListener(v -> {
            if (moreClickListener != null) {
                moreClickListener.onMoreClick();
            }
        });
        redPacketContainer = new FrameLayout(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(moreButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(redPacketContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    public void setIconListListener(ActivitySubscriptViewPager.OnGetNewShowIconListListener listener) {
        pager.setListener(listener);
    }

    public FrameLayout getRedPacketContainer() {
        return redPacketContainer;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /** The room's icons from its config; a disabled config shows none. */
    public void setConfig(LiveRoomConfigBean config, boolean enable) {
        this.enabled = enable;
        pager.setIcons(enable && config != null ? config.icon_list : null);
        refresh();
    }

    public void addTangram(LashouSubscriptTangramBean bean) {
        pager.addTangram(bean);
        refresh();
    }

    /**
     * The room's activity icons from the sync poller: the tangram ones join the column (plain
     * subscripts bring no template to draw; the config's icons stand for them).
     */
    public void setIcons(List<? extends LashouSubscriptDefaultBean> icons, ActivityIconBean iconBean) {
        if (icons == null) {
            return;
        }
        for (LashouSubscriptDefaultBean icon : icons) {
            if (icon instanceof LashouSubscriptTangramBean) {
                pager.addTangram((LashouSubscriptTangramBean) icon);
            }
        }
        refresh();
    }

    /** A custom activity icon arrived in the room's chat: shown as a tangram-less icon. */
    public void addCustomActivity(LiveCustomActivityBean bean) {
        if (bean == null || bean.mScriptBean == null) {
            return;
        }
        LashouSubscriptTangramBean icon = new LashouSubscriptTangramBean();
        icon.activity_id = bean.mScriptBean.activity_id;
        icon.mScriptBean = bean.mScriptBean;
        icon.templateUrl = bean.mScriptBean.templateUrl;
        icon.iconData = bean.mScriptBean.iconData;
        addTangram(icon);
    }

    /** Chats about the room's activities (a message naming an icon refreshes the column). */
    public void dispatchChat(BaseChat chat) {
        if (chat != null && (roomId == null || chat.roomId == null || roomId.equals(chat.roomId))) {
            refresh();
        }
    }

    public void addPushActivity(LashouPushActivityBean bean) {
        if (bean != null) {
            pushActivities.add(bean);
        }
    }

    /** Shows "more" when the icons don't all fit. */
    public void refresh() {
        pager.rebuild();
        moreButton.setVisibility(enabled && pager.getIconCount() > MAX_SHOWN ? VISIBLE : GONE);
    }

    public void setShow(boolean show) {
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /** A new room (roomId): the last room's icons and activities go. */
    public void reset(String roomId) {
        if (!TextUtils.equals(this.roomId, roomId)) {
            pager.clear();
            pushActivities.clear();
            redPacketContainer.removeAllViews();
            moreButton.setVisibility(GONE);
        }
        this.roomId = roomId;
    }

    public void release(String roomId) {
        reset(null);
        authorId = null;
    }
}
