package com.bralefen.main.exploretag

import com.bralefen.base.BaseFragment
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.manager.PreferenceManagerLite

/**
 * The explore tags' page; its city icon is the city the user chose, else the one shown last.
 */
class ExploreTagContainerFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun getCity(): CityIconManager.CityIconBean = CityIconManager.CityIconBean().apply {
            title = PreferenceManagerLite.getString("select_city_preference_key", null)
                ?: PreferenceManagerLite.getCityIconTitle()
        }
    }
}
