/*
 * Sends one GET request with the wanted keys joined by commas and copies each entry of the
 * response's data object into preferences under its own name. The fetched flag limits this to one
 * request per run.
 */
package com.bralefen.cloudcontrol;

import android.text.TextUtils;

import com.bralefen.cover.CoverMultiManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.JsonRequest;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Fetches server-controlled settings and stores each under its own name, where the app reads it.
 */
public class ControlManager {
    private static final ControlManager INSTANCE = new ControlManager();
    /**
     * Set before the answer arrives, so repeat calls send nothing while it is pending; a failure
     * clears it so a later call tries again.
     */
    private boolean fetched;

    public static ControlManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks once per run unless forced. With store off, the answer is only fetched, not kept.
     */
    public void request(String[] keys, boolean force, final boolean store) {
        if (fetched && !force) {
            return;
        }
        fetched = true;
        JsonRequest request = new JsonRequest(HttpConstant.Other.CLOUD_CONTROL, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (data == null || !store) {
                    return;
                }
                Iterator<String> names = data.keys();
                while (names.hasNext()) {
                    String key = names.next();
                    Object value = data.opt(key);
                    // Only Integer values are stored as int; anything else is stored as its
                    // String.valueOf text, so true becomes "true" and a nested object its JSON
                    // text.
                    if (value instanceof Integer) {
                        PreferenceManagerLite.setInt(key, (Integer) value);
                    } else {
                        PreferenceManagerLite.setString(key, String.valueOf(value));
                    }
                }
                // Covers are downloaded again only when this response carried cover_list.
                if (data.has("cover_list")) {
                    new CoverMultiManager().downloadCovers();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                fetched = false;
            }
        });
        request.addGetParameter("keys", TextUtils.join(",", keys));
        HttpClient.addRequest(request);
    }
}
