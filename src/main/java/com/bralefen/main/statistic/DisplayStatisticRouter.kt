package com.bralefen.main.statistic

import android.view.View
import android.view.ViewGroup
import com.bralefen.feeds.FocusFeedUpdateInterface

/**
 * Routes the feed display reports of the category pages to one report per channel (rank name).
 */
class DisplayStatisticRouter private constructor() {

    private val managers = HashMap<String, DisplayStatisticManagerImpl>()

    private fun managerOf(channel: String?) = managers.getOrPut(channel.orEmpty()) { DisplayStatisticManagerImpl(channel.orEmpty()) }

    /** Channel tag is on screen: its reports are gathered from now on. */
    fun startReport(tag: String) {
        managerOf(tag).start()
    }

    /** A feed came on screen in channel. */
    fun onItemShow(channel: String?, item: DisplayStatisticManagerImpl.ReportItem) {
        managerOf(channel).add(item.copy(end = item.start))
    }

    /** A feed left the screen: its whole time on screen. */
    fun addReportItem(item: DisplayStatisticManagerImpl.ReportItem) {
        managerOf(item.tag).add(item)
    }

    /** A feed still on screen as the page closes. */
    fun addVisibleItem(item: DisplayStatisticManagerImpl.ReportItem) {
        managerOf(item.tag).add(item)
    }

    fun flushReport(channel: String?) {
        managerOf(channel).flush()
    }

    fun finishReport(channel: String?, send: Boolean) {
        managerOf(channel).finish(send)
    }

    /** Switches the reports of channel tag on, or off (sending what was gathered). */
    fun setEnabled(tag: String, enabled: Boolean) {
        if (enabled) startReport(tag) else finishReport(tag, true)
    }

    /** The page of channel tag left the screen: what was gathered so far is sent. */
    fun pause(tag: String) {
        flushReport(tag)
    }

    /** A feed row view (one that tells its feed) came on screen in channel tag. */
    fun onViewAppear(tag: String, view: View) {
        val feed = (view as? FocusFeedUpdateInterface)?.feed ?: return
        val now = System.currentTimeMillis()
        onItemShow(tag, DisplayStatisticManagerImpl.ReportItem(now, now, tag, feed.tjdot))
    }

    /**
     * A row that holds several feed views (a sideways row) left the screen after being on it
     * since start: each of its feeds' time in channel tag.
     */
    fun onViewDetached(start: Long, end: Long, tag: String, view: View) {
        val group = view as? ViewGroup ?: return
        for (i in 0 until group.childCount) {
            val feed = (group.getChildAt(i) as? FocusFeedUpdateInterface)?.feed ?: continue
            addReportItem(DisplayStatisticManagerImpl.ReportItem(start, end, tag, feed.tjdot))
        }
    }

    companion object {
        private val instance = DisplayStatisticRouter()

        @JvmStatic
        fun getInstance() = instance
    }
}
