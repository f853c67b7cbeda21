package com.bralefen.main.schedule

import com.bralefen.bean.feed.LiveFeed

/**
 * Stands in for the client of the 360 LiveCloud schedule service (it is told which streams a
 * user has on screen, to prepare them for a quick open; the service can't be had here): it keeps
 * the latest list each user was synced with.
 */
object ScheduleUtils {

    /** One stream on screen: its stream name, channel and signature. */
    data class ScheduleInfo(val sn: String?, val channel: String?, val usign: String?)

    private val schedules = HashMap<String, List<ScheduleInfo>>()

    /** The streams uid has on screen now; a null list syncs none. */
    @JvmStatic
    fun syncSchedule(infos: List<ScheduleInfo>?, uid: String?) {
        synchronized(schedules) { schedules[uid.orEmpty()] = infos.orEmpty() }
    }

    /** The lives uid has on screen now, by their streams (relateid). */
    @JvmStatic
    fun updateSchedules(lives: List<LiveFeed>, uid: String?) {
        syncSchedule(lives.map { ScheduleInfo(it.relateid, it.live_cate, null) }, uid)
    }
}
