package com.bralefen.home.channels.city

import com.bralefen.main.explore.activity.CityIconManager

/**
 * The city category's request for the location permission; Listener is told of the city icon
 * it leads to.
 */
class LocationPermissionRequestView {
    interface Listener {
        /** The city icon changed (null: none), from a push or from the user's answer. */
        fun onCityIconChanged(bean: CityIconManager.CityIconBean?, fromPush: Boolean)
    }
}
