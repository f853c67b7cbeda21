/*
 * Names a cell style by a string and carries it through a Bundle as a Parcelable; the companion
 * holds the five preset styles.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.os.Parcel
import android.os.Parcelable

/**
 * How the cells of a two-column feed look: the default, the city, school, "guess you like" and
 * followed-feeds styles.
 */
data class ShowConfig(val name: String) : Parcelable {

    /**
     * Only name is written. Because name is the data class's only field, a restored ShowConfig
     * equals the one written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val DEFAULE_SHOWCONFIG = ShowConfig("default")
        @JvmField
        val CITY_SHOWCONFIG = ShowConfig("city")
        @JvmField
        val SCHOOL_SHOWCONFIG = ShowConfig("school")
        @JvmField
        val GUESS_YOU_LIKE_SHOWCONFIG = ShowConfig("guess_you_like")
        @JvmField
        val FOCUS_SHOWCONFIG = ShowConfig("focus")

        @JvmField
        val CREATOR: Parcelable.Creator<ShowConfig> = object : Parcelable.Creator<ShowConfig> {
            // A null read from the Parcel becomes an empty name.
            override fun createFromParcel(source: Parcel): ShowConfig = ShowConfig(source.readString().orEmpty())
            override fun newArray(size: Int): Array<ShowConfig?> = arrayOfNulls(size)
        }
    }
}
