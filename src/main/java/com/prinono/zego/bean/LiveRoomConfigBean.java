package com.prinono.zego.bean;

import android.text.TextUtils;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The room's display config from the server: the icons (subscripts) shown on the room.
 */
public class LiveRoomConfigBean extends BaseBean {

    /** One icon of the room: its picture, where a tap goes, and its place in the row. */
    public static class IconBean extends BaseBean {
        public String id;
        public String icon;
        public String url;
        public int sort;
    }

    public List<IconBean> icon_list;

    /**
     * Makes the icon list ready to show: icons without a picture are dropped and the rest are
     * ordered by sort.
     */
    public void handleUserIcon() {
        if (icon_list == null) {
            return;
        }
        List<IconBean> icons = new ArrayList<>(icon_list);
        Iterator<IconBean> it = icons.iterator();
        while (it.hasNext()) {
            IconBean icon = it.next();
            if (icon == null || TextUtils.isEmpty(icon.icon)) {
                it.remove();
            }
        }
        Collections.sort(icons, (a, b) -> Integer.compare(a.sort, b.sort));
        icon_list = icons;
    }
}
