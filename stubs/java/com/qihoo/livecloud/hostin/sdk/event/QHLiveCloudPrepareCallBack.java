/*
 * Stand-in for the schedule callback of the Qihoo LiveCloud RTC ("host-in") SDK, which can't be
 * had here: errCode 0 with the stream name sn, or an error code and its reason.
 */
package com.qihoo.livecloud.hostin.sdk.event;

import java.util.HashMap;

public interface QHLiveCloudPrepareCallBack {
    void scheduleCallback(int errCode, String sn, HashMap<String, Object> hashMap, String reason);
}
