package com.bralefen.home.classify

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.schedule.ScheduleUtils
import com.bralefen.staggeredfeed.sub.feed.ScheduleInterface

/**
 * The category pages' schedule: each newly loaded page of lives is synced for the user.
 */
class OnAttachScheduleInterface : ScheduleInterface {
    override fun schedule(lives: List<LiveFeed>, uid: String?) {
        ScheduleUtils.updateSchedules(lives, uid)
    }
}
