package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable

/**
 * One tab of a category page: its title, the tag its feeds are requested by, the source it is
 * counted under, the tag of its card banner and its type ("pk", "vi" or a feed).
 */
data class FeedCategory(
    val title: String,
    val requestTag: String,
    val name_source: String,
    val bannerTag: String,
    val type: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(requestTag)
        dest.writeString(name_source)
        dest.writeString(bannerTag)
        dest.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedCategory> = object : Parcelable.Creator<FeedCategory> {
            override fun createFromParcel(source: Parcel): FeedCategory = FeedCategory(
                source.readString().orEmpty(), source.readString().orEmpty(), source.readString().orEmpty(),
                source.readString().orEmpty(), source.readString()
            )

            override fun newArray(size: Int): Array<FeedCategory?> = arrayOfNulls(size)
        }
    }
}
