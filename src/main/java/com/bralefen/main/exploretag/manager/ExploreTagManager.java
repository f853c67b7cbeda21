package com.bralefen.main.exploretag.manager;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;

/**
 * The home page's categories (explore tags), fetched at start and kept for the home page.
 */
public class ExploreTagManager {
    static final String KEY_CATEGORIES = "explore_tag_categories";

    public static void preload() {
        HttpClient.addRequest(new JsonRequest(HttpConstant.FEED.CATEGORY_LIST, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                if (json != null && json.optJSONArray("data") != null) {
                    PreferenceManagerLite.putString(KEY_CATEGORIES, json.optJSONArray("data").toString());
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
            }
        }));
    }
}
