package com.bralefen.main.schedule

import com.bralefen.bean.feed.LiveFeed

/**
 * Stands in for the client of the 360 LiveCloud schedule service (it is told which streams a
 * user has on screen, to prepare them for a quick open; the service can't be had here): it keeps
 * the latest list each user was synced with, and the latest list each page uploaded.
 */
object ScheduleUtils {

    /** One stream on screen: its stream name, channel and signature. */
    data class ScheduleInfo(val sn: String?, val channel: String?, val usign: String?)

    private val schedules = HashMap<String, List<ScheduleInfo>>()
    private val uploads = HashMap<String, List<ScheduleInfo>>()

    /** The streams uid has on screen now; a null list syncs none. */
    @JvmStatic
    fun syncSchedule(infos: List<ScheduleInfo>?, uid: String?) {
        synchronized(schedules) { schedules[uid.orEmpty()] = infos.orEmpty() }
    }

    /** The lives uid has on screen now, by their streams. */
    @JvmStatic
    fun updateSchedules(lives: List<LiveFeed>, uid: String?) {
        syncSchedule(lives.map(::toScheduleInfo), uid)
    }

    /** A live's stream: its stream name and the channel and signature it is relayed with. */
    @JvmStatic
    fun toScheduleInfo(feed: LiveFeed): ScheduleInfo = ScheduleInfo(feed.sn, feed.relay?.channel, feed.relay?.usign)

    /** The streams on screen now on the page named source. */
    @JvmStatic
    fun uploadScheduleInfos(infos: List<ScheduleInfo>, source: String?) {
        synchronized(uploads) { uploads[source.orEmpty()] = infos }
    }
}
