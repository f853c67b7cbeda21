/*
 * Wraps a dispatch channel and its lives as one feed row. The channel is handed to
 * StaggeredFeedItem as the row's base feed. Both are written to a Parcel in the order
 * createFromParcel reads them back.
 */
package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.dispatch.recyclers.DispatchItem

/**
 * A dispatch channel row of the feed: the channel and the lives it leads to.
 */
data class StaggeredDispatchChannelFeed(val dcf: DispatchChannelFeed, val dispatchLives: List<LiveFeed>) :
    StaggeredFeedItem(dcf), Parcelable {

    /**
     * Returns null rather than throwing when index is outside dispatchLives, e.g. index 3 of a
     * two-live list.
     */
    fun getLives(index: Int): LiveFeed? = dispatchLives.getOrNull(index)

    /** The lives as the channel row's entries. */
    val dispatchItems: List<DispatchItem> get() = dispatchLives.map { DispatchItem.DispatchFeed(it) }

    /**
     * The channel goes first and the list second; createFromParcel must read them in this same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(dcf, flags)
        dest.writeList(dispatchLives)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StaggeredDispatchChannelFeed> = object : Parcelable.Creator<StaggeredDispatchChannelFeed> {
            override fun createFromParcel(source: Parcel): StaggeredDispatchChannelFeed {
                // A missing channel becomes an empty DispatchChannelFeed, so a restored row always
                // has a channel.
                val dcf = source.readParcelable<DispatchChannelFeed>(DispatchChannelFeed::class.java.classLoader) ?: DispatchChannelFeed()
                val lives = ArrayList<LiveFeed>()
                source.readList(lives, LiveFeed::class.java.classLoader)
                return StaggeredDispatchChannelFeed(dcf, lives)
            }

            override fun newArray(size: Int): Array<StaggeredDispatchChannelFeed?> = arrayOfNulls(size)
        }
    }
}
