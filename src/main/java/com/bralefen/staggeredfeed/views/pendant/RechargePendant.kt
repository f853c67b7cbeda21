package com.bralefen.staggeredfeed.views.pendant

/**
 * The recharge pendant a feed page shows in its corner: its id, image, the scheme a tap opens and
 * the activity it belongs to.
 */
data class RechargePendant(val id: String?, val image: String?, val scheme: String?, val activityName: String?)
