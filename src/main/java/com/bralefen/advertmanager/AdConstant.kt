package com.bralefen.advertmanager

/**
 * Where ads are shown, as their reports name it.
 */
object AdConstant {
    /** Prefix of a live page's card banner position; the page's tag follows. */
    const val CARD_POSITION_LIVE = "live_"

    /** Prefix of a banner's page name in its report. */
    const val BANNER_PAGE_PREFIX = "banner_"
}
