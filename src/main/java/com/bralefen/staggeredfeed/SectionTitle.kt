package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable

/**
 * A title row across both columns, with a "more" mark when the section goes on elsewhere.
 */
data class SectionTitle(val title: String, val hasMore: Boolean) : StaggeredFeedItem(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(if (hasMore) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SectionTitle> = object : Parcelable.Creator<SectionTitle> {
            override fun createFromParcel(source: Parcel): SectionTitle =
                SectionTitle(source.readString().orEmpty(), source.readInt() == 1)

            override fun newArray(size: Int): Array<SectionTitle?> = arrayOfNulls(size)
        }
    }
}
