/*
 * Stand-in for the ByteDance AppLog (Finder / DataRangers) analytics SDK, which no public registry
 * serves: see AppLog. Member names are those the app calls.
 */
package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Hears each event as it is recorded.
 */
public interface IEventObserver {
    void a(String event, JSONObject params);
}
