package com.bralefen.main.activedialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.PushActiveDialogBean;

/**
 * Opens an activity dialog pushed by the server (types 2001, 2002): its scheme, over the screen in
 * front. While another dialog is showing it waits, unless forced, and opens when asked again.
 */
public class ActiveDialogManager {
    private static final ActiveDialogManager INSTANCE = new ActiveDialogManager();

    private PushActiveDialogBean pending;

    public static ActiveDialogManager getInstance() {
        return INSTANCE;
    }

    public void show(PushActiveDialogBean bean, boolean force) {
        if (bean == null || TextUtils.isEmpty(bean.scheme)) {
            return;
        }
        Activity activity = BaseApplication.getInstance() == null ? null
                : BaseApplication.getInstance().getWeakCurrentActivity();
        if (activity == null || activity.isFinishing()
                || (!force && DialogDisturbWatcher.getInstance().isDialogShowing())) {
            pending = bean;
            return;
        }
        pending = null;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.scheme));
        intent.setPackage(activity.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
