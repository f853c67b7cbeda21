/*
 * Reports the registration and unregistration of a device push token to the server through the
 * push-init registration callback. Both methods send push_channel and pushid to the same
 * PUSH_REGISTER endpoint; unregistering sends an empty pushid. Responses are only logged, and
 * every exception is caught and logged, so a failure never reaches the caller.
 */
package com.bralefen.push;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.utils.LivingLog;

public  class ThirdParthRegisterUserCallBack implements PushInitManager.RegisterUserCallBack {

    private static final String TAG="ThirdParthRegister";

    /**
     * 原生token上报
     */
    @Override
    public void onChannelRegistered(final String push_channel, final  String registerId){
        try {
            LogManagerLite.getInstance().i(TAG, String.format("onRegisterSystemChannel channel:%s,registerId:%s", push_channel,registerId));
            // The listener does nothing with a non-empty response except log it; an empty response
            // is handed on to onFailure.
            HttpListener listener = new HttpListener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        LogManagerLite.getInstance().i(TAG, String.format("onRegisterSystemChannel onResponse %s", response));
                        if(TextUtils.isEmpty(response)) {
                            // Passing null makes onFailure log the null error and return early, so
                            // an empty response leaves only log lines.
                            onFailure(null);
                            return;
                        }
                    }catch (Exception e){
                        LogManagerLite.getInstance().i(TAG, "onRegisterSystemChannel err:"+e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    try{
                        LogManagerLite.getInstance().i(TAG, String.format("onRegisterSystemChannel onFailure e:"+error));
                        if(error==null) {
                            return;
                        }
                        LogManagerLite.getInstance().i(TAG, String.format("onRegisterSystemChannel onFailure %s", error.getMessage()));
                    }catch (Exception e){
                        LogManagerLite.getInstance().i(TAG, "onRegisterSystemChannel err1:"+e.getLocalizedMessage());
                    }

                }
            };
            // The request is only built and queued; the result arrives later through the listener,
            // not in this method.
            HttpRequest<String> request = new StringRequest(1, HttpConstant.Other.PUSH_REGISTER, listener);
            request.addPostParameter("push_channel", push_channel);
            // The token goes under the key "pushid", and the channel name under "push_channel", so
            // the server can link the token to that push channel.
            request.addPostParameter("pushid", registerId);
            LivingLog.e(TAG, String.format("channel:%s,push_channel:%s", push_channel,registerId));
            HttpClient.addRequest(request);
        }catch (Exception e){
            LogManagerLite.getInstance().i(TAG, "onRegisterSystemChannel err2:"+e.getLocalizedMessage());
        }
    }

    /**
     * 原生推送反注册上报
     */
    @Override
    public void onChannelUnregistered(final  String push_channel){
        try {
            LogManagerLite.getInstance().i(TAG, String.format("onUnRegisterSystemChannel channel:%s", push_channel));
            HttpListener listener = new HttpListener<String>() {
                @Override
                public void onResponse(String response) {
                    LogManagerLite.getInstance().i(TAG, String.format("onUnRegisterSystemChannel onResponse %s", response));
                    // As in registration, an empty response goes to onFailure with a null error,
                    // which here is logged as "null".
                    if (TextUtils.isEmpty(response)) {
                        onFailure(null);
                        return;
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    LogManagerLite.getInstance().i(TAG, String.format("onUnRegisterSystemChannel onFailure %s", error));
                }
            };
            HttpRequest<String> request = new StringRequest(1, HttpConstant.Other.PUSH_REGISTER, listener);
            request.addPostParameter("push_channel", push_channel);
            // An empty pushid for the channel is what marks it as unregistered, since the endpoint
            // is the same one used to register.
            request.addPostParameter("pushid", "");
            LogManagerLite.getInstance().i(TAG, String.format("channel:%s", push_channel));
            HttpClient.addRequest(request);
        }catch (Exception e){
            LogManagerLite.getInstance().i(TAG, "onUnRegisterSystemChannel err:"+e.getLocalizedMessage());
        }

    }
}
