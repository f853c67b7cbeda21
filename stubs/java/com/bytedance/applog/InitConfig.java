/*
 * Stand-in for the ByteDance AppLog (Finder / DataRangers) analytics SDK, which no public registry
 * serves: see AppLog. Member names are those the app calls.
 */
package com.bytedance.applog;

import java.util.List;

/**
 * The SDK's start settings: app id and channel, the send address (A0) and switches; t0 (log)
 * makes the stand-in log each event.
 */
public class InitConfig {
    /**
     * Hears configuration errors.
     */
    public interface ErrorListener {
        void onError(String message, Throwable error);
    }

    final String appId;
    final String channel;
    UriConfig uriConfig;
    boolean logEnabled;
    boolean abEnabled;
    boolean autoPageView;
    boolean readDeviceIds;
    boolean autoClick;
    boolean encrypt;
    boolean mobileDataAsked;
    List<String> ipWhitelist;
    ErrorListener errorListener;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void A0(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    /** Whether AB tests are on. */
    public void r0(boolean on) {
        this.abEnabled = on;
    }

    /** Whether page views are tracked by the SDK. */
    public void q0(boolean on) {
        this.autoPageView = on;
    }

    /** Whether the SDK may read the device's ids. */
    public void p0(boolean on) {
        this.readDeviceIds = on;
    }

    /** Whether clicks are tracked by the SDK. */
    public void x0(boolean on) {
        this.autoClick = on;
    }

    /** Whether the send log is encrypted. */
    public void u0(boolean on) {
        this.encrypt = on;
    }

    /** Whether the SDK logs what it records. */
    public void t0(boolean on) {
        this.logEnabled = on;
    }

    /** The host patterns the SDK may send to. */
    public void s0(List<String> patterns) {
        this.ipWhitelist = patterns;
    }

    public void w0(ErrorListener listener) {
        this.errorListener = listener;
    }

    /** Whether the SDK may send over mobile data only when asked. */
    public void v0(boolean on) {
        this.mobileDataAsked = on;
    }
}
