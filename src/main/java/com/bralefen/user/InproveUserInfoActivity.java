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
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Asks a newly signed-in user for the nickname the profile lacks, and sets it on the server.
 */
public class InproveUserInfoActivity extends BaseActivity {

    /** The screen that opened the page last; it waits for that page's result. */
    private static WeakReference<Activity> askedBy;

    /**
     * Opens the page for a result when the signed-in user has no nickname yet; false when there
     * is nothing to ask. A screen that asks again (the start screen asks on its timer and on the
     * user's refresh, as it hands on to the main screen once from both) gets no second page.
     */
    public static boolean startIfNeeded(Activity activity, int requestCode) {
        if (!UserUtilsLite.isLogin() || !TextUtils.isEmpty(UserUtilsLite.getNickname())) {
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
            save(name);
        });
        layout.addView(nickname);
        layout.addView(save);
        setContentView(layout);
    }

    /** The server takes the nickname; then it is kept as the profile's and the page is done. */
    private void save(String name) {
        JsonRequest request = new JsonRequest(HttpRequest.POST, HttpConstant.Login.MODIFY_NICKNAME, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                UserUtils.setNickname(name);
                PreferenceManagerLite.setUserInfoImproved(true);
                PreferenceManager.setCheckedUserInfo(UserUtilsLite.getUserId());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
                ToastUtils.showToast(InproveUserInfoActivity.this, errmsg);
            }
        });
        request.addPostParameter("nickname", name);
        HttpClient.addRequest(request);
    }
}
