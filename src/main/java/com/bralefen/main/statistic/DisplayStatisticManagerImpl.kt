package com.bralefen.main.statistic

import com.bralefen.env.AppEnvLite
import com.bralefen.statistics.EventAgentWrapper

/**
 * The display report of one channel: the feeds that were on screen and for how long, gathered
 * while the channel reports and sent as "feed_display" events on flush.
 */
class DisplayStatisticManagerImpl(private val channel: String) {

    /** A feed (its tjdot) on screen in channel tag from start to end (ms). */
    data class ReportItem(val start: Long, val end: Long, val tag: String?, val tjdot: String?)

    private val items = ArrayList<ReportItem>()
    var reporting = false
        private set

    fun start() {
        reporting = true
    }

    fun add(item: ReportItem) {
        if (reporting && !item.tjdot.isNullOrEmpty()) items.add(item)
    }

    /** Sends the gathered items and starts a new batch. */
    fun flush() {
        val context = AppEnvLite.getContext()
        items.forEach {
            EventAgentWrapper.onEvent(
                context, "feed_display", mapOf(
                    "tag" to channel,
                    "tjdot" to it.tjdot.orEmpty(),
                    "duration" to (it.end - it.start).coerceAtLeast(0).toString()
                )
            )
        }
        items.clear()
    }

    /** Ends reporting; what was gathered is sent only when send is true. */
    fun finish(send: Boolean) {
        if (send) flush() else items.clear()
        reporting = false
    }
}
