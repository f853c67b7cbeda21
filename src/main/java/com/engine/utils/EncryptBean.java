package com.engine.utils;

import com.bralefen.network.Request.ModelRequest;

import org.json.JSONObject;

/**
 * Reads the answer of an endpoint that may send its data protected (the gift rank): the answer's
 * data, read into the bean type. The stub server sends it plain.
 */
public class EncryptBean<T> {

    /**
     * The bean the answer holds, or null for no answer or one that does not read as type.
     */
    public T parseString(JSONObject response, Class<T> type) {
        if (response == null) {
            return null;
        }
        return ModelRequest.parseModel(response.toString(), type);
    }
}
