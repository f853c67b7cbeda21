/*
 * Requests the channel list each time load() is called and publishes it by replacing the volatile
 * channels field, so readers on other threads see either the previous list or a complete new one.
 * A failed request or a response without a data array keeps the previous list.
 */
package com.bralefen.live;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The live channels (stream lines) that the server offers, loaded at start.
 */
public class LiveChannelManager {
    private static final LiveChannelManager INSTANCE = new LiveChannelManager();
    /**
     * Starts as an immutable empty list and is only ever replaced by a built list, so it is never
     * null.
     */
    private volatile List<String> channels = Collections.emptyList();

    public static LiveChannelManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        HttpClient.addRequest(new JsonRequest(HttpConstant.LIVE.CHANNEL_LIST, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONArray list = json == null ? null : json.optJSONArray("data");
                if (list == null) {
                    return;
                }
                List<String> loaded = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    loaded.add(list.optString(i));
                }
                // The list is filled completely before it is assigned, so no reader sees a
                // half-built list.
                channels = loaded;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
            }
        }));
    }
}
