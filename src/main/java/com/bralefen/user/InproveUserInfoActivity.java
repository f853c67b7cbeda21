package com.bralefen.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralefen.base.BaseActivity;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.kailin.yohoo.R;

import java.lang.ref.WeakReference;

/**
 * Asks a newly signed-in user for the nickname the profile lacks.
 */
public class InproveUserInfoActivity extends BaseActivity {
    static final String KEY_NICKNAME = "user_nickname";

    /** The screen that opened the page last; it waits for that page's result. */
    private static WeakReference<Activity> askedBy;

    /**
     * Opens the page for a result when the signed-in user has no nickname yet; false when there
     * is nothing to ask. A screen that asks again (the start screen asks on its timer and on the
     * user's refresh, as it hands on to the main screen once from both) gets no second page.
     */
    public static boolean startIfNeeded(Activity activity, int requestCode) {
        if (!UserUtilsLite.isLogin() || !TextUtils.isEmpty(PreferenceManagerLite.getString(KEY_NICKNAME))) {
            return false;
        }
        if (askedBy == null || askedBy.get() != activity) {
            askedBy = new WeakReference<>(activity);
            activity.startActivityForResult(new Intent(activity, InproveUserInfoActivity.class), requestCode);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nickname = new EditText(this);
        nickname.setHint(R.string.improve_nickname_hint);
        Button save = new Button(this);
        save.setText(R.string.improve_save);
        save.setOnClickListener(v -> {
            String name = nickname.getText().toString().trim();
            if (name.isEmpty()) {
                return;
            }
            PreferenceManagerLite.setString(KEY_NICKNAME, name);
            PreferenceManagerLite.setUserInfoImproved(true);
            PreferenceManager.setCheckedUserInfo(UserUtilsLite.getUserId());
            setResult(RESULT_OK);
            finish();
        });
        layout.addView(nickname);
        layout.addView(save);
        setContentView(layout);
    }
}
