/*
 * Stand-in for the 360 location SDK (com.qihu.mobile.lbs), which cannot be had: see
 * QHLocationManager.
 */
package com.qihu.mobile.lbs.location;

/**
 * The address of a fix: m() province (i() its fallback, the region), h() city, l() district,
 * b() full description, o() street, f() street number.
 */
public class LocAddress {
    final String province;
    final String city;
    final String district;
    final String street;
    final String number;

    LocAddress(String province, String city, String district, String street, String number) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.number = number;
    }

    public String m() {
        return province;
    }

    public String i() {
        return province;
    }

    public String h() {
        return city;
    }

    public String l() {
        return district;
    }

    public String b() {
        return province + city + district + street + number;
    }

    public String o() {
        return street;
    }

    public String f() {
        return number;
    }

    @Override
    public String toString() {
        return b();
    }
}
