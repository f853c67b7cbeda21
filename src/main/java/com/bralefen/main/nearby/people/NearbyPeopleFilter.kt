package com.bralefen.main.nearby.people

/**
 * The nearby list's filter. gender: 0 all, 1 men, 2 women; onLine: only people online now.
 */
class NearbyPeopleFilter(val gender: Int, val onLine: Boolean) {
    companion object {
        const val GENDER_ALL = 0
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2

        @JvmStatic
        fun createDefault(): NearbyPeopleFilter = NearbyPeopleFilter(GENDER_ALL, false)
    }
}
