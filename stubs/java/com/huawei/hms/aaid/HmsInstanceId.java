/*
 * Stand-in for Huawei HMS Push (can't be had here): hands back a push token for an app id, derived
 * from the app id and the device; no app id is an error, as with HMS.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException(907135000, "app id is empty");
        }
        return "hms_" + Integer.toHexString((appId + "|" + scope + "|" + Build.FINGERPRINT).hashCode());
    }
}
