package com.bralefen.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.bralefen.base.BaseActivity;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.ToastUtils;
import com.engine.utils.JSONUtils;
import com.kailin.yohoo.R;

import org.json.JSONObject;

/**
 * The login page that screens needing a signed-in user send guests to: the server signs the mobile
 * number in (with the extra bind_mobile, binds it to the signed-in user). The sign-in is kept as the
 * app keeps one, a new user then meets the first-login page, and the page finishes with RESULT_OK.
 */
public class LoginActivity extends BaseActivity {
    private static final int REQUEST_IMPROVE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText mobile = findViewById(R.id.login_mobile);
        findViewById(R.id.login_button).setOnClickListener(v -> login(mobile.getText().toString().trim()));
    }

    /**
     * An empty or malformed number (not 11 digits from 1) is refused here, with no request.
     */
    private void login(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            ToastUtils.showToastRes(this, R.string.login_mobile_invalid);
            return;
        }
        JsonRequest request = new JsonRequest(HttpRequest.POST, HttpConstant.Login.LOGIN, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                signedIn(response.optJSONObject("data"));
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
                ToastUtils.showToast(LoginActivity.this, errmsg);
            }
        });
        request.addPostParameter("mobile", mobile);
        if (getIntent().getBooleanExtra("bind_mobile", false)) {
            request.addPostParameter("bind", "1");
        }
        HttpClient.addRequest(request);
    }

    private void signedIn(JSONObject data) {
        AuchorMeBean user = JSONUtils.fromJson(AuchorMeBean.class, data.toString());
        UserUtils.clearUserPrefs(0);
        PreferenceManagerLite.setString("uid", user.uid);
        UserUtils.saveUserBean(user);
        UserUtils.setNew(data.optBoolean("isnew"));
        if (UserUtils.isNew() && InproveUserInfoActivity.startIfNeeded(this, REQUEST_IMPROVE)) {
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMPROVE) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
