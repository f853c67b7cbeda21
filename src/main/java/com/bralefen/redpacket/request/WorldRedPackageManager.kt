package com.bralefen.redpacket.request

import com.bralefen.manager.PreferenceManagerLite

/**
 * The world red packets: whether the server's setting "world_red_package" switches them on.
 */
object WorldRedPackageManager {
    @JvmStatic
    val enabled: Boolean
        get() = PreferenceManagerLite.getString("world_red_package", "0") == "1"
}
