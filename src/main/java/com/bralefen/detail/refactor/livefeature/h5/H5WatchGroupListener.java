package com.bralefen.detail.refactor.livefeature.h5;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room side of the H5 layer over a live room: commands and requests from the page, and the
 * room state it asks for.
 */
public interface H5WatchGroupListener {
    void showChatDialog(JSONObject data);

    void onInvisibleExit();

    void updateDanmaku(JSONObject data);

    boolean isLoaded();

    void resetViews();

    JSONObject handleRequest(JSONObject data) throws JSONException;

    void showWindow(String uid, int relay, int charm, int rPlayGiftLimit, int studyGiftLimit);

    void onProomCommand(JSONObject data);

    void disableFeatures(JSONObject data);

    void onConfig(JSONObject data);

    boolean isPk();

    JSONObject handleCommand(JSONObject data);

    void setDisplayWindow(int nDisplayWindow, boolean zoomable);

    void showPanel();

    void openUrl(String url, String from);

    JSONObject handleData(JSONObject data) throws JSONException;

    void onEvent(String eventId, String eventInfo);

    void openGift();

    void onTrack(String eventId, String eventInfo);

    void lockScroll();

    QHLiveCloudHostInEngine getHostInEngine();
}
