package com.bralefen.main.nearby.partyroom.bean

import org.json.JSONObject

/**
 * A page of nearby party rooms, the offset of the next page and whether there is one.
 */
class NearbyPartyRoomResultBean(
    var partyRoomFeeds: ArrayList<PartyRoomLiveFeed>?,
    val offset: String,
    val more: Boolean
) {
    companion object {
        @JvmStatic
        fun fromJSON(data: JSONObject): NearbyPartyRoomResultBean {
            val list = ArrayList<PartyRoomLiveFeed>()
            val array = data.optJSONArray("list")
            for (i in 0 until (array?.length() ?: 0)) {
                array!!.optJSONObject(i)?.let { list.add(PartyRoomLiveFeed.fromJSON(it)) }
            }
            return NearbyPartyRoomResultBean(list, data.optString("offset", "0"), data.optBoolean("more"))
        }
    }
}
