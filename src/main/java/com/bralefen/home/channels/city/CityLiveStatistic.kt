package com.bralefen.home.channels.city

/**
 * Where a live of the city category was opened from: the list's tag, the city and the position.
 */
data class CityLiveStatistic(val watchKey: String, val cityName: String, val position: Int)
