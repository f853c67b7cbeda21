package com.bralefen.embroidered;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The answer to accepting an embroidered ball. The invite screen has closed by then (the user is
 * on the way into the room), so a refusal from the server (the ball taken or gone) is shown as a
 * toast over whatever screen is in front.
 */
public class JoinEmbroiderBallAccept implements JsonRequestListener {
    private static final String TAG = "JoinEmbroiderBall";

    @Override
    public void onResponse(JSONObject response) {
        LivingLog.log(TAG, "joined: " + response);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
        LivingLog.log(TAG, "join failed: " + errno + " " + errmsg);
        if (errno != 0 && !TextUtils.isEmpty(errmsg)) {
            ToastUtils.showToast(AppEnvLite.getContext(), errmsg);
        }
    }
}
