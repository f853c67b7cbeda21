/*
 * Runs nearby keyword searches around the device's current position through the Search class of
 * the com.qihu location library. Each searchNearby call first builds a new Search bound to the
 * given listener. That Search is seeded with the latitude, longitude and city read from Location.
 * cancelSearch then acts on the most recently built Search.
 */
package com.bralefen.location

import android.content.Context
import com.qihu.mobile.lbs.search.Search

class Map360Search(private var context: Context?) {

    private var search: Search? = null

    /**
     * Replaces any earlier Search, so only the newest listener gets results. The Boolean from
     * Search.init is returned, but searchNearby ignores it.
     */
    private fun initSearch(context: Context, listener: Search.SearchListener?): Boolean {
        val result = Search.init(context)
        search = Search(context, listener)
        val latitude = Location.getLatitude()
        val longitude = Location.getLongitude()
        val city = Location.getCity()
        search?.setLocation(latitude, longitude)
        search?.setCityName(city)
        return result
    }

    fun cancelSearch() {
        search?.cancelSearch()
    }

    fun searchNearby(keyWord: String,
                     radius: Int,
                     pageNum: Int,
                     pageSize: Int,
                     cityName: Map<String, String>?,
                     listener: Search.SearchListener?) {
        // Throws if context is null. The position is read again from Location here and for the
        // search call just below.
        initSearch(context!!, listener)
        search?.searchNearby(keyWord,
                Location.getLatitude(),
                Location.getLongitude(),
                radius,
                pageNum,
                pageSize,
                cityName)
    }
}
