/*
 * Persists and reads the device's last known location in PreferenceManagerLite as strings:
 * coordinates under "lat" and "lng", address parts under "Location_*" keys. Setters and
 * saveAddress write these keys and the getters read them back. Coordinates go through
 * String.valueOf on write and Double.valueOf on read.
 */
package com.bralefen.location;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

public class Location {
	public static double getLatitude() {
		String  locationStr = PreferenceManagerLite.getString("lat");
		double result = 0d;
		// A missing or unparsable value (null, "abc") throws inside valueOf and is swallowed, so
		// callers get 0.0 rather than an exception. An unset location therefore also reads as 0.0.
		try {
			result = Double.valueOf(locationStr);
		} catch(Exception e) {

		}
		return result;
	}
	public static String getCity() {
		return PreferenceManagerLite.getString("Location_city");
	}
	public static String getDistrict() {
		return PreferenceManagerLite.getString("Location_district");
	}
	public static String getLocationText() {
		return PreferenceManagerLite.getString("Location_loc");
	}
	public static String getProvince() {
		return PreferenceManagerLite.getString("Location_province");

	}
	public static double getLongitude() {
		String locationStr = PreferenceManagerLite.getString("lng");
		double result = 0d;
		try {
			result = Double.valueOf(locationStr);
		} catch(Exception e) {

		}
		return result;
	}

    public static String getCityName(){
        String province = PreferenceManagerLite.getString("Location_province");
        String city = PreferenceManagerLite.getString("Location_city");
        // When the province contains any of the five listed names, only the city is returned.
        // Otherwise province and city are joined with no separator, so province "A" and city "B"
        // give "AB".
        if (province.contains("北京")||province.contains("深圳")||province.contains("上海")||province.contains("重庆")||province.contains("天津")){
            province = "";
        }

        return province+city;
    }

    public static void setLatitude(double latitude) {
        PreferenceManagerLite.setString("lat", String.valueOf(latitude));
    }

	public static void setDetailAddress(String address){
		PreferenceManagerLite.setString("Location_detail",address);
	}

	/**
	 * Every part is written on each call, and null or empty input stores "", so any earlier value
	 * under that key is overwritten.
	 */
	public static void saveAddress(String province, String city, String district, String loc,
								   String ip) {

		if (TextUtils.isEmpty(province)) {
			PreferenceManagerLite.setString("Location_province", "");
		} else {
			PreferenceManagerLite.setString("Location_province", province);
		}
		if (TextUtils.isEmpty(city)) {
			PreferenceManagerLite.setString("Location_city", "");
		} else {
			PreferenceManagerLite.setString("Location_city", city);
		}
		if (TextUtils.isEmpty(district)) {
			PreferenceManagerLite.setString("Location_district", "");
		} else {
			PreferenceManagerLite.setString("Location_district", district);
		}
		if (TextUtils.isEmpty(loc)) {
			PreferenceManagerLite.setString("Location_loc", "");
		} else {
			PreferenceManagerLite.setString("Location_loc", loc);
		}
		if (TextUtils.isEmpty(ip)) {
			PreferenceManagerLite.setString("Location_ip", "");
		} else {
			PreferenceManagerLite.setString("Location_ip", ip);
		}

	}

    public static void setLongitude(double lng) {
        PreferenceManagerLite.setString("lng", String.valueOf(lng));
    }

}
