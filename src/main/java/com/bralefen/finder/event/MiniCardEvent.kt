package com.bralefen.finder.event

/**
 * Where the mini card (a user's small profile card in a room) was opened from, for its exposure
 * event; cleared once the event is reported.
 */
object MiniCardEvent {
    var from: String = ""

    fun update(from: String) {
        this.from = from
    }
}
