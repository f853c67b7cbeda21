/*
 * Fetches the host map from the server, builds a new map and fills it completely before assigning
 * it to requestHostMap.
 */
package com.bralefen.utils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host replacements (host or host pattern → host) that the server hands out; HostErrorCounter
 * applies them to request addresses.
 */
public class ReplaceNetHostUtils {
    /**
     * volatile so that other threads see the map assigned in onResponse; it stays empty until the
     * first successful update.
     */
    public static volatile Map<String, String> requestHostMap = new LinkedHashMap<>();

    public static void update() {
        HttpClient.addRequest(new JsonRequest(HttpConstant.Other.HOST_MAP, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // A response without a data object leaves the current map in place.
                if (data == null) {
                    return;
                }
                Map<String, String> map = new LinkedHashMap<>();
                Iterator<String> hosts = data.keys();
                while (hosts.hasNext()) {
                    String host = hosts.next();
                    // Each key of data maps to its value as text, in the order the JSON object
                    // yields its keys.
                    map.put(host, data.optString(host));
                }
                requestHostMap = map;
            }

            // On failure the previous map is kept.
            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
            }
        }));
    }
}
