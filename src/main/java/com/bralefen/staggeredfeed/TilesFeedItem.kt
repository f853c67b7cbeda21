/*
 * Wraps a list of inner tile feeds as one staggered feed entry that can go through a Parcel;
 * writeToParcel writes the list with writeTypedList and the Parcel constructor reads it back with
 * the element CREATOR, in the same order.
 */
package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.bean.feed.TilesFeeds
import kotlin.jvm.JvmField

data class TilesFeedItem(val tilesInnerFeeds: List<TilesFeeds.TilesInnerFeeds>) : StaggeredFeedItem(), Parcelable {

    fun isNotEmpty(): Boolean = tilesInnerFeeds.isNotEmpty()

    /**
     * Throws NullPointerException through the non-null assertion if the parcel yields no list.
     */
    constructor(source: Parcel) : this(
            source.createTypedArrayList(TilesFeeds.TilesInnerFeeds.CREATOR)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(tilesInnerFeeds)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TilesFeedItem> = object : Parcelable.Creator<TilesFeedItem> {
            override fun createFromParcel(source: Parcel): TilesFeedItem = TilesFeedItem(source)
            override fun newArray(size: Int): Array<TilesFeedItem?> = arrayOfNulls(size)
        }
    }

}
