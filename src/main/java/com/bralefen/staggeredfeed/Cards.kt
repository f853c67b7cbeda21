package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.main.home.bean.CardInfo

/**
 * The card banner at the head of a feed: its cards, the page they show on and where their ads
 * are counted.
 */
data class Cards(
    val cardList: List<CardInfo>,
    val page: String? = null,
    val cardLocation: String? = null
) : StaggeredFeedItem(), Parcelable {

    fun isNotEmpty(): Boolean = cardList.isNotEmpty()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(cardList)
        dest.writeString(page)
        dest.writeString(cardLocation)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Cards> = object : Parcelable.Creator<Cards> {
            override fun createFromParcel(source: Parcel): Cards =
                Cards(source.createTypedArrayList(CardInfo.CREATOR).orEmpty(), source.readString(), source.readString())

            override fun newArray(size: Int): Array<Cards?> = arrayOfNulls(size)
        }
    }
}
