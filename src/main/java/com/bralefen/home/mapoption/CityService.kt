package com.bralefen.home.mapoption

import com.bralefen.main.explore.activity.CityIconManager

/**
 * The city icon the city category shows.
 */
interface CityService {
    fun getCityIconBean(): CityIconManager.CityIconBean
}
