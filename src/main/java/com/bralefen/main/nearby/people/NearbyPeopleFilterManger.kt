/*
 * Keeps the two filter fields under separate preference keys. With nothing saved, load gives the
 * createDefault filter: all genders, not online only.
 */
package com.bralefen.main.nearby.people

import com.bralefen.manager.PreferenceManagerLite

/**
 * Keeps the nearby people filter across runs in the preferences.
 */
object NearbyPeopleFilterManger {
    private const val KEY_GENDER = "nearby_people_filter_gender"
    private const val KEY_ONLINE = "nearby_people_filter_online"

    fun load(): NearbyPeopleFilter =
        NearbyPeopleFilter(
            PreferenceManagerLite.getInt(KEY_GENDER, NearbyPeopleFilter.GENDER_ALL),
            PreferenceManagerLite.getBoolean(KEY_ONLINE, false)
        )

    fun save(filter: NearbyPeopleFilter) {
        PreferenceManagerLite.setInt(KEY_GENDER, filter.gender)
        PreferenceManagerLite.setBoolean(KEY_ONLINE, filter.onLine)
    }
}
