/*
 * Stand-in for the 360 location SDK (com.qihu.mobile.lbs), which cannot be had: see
 * QHLocationManager.
 */
package com.qihu.mobile.lbs.location;

/**
 * One fix: coordinates and, when asked for, the address.
 */
public class QHLocation {
    private final double latitude;
    private final double longitude;
    private final LocAddress address;

    QHLocation(double latitude, double longitude, LocAddress address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LocAddress getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
