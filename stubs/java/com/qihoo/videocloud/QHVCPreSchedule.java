/*
 * Stand-in for the Qihoo video cloud pre-scheduling call (it resolves a stream's play address
 * before the stream is opened), which can't be had here: it keeps, per stream sn, the request
 * made, so a later open finds it scheduled.
 */
package com.qihoo.videocloud;

import java.util.HashMap;
import java.util.Map;

public class QHVCPreSchedule {

    /** One pre-schedule request: the business type, channel, user and sign given. */
    public static class Request {
        public final int type;
        public final String sn;
        public final String channel;
        public final String uid;
        public final String usign;

        Request(int type, String sn, String channel, String uid, String usign) {
            this.type = type;
            this.sn = sn;
            this.channel = channel;
            this.uid = uid;
            this.usign = usign;
        }
    }

    private static final Map<String, Request> scheduled = new HashMap<>();

    /** Schedules stream sn; 0 when taken, -1 when sn is empty. */
    public static synchronized int schedulePreDoscheduling(int type, String sn, String channel, String uid, String usign) {
        if (sn == null || sn.isEmpty()) {
            return -1;
        }
        scheduled.put(sn, new Request(type, sn, channel, uid, usign));
        return 0;
    }
}
