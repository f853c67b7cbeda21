/*
 * Carries one banner card between the server's JSON, parcels and the screens that show it.
 * fromJSON builds a card from the server's object, while writeToParcel and CREATOR carry it
 * through a Parcel field by field, so both must handle the same fields in the same order. Ranks
 * travel as a count followed by five strings for each rank.
 */
package com.bralefen.main.home.bean

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * A card of the home card banner: type 1 an image, type 2 a song ranking (extention.rankList);
 * target is what a click opens, ad_param its ad report.
 */
data class CardInfo(
    val type: Int,
    val image: String?,
    val target: String?,
    val title: String?,
    val ad_param: String?,
    val extention: Extention?
) : Parcelable {

    data class Extention(val rankList: List<Rank>?)

    data class Rank(
        val relateid: String?,
        val uid: String?,
        val desc: String?,
        val nickname: String?,
        val avatar: String?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(image)
        dest.writeString(target)
        dest.writeString(title)
        dest.writeString(ad_param)
        val ranks = extention?.rankList
        /**
         * The count marks a missing rank list with -1 and an empty one with 0, so the reader can
         * give back null or an empty list; two ranks write 2 and then ten strings.
         */
        dest.writeInt(ranks?.size ?: -1)
        ranks?.forEach {
            dest.writeString(it.relateid)
            dest.writeString(it.uid)
            dest.writeString(it.desc)
            dest.writeString(it.nickname)
            dest.writeString(it.avatar)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardInfo> = object : Parcelable.Creator<CardInfo> {
            override fun createFromParcel(source: Parcel): CardInfo {
                val type = source.readInt()
                val image = source.readString()
                val target = source.readString()
                val title = source.readString()
                val adParam = source.readString()
                val count = source.readInt()
                // Reads back in the order writeToParcel wrote; a count of -1 gives a card with no
                // Extention at all, and 0 gives an Extention with an empty list.
                val ranks = if (count < 0) null else (0 until count).map {
                    Rank(source.readString(), source.readString(), source.readString(), source.readString(), source.readString())
                }
                return CardInfo(type, image, target, title, adParam, ranks?.let { Extention(it) })
            }

            override fun newArray(size: Int): Array<CardInfo?> = arrayOfNulls(size)
        }

        fun fromJSON(json: JSONObject): CardInfo {
            // Entries of rankList that are not objects are dropped by mapNotNull; a missing
            // extention or rankList leaves the card without an Extention.
            val ranks = json.optJSONObject("extention")?.optJSONArray("rankList")?.let { array ->
                (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map {
                    Rank(it.optString("relateid"), it.optString("uid"), it.optString("desc"),
                        it.optString("nickname"), it.optString("avatar"))
                }
            }
            return CardInfo(
                json.optInt("type"), json.optString("image"), json.optString("target"),
                json.optString("title"), json.optString("ad_param"),
                ranks?.let { Extention(it) }
            )
        }
    }
}
