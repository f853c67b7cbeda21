package com.bralefen.main.explore.activity;

/**
 * The city icon of the home and nearby pages and the events about it.
 */
public class CityIconManager {

    /**
     * A city icon: its title (the city's name).
     */
    public static class CityIconBean {
        public String title;
    }

    /**
     * Asks the home page to show another city icon.
     */
    public static class ChangeCityIconBean {
        public final CityIconBean cityIconBean;

        public ChangeCityIconBean(CityIconBean cityIconBean) {
            this.cityIconBean = cityIconBean;
        }
    }

    /**
     * Posted on the event bus when the user answered the location permission request: granted
     * (success) or not, with the city icon it was asked for, if any.
     */
    public static class RequestLocationPermissionChange {
        public final CityIconBean bean;
        public final boolean success;

        public RequestLocationPermissionChange(CityIconBean bean, boolean success) {
            this.bean = bean;
            this.success = success;
        }
    }
}
