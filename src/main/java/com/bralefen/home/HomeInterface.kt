/*
 * Combines the hot, city, home page, category, map option, city service and recharge pendant
 * interfaces into one home-level type.
 */
package com.bralefen.home

import com.bralefen.home.category.CategoryService
import com.bralefen.home.channels.city.CityInterface
import com.bralefen.home.channels.hot.HotInterface
import com.bralefen.home.mapoption.CityService
import com.bralefen.home.mapoption.MapOptionService
import com.bralefen.staggeredfeed.views.pendant.RechargePendantService

interface HomeInterface : HotInterface, CityInterface, HomePageInterface, CategoryService,
    MapOptionService, CityService, RechargePendantService
