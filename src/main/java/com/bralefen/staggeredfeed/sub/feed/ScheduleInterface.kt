package com.bralefen.staggeredfeed.sub.feed

import com.bralefen.bean.feed.LiveFeed

/**
 * Tells the live schedule which lives a feed page shows, for the user uid.
 */
interface ScheduleInterface {
    fun schedule(lives: List<LiveFeed>, uid: String?)
}
