/*
 * Stand-in for the 360 location SDK (com.qihu.mobile.lbs), which cannot be had: see
 * QHLocationManager. Member names are those the app calls.
 */
package com.qihu.mobile.lbs.location;

import android.os.Bundle;

/**
 * Hears the location client: a(error code) on failure, b(fix) on a fix.
 */
public interface IQHLocationListener {
    void a(int errorCode);

    void b(QHLocation location);

    void onStatusChanged(String provider, int status, Bundle extras);
}
