package com.bralefen.main.exploretag.hot.active;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.bralefen.user.net.UserNetHelper;

/**
 * Asks the user whether to follow someone an activity page suggests, and follows on yes.
 */
public class FollowDialogManager {
    /** Type of the dialog opened by an activity page ("activeFollow"). */
    public static final int TYPE_ACTIVE = 1;

    private static final FollowDialogManager INSTANCE = new FollowDialogManager();

    public static FollowDialogManager getInstance() {
        return INSTANCE;
    }

    public void showDialog(Activity activity, int type, String uid) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(uid)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(type == TYPE_ACTIVE ? "关注TA，不错过TA的精彩活动" : "关注TA")
                .setPositiveButton("关注", (dialog, which) -> UserNetHelper.follow(uid, null))
                .setNegativeButton("取消", null)
                .show();
    }
}
