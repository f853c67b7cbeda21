package com.bralefen.home.mapoption

/**
 * Closes the map option menu of the city page.
 */
interface MapOptionService {
    fun dismissMapOptionMenu()
}
