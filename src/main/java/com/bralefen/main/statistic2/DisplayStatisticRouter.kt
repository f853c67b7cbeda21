package com.bralefen.main.statistic2

import com.bralefen.main.statistic.DisplayStatisticManagerImpl
import com.bralefen.main.statistic.DisplayStatisticRouter as ChannelRouter

/**
 * The display report of the pages that report by category (the Tangram recommend page): each
 * category's feeds on screen go into that category's channel of the app's display report
 * (main.statistic.DisplayStatisticRouter).
 */
object DisplayStatisticRouter {
    private val router get() = ChannelRouter.getInstance()

    /** A full reload of category: what was gathered is dropped and a new report starts. */
    fun reset(category: String) {
        router.finishReport(category, false)
        router.startReport(category)
    }

    /** The feed with this tjdot came on screen in category. */
    fun onExposure(category: String, tjdot: String) {
        val now = System.currentTimeMillis()
        router.onItemShow(category, DisplayStatisticManagerImpl.ReportItem(now, now, category, tjdot))
    }

    /** The page of category left the screen; what was gathered is sent when send is true. */
    fun onHidden(category: String, send: Boolean) {
        if (send) router.flushReport(category)
    }

    /** The page of category is gone: its report is sent and ends. */
    fun release(category: String) {
        router.finishReport(category, true)
    }
}
