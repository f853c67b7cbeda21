package com.bralefen.lashou.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity icons ("subscripts") of a live room, one under the other. The listener hears the
 * icon list and each icon as it arrives, so the "more" dialog can show the same icons.
 */
public class ActivitySubscriptViewPager extends LinearLayout {

    public interface OnGetNewShowIconListListener {
        void onIconList(List<Icon_list> list);

        void onDefaultBean(LashouSubscriptDefaultBean bean);

        void onTangramBean(LashouSubscriptTangramBean bean);

        void onH5Added(String url);

        void onIconListChanged(List<Icon_list> list);

        void onH5Removed(String url);
    }

    private OnGetNewShowIconListListener listener;
    private final List<LiveRoomConfigBean.IconBean> icons = new ArrayList<>();
    private final List<Icon_list> iconList = new ArrayList<>();

    public ActivitySubscriptViewPager(Context context) {
        this(context, null);
    }

    public ActivitySubscriptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(OnGetNewShowIconListListener listener) {
        this.listener = listener;
    }

    /** The room's icons from its config (null: none); the listener hears their pages go and come. */
    public void setIcons(List<LiveRoomConfigBean.IconBean> list) {
        for (LiveRoomConfigBean.IconBean icon : icons) {
            if (listener != null && !TextUtils.isEmpty(icon.url)) {
                listener.onH5Removed(icon.url);
            }
        }
        icons.clear();
        if (list != null) {
            icons.addAll(list);
        }
        for (LiveRoomConfigBean.IconBean icon : icons) {
            if (listener != null && !TextUtils.isEmpty(icon.url)) {
                listener.onH5Added(icon.url);
            }
        }
        rebuild();
    }

    public int getIconCount() {
        return icons.size() + iconList.size();
    }

    /** A tangram icon arrived: kept with the others and handed to the listener. */
    public void addTangram(LashouSubscriptTangramBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.mScriptBean != null) {
            iconList.add(bean.mScriptBean);
            if (listener != null) {
                listener.onIconListChanged(new ArrayList<>(iconList));
            }
        }
        if (listener != null) {
            listener.onTangramBean(bean);
        }
    }

    /** Draws one view per config icon. */
    public void rebuild() {
        removeAllViews();
        for (LiveRoomConfigBean.IconBean icon : icons) {
            TextView view = new TextView(getContext());
            view.setTextColor(Color.WHITE);
            view.setText(TextUtils.isEmpty(icon.id) ? "" : icon.id);
            addView(view);
        }
        if (listener != null) {
            listener.onIconList(new ArrayList<>(iconList));
        }
    }

    public void clear() {
        for (LiveRoomConfigBean.IconBean icon : icons) {
            if (listener != null && !TextUtils.isEmpty(icon.url)) {
                listener.onH5Removed(icon.url);
            }
        }
        icons.clear();
        iconList.clear();
        removeAllViews();
    }
}
