/*
 * Shows the current account as its nickname and display uid, or a fixed label for a guest, above
 * one button. Tapping the button signs out through AccountManager. If the screen was opened with
 * fromLive, it also posts an event that finishes WatchesListActivity. It then opens the login page
 * and closes itself.
 */
package com.bralefen.me.accountswitch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dispatch.FinishActivityEvent;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;

/**
 * Switching account: shows the signed-in account; "switch" signs it out and opens the login page
 * for the other account. Opened from a live room (fromLive) it closes the room's caller too.
 */
public class AccountSwitchActivity extends BaseActivity {
    public static final String EXTRA_FROM_LIVE = "from_live";

    public static void start(Activity activity, boolean fromLive) {
        // A null caller is ignored, so callers need no check of their own.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AccountSwitchActivity.class);
        intent.putExtra(EXTRA_FROM_LIVE, fromLive);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView current = new TextView(this);
        current.setText(UserUtilsLite.isLogin()
                ? UserUtilsLite.getNickname() + " (" + UserUtilsLite.getDisplayUid() + ")"
                : "\u672a\u767b\u5f55");
        box.addView(current);
        Button switchButton = new Button(this);
        switchButton.setText("\u5207\u6362\u8d26\u53f7");
        switchButton.setOnClickListener(v -> {
            AccountManager.getInstance().logout();
            // Read from this screen's own intent when the button is tapped. A missing extra means
            // false, so only start(…, true) closes the watch list.
            if (getIntent().getBooleanExtra(EXTRA_FROM_LIVE, false)) {
                EventBusManager.getInstance().getBus().post(new FinishActivityEvent(WatchesListActivity.class));
            }
            ActivityJumpUtils.jumpLoginActivity(this);
            // Finishing removes this screen, so backing out of the login page does not return to
            // an account that is already signed out.
            finish();
        });
        box.addView(switchButton);
        setContentView(box);
    }
}
