package com.bralefen.network.Request;

import com.bralefen.network.HttpError;

import org.json.JSONObject;

/**
 * Callback of a JsonRequest; both methods run on the main thread and get the whole answer.
 */
public interface JsonRequestListener {
    void onResponse(JSONObject response);

    void onFailure(HttpError error, int errno, String errmsg, JSONObject response);
}
