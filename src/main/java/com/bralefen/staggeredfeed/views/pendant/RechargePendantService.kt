package com.bralefen.staggeredfeed.views.pendant

/**
 * Where feed pages register for the recharge pendant.
 */
interface RechargePendantService {
    fun registerRechargePendantListener(listener: RechargePendantReceiveListener)
}
