/*
 * Collects a room's activity icons, a plain and a tangram subscript bean, and page urls through
 * setters, and only on show() turns them into one list of strings for an AlertDialog. The setters
 * just store state, so a change made while the dialog is open appears on the next show().
 * dismiss() drops the dialog reference so that show() can build a new one.
 */
package com.bralefen.lashou.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.prinono.zego.bean.Icon_list;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" dialog of a room's activity icons: every icon and activity page of the room, the
 * ones that don't fit the room's icon column included.
 */
public class ActivitySubscriptMoreDialog {
    private final Activity activity;
    /**
     * Filled by setIconList with the given items, so later changes to the caller's list do not
     * reach this one.
     */
    private final List<Icon_list> iconList = new ArrayList<>();
    private final List<String> h5Urls = new ArrayList<>();
    private LashouSubscriptDefaultBean defaultBean;
    private LashouSubscriptTangramBean tangramBean;
    private AlertDialog dialog;

    public ActivitySubscriptMoreDialog(Activity activity) {
        this.activity = activity;
    }

    public void setIconList(List<Icon_list> list) {
        iconList.clear();
        if (list != null) {
            iconList.addAll(list);
        }
    }

    public void setDefaultBean(LashouSubscriptDefaultBean bean) {
        this.defaultBean = bean;
    }

    public void setTangramBean(LashouSubscriptTangramBean bean) {
        this.tangramBean = bean;
    }

    public void addH5Url(String url) {
        // Null and repeated urls are ignored, so each page is listed once.
        if (url != null && !h5Urls.contains(url)) {
            h5Urls.add(url);
        }
    }

    public void removeH5Url(String url) {
        h5Urls.remove(url);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Lists the room's activities: its icons by id, then its pages. */
    public void show() {
        // Also returns while a dialog is open, so repeated calls never stack a second dialog on
        // the first.
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        List<String> items = new ArrayList<>();
        for (Icon_list icon : iconList) {
            items.add(icon.activity_id);
        }
        // A bean's id is added only if no icon already lists it; e.g. icons a and b, a default
        // bean b and a tangram bean c give a, b, c, followed by the urls.
        if (defaultBean != null && defaultBean.activity_id != null && !items.contains(defaultBean.activity_id)) {
            items.add(defaultBean.activity_id);
        }
        if (tangramBean != null && tangramBean.activity_id != null && !items.contains(tangramBean.activity_id)) {
            items.add(tangramBean.activity_id);
        }
        items.addAll(h5Urls);
        // The items get a null click listener, so choosing one runs no action of this class.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("更多活动")
                .setItems(items.toArray(new String[0]), null)
                .show();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when nothing was showing, so isShowing() reports false and the next show()
        // creates a fresh dialog.
        dialog = null;
    }
}
