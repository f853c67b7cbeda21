/*
 * Sends json as the UTF-8 application/json body of a POST, with null sent as an empty body.
 */
package com.bralefen.network.Request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST whose body is the given JSON text.
 */
public class JsonPostRequest extends JsonRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String json;

    public JsonPostRequest(String url, JsonRequestListener listener, String json) {
        super(POST, url, listener);
        this.json = json;
    }

    @Override
    protected RequestBody postBody() {
        // An empty body still carries the JSON content type.
        return RequestBody.create(JSON, json != null ? json : "");
    }
}
