/*
 * Stand-in for the 360 location SDK (com.qihu.mobile.lbs), which cannot be had: see
 * QHLocationManager.
 */
package com.qihu.mobile.lbs.location;

/**
 * How the client locates: v(true) asks for the address with the fix, u(interval ms) the update
 * interval (-1: one fix).
 */
public class QHLocationClientOption {
    boolean needAddress;
    long interval;

    public void v(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void u(long interval) {
        this.interval = interval;
    }
}
