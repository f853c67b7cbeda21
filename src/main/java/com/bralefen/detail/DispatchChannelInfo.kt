package com.bralefen.detail

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed

/**
 * A channel of live rooms opened from a feed card: its name and title, the room clicked
 * (position), where its paging starts (firstPos, offset), and the rooms loaded so far. The live
 * room carries it in its intent ("key_is_dispatch_channel") and grows the list as it pages.
 */
data class DispatchChannelInfo(
    val name: String,
    val title: String,
    val position: Int,
    val firstPos: Int = 0,
    val offset: String = "",
    val useNameSource: Boolean = false,
    val from: String = ""
) : Parcelable {

    var dispatchFeeds: List<LiveFeed> = ArrayList()

    /**
     * Whether the channel has rooms beyond dispatchFeeds.
     */
    var more: Boolean = true

    fun appendLiveList(feeds: List<LiveFeed>, morePage: Boolean) {
        dispatchFeeds = dispatchFeeds + feeds
        more = morePage
    }

    /**
     * The list becomes the rooms the live room shows.
     */
    fun updateLiveList(feeds: List<LiveFeed>) {
        dispatchFeeds = ArrayList(feeds)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeInt(position)
        parcel.writeInt(firstPos)
        parcel.writeString(offset)
        parcel.writeInt(if (useNameSource) 1 else 0)
        parcel.writeString(from)
        parcel.writeTypedList(dispatchFeeds)
        parcel.writeInt(if (more) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DispatchChannelInfo> {
        override fun createFromParcel(parcel: Parcel): DispatchChannelInfo {
            val info = DispatchChannelInfo(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readInt() == 1,
                parcel.readString() ?: ""
            )
            info.dispatchFeeds = parcel.createTypedArrayList(BaseFeed.CREATOR)?.filterIsInstance<LiveFeed>() ?: ArrayList()
            info.more = parcel.readInt() == 1
            return info
        }

        override fun newArray(size: Int): Array<DispatchChannelInfo?> = arrayOfNulls(size)
    }
}
