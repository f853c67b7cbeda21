package com.bralefen.redpacket.request

import com.bralefen.manager.PreferenceManagerLite

/**
 * The world red packets: whether the server's setting "world_red_package" switches them on.
 */
object WorldRedPackageManager {
    @JvmStatic
    val enabled: Boolean
        get() = PreferenceManagerLite.getString("world_red_package", "0") == "1"

    /** The room whose world red packets are shown, and who hears them; "" and null: none. */
    var roomId: String = ""
        private set
    private var listener: (() -> Unit)? = null

    fun bind(roomId: String?, listener: (() -> Unit)?) {
        this.roomId = roomId ?: ""
        this.listener = listener
    }

    /** A world red packet came for the bound room. */
    fun onRedPackage(roomId: String?) {
        if (roomId != null && roomId == this.roomId) {
            listener?.invoke()
        }
    }

    fun clear() {
        bind("", null)
    }
}
