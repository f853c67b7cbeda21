/*
 * Stand-in for the ByteDance AppLog (Finder / DataRangers) analytics SDK, which no public registry
 * serves: see AppLog. Member names are those the app calls.
 */
package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Hears the SDK's identity data: a(device id, install id, ssid) once loaded; b(...) when they
 * change; c/d/e for remote settings and A/B configs.
 */
public interface IDataObserver {
    void a(String did, String iid, String ssid);

    void b(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid);

    void c(String key, String value);

    void d(boolean changed, JSONObject config);

    void e(boolean changed, JSONObject abConfig);
}
