/*
 * A single shared instance shows a pushed knight-group notice as a plain AlertDialog over the
 * activity in front, titled with the bean's name.
 */
package com.bralefen.knightgroup.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.push.bean.KnightGroupBefallingBean;

/**
 * Tells the user, over the screen in front, that a knight group has arrived (push 251).
 */
public class KnightGroupNoticeDialogMananger {
    public static final String TAG = "KnightGroupNotice";
    private static final KnightGroupNoticeDialogMananger INSTANCE = new KnightGroupNoticeDialogMananger();

    public static KnightGroupNoticeDialogMananger getInstance() {
        return INSTANCE;
    }

    public void show(KnightGroupBefallingBean bean) {
        Activity activity = BaseApplication.getInstance() == null ? null
                : BaseApplication.getInstance().getWeakCurrentActivity();
        // Without a live front activity there is no window for the dialog, so the notice is
        // dropped, not queued.
        if (activity == null || activity.isFinishing() || bean == null) {
            return;
        }
        // content is shown when it has text; mText is used when content is null or empty.
        String text = TextUtils.isEmpty(bean.content) ? bean.mText : bean.content;
        new AlertDialog.Builder(activity)
                .setTitle(bean.name)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
