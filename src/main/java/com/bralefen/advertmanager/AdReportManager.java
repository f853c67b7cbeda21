/*
 * Sends one report to the ad server for each call to report, through the shared singleton. Each
 * call builds a POST request with the event, the position as text, the optional user id and the ad
 * parameter, and queues it on HttpClient without waiting for an answer.
 */
package com.bralefen.advertmanager;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.lidroid.xutils.BaseBean;

/**
 * Reports what the user does with an ad (a cover, a banner) to the ad server.
 */
public class AdReportManager {
    public static final String EVENT_CLICK = "click";
    private static final AdReportManager INSTANCE = new AdReportManager();

    public static AdReportManager getInstance() {
        return INSTANCE;
    }

    public void report(String event, int position, String uid, String adParam) {
        ModelRequest<BaseBean> request = new ModelRequest<>(1, HttpConstant.Other.AD_REPORT, null);
        request.addPostParameter("event", event);
        request.addPostParameter("position", String.valueOf(position));
        // A null uid leaves the field out of the request entirely, while adParam is added as
        // given.
        if (uid != null) {
            request.addPostParameter("uid", uid);
        }
        request.addPostParameter("ad_param", adParam);
        HttpClient.addRequest(request);
    }
}
