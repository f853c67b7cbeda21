/*
 * A feed cell holding an image and a target address; a Parcel stores image first, then targetUrl.
 */
package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable

/**
 * An activity cell of the feed; a click opens targetUrl.
 */
data class ActivityItem(val image: String, val targetUrl: String) : StaggeredFeedItem(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(image)
        dest.writeString(targetUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityItem> = object : Parcelable.Creator<ActivityItem> {
            // Reads in the order written; a null string becomes empty, since both fields are
            // non-null.
            override fun createFromParcel(source: Parcel): ActivityItem =
                ActivityItem(source.readString().orEmpty(), source.readString().orEmpty())

            override fun newArray(size: Int): Array<ActivityItem?> = arrayOfNulls(size)
        }
    }
}
