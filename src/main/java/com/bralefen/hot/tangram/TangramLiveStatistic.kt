package com.bralefen.hot.tangram

/**
 * Where a live feed of the Tangram page was clicked: the page's source name, its category (tag)
 * and the position (-1: not known).
 */
data class TangramLiveStatistic(val source: String?, val tag: String?, val position: Int) {
    /** The page's name in ad reports: its category. */
    fun getPageName(): String? = tag
}
