package com.bralefen.network.Request;

import org.json.JSONObject;

/**
 * A JsonRequestListener that also sees a successful answer on the worker thread, before
 * onResponse.
 */
public interface JsonAsyncRequestListener extends JsonRequestListener {
    void onAsyncResponse(JSONObject response);
}
