package com.bralefen.grpc

/**
 * Stands in for the app's gRPC behaviour-report client (an in-house streaming service that can't
 * be had here): it keeps which tag pages are on screen now, as the service would be told.
 */
object BehaviorHelper {
    private val shownTags = LinkedHashSet<String>()

    /** A tag page came on screen. */
    @JvmStatic
    fun onTagShow(tag: String) {
        synchronized(shownTags) { shownTags.add(tag) }
    }

    /** A page (e.g. the floating live room) left the screen. */
    @JvmStatic
    fun exitPage(page: String) {
        onTagHide(page)
    }

    /** A tag page left the screen. */
    @JvmStatic
    fun onTagHide(tag: String) {
        synchronized(shownTags) { shownTags.remove(tag) }
    }
}
