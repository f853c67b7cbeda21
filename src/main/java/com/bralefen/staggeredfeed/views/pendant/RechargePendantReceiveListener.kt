package com.bralefen.staggeredfeed.views.pendant

/**
 * Told when the recharge pendant is to be shown or hidden.
 */
interface RechargePendantReceiveListener {
    fun onPendantShow(pendant: RechargePendant)
    fun onPendantHide(pendant: RechargePendant)
}
