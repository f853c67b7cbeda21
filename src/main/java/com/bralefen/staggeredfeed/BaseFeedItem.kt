/*
 * Holds one feed entry's display data (cover, author, heat count, corner badges, title, size, room
 * and author ids, labels, avatars) and makes it Parcelable. writeToParcel and the Parcel
 * constructor must mirror each other field for field, and CREATOR sends framework unparceling to
 * that constructor.
 */
package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable

data class BaseFeedItem(
        val relatedId:String,
        val coverImage: String,
        val corner_full: String,
        val heatCount:Long,
        val authorName:String,
        val cornerImage: String,
        val cornerText: String,
        val title: String,
        val useBottomTitle: Boolean = false,//是否使用下面title
        val rtop: String,
        val width:Int = 0,
        val height:Int = 0,
        val authorId:String,
        val roomID:String,
        var sn:String? = null,
        var channel:String? = null,
        var usign:String? = null,
        var tjdot:String? = null,
        var isGame:Boolean = false,//是否游戏
        var isPublicRoom:Boolean = false,//是否公开房
        var location: String = "",//位置
        var school: String  = "",
        var subtitle: String = "",
        var show_labels:List<String>? = null,
        var avatarGroup:List<String>? = null

) : StaggeredFeedItem(null),
        Parcelable {

    /**
     * Reads must follow the exact order and types used in writeToParcel; any reordering shifts
     * every later field. show_labels and avatarGroup are read back as nullable string lists.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readLong(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            1 == source.readInt(),
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.createStringArrayList(),
            source.createStringArrayList()
    )

    /**
     * The flags argument is ignored, and every field is written in declaration order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(relatedId)
        dest.writeString(coverImage)
        dest.writeString(corner_full)
        dest.writeLong(heatCount)
        dest.writeString(authorName)
        dest.writeString(cornerImage)
        dest.writeString(cornerText)
        dest.writeString(title)
        // Booleans travel as ints, and the constructor treats only 1 as true, so 1 reads back true
        // while 0 or any other value reads back false.
        dest.writeInt((if (useBottomTitle) 1 else 0))
        dest.writeString(rtop)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(authorId)
        dest.writeString(roomID)
        // sn, channel, usign and tjdot may be null, and the constructor reads them without !!, so
        // null survives the round trip.
        dest.writeString(sn)
        dest.writeString(channel)
        dest.writeString(usign)
        dest.writeString(tjdot)
        dest.writeInt((if (isGame) 1 else 0))
        dest.writeInt((if (isPublicRoom) 1 else 0))
        // location, school and subtitle are non-null and default to "", but the constructor reads
        // them with !!, so a null here cannot occur for these.
        dest.writeString(location)
        dest.writeString(school)
        dest.writeString(subtitle)
        // A null list is written as a marker that makes createStringArrayList return null again,
        // and a non-null list comes back as an ArrayList.
        dest.writeStringList(show_labels)
        dest.writeStringList(avatarGroup)
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseFeedItem> = object : Parcelable.Creator<BaseFeedItem> {
            override fun createFromParcel(source: Parcel): BaseFeedItem {
                return BaseFeedItem(source)
            }

            // Gives the framework an all-null array of the requested size to fill.
            override fun newArray(size: Int): Array<BaseFeedItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
