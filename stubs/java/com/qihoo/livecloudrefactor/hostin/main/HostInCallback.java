/*
 * Stand-in for the event hub of the Qihoo LiveCloud RTC ("host-in") SDK, which can't be had here:
 * the listeners added get every event the WorkerThread's channel reports.
 */
package com.qihoo.livecloudrefactor.hostin.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostInCallback {
    private static final HostInCallback INSTANCE = new HostInCallback();

    private final List<HostInCallBackEvent> events = new CopyOnWriteArrayList<>();

    public static HostInCallback getInstance() {
        return INSTANCE;
    }

    /** Adding a listener twice keeps one entry. */
    public void addCallBack(HostInCallBackEvent event) {
        if (event != null && !events.contains(event)) {
            events.add(event);
        }
    }

    public void removeCallBack(HostInCallBackEvent event) {
        events.remove(event);
    }

    /** The listeners now added, for the worker to report to. */
    List<HostInCallBackEvent> events() {
        return events;
    }
}
