package com.bralefen.dynamicpublish

/**
 * The posts being sent from this device, by publish id. A publisher adds a post when it starts
 * sending and takes it out when the server has it (or it failed).
 */
class DynamicPublishManager private constructor() {
    private val sending = LinkedHashSet<String>()

    /** Whether a post is on its way. */
    fun isPublishing(): Boolean = synchronized(sending) { sending.isNotEmpty() }

    companion object {
        @JvmStatic
        val instance = DynamicPublishManager()
    }
}
