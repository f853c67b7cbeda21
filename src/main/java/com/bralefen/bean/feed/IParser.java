package com.bralefen.bean.feed;

import org.json.JSONObject;

/**
 * Turns the "data" object of an answer into a bean; ModelAdapterRequest calls it on the worker
 * thread.
 */
public interface IParser<T> {
    T parse(JSONObject data);
}
