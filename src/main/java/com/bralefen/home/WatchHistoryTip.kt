package com.bralefen.home

import com.bralefen.manager.PreferenceManagerLite

/**
 * The one-time tip that points at the watch history ("seen it") button of the home page.
 */
object WatchHistoryTip {
    private const val KEY_SHOWN = "home_watch_history_tip_shown"

    @JvmStatic
    fun hasShown(): Boolean = PreferenceManagerLite.getBoolean(KEY_SHOWN, false)

}
