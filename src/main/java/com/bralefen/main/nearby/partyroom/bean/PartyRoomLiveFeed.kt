package com.bralefen.main.nearby.partyroom.bean

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.nearby.NearbyPermissionRequest
import org.json.JSONObject

/**
 * A row of the nearby party rooms: a room (a live feed: relateid, title, image, watches, distance),
 * or the location-permission row.
 */
class PartyRoomLiveFeed : LiveFeed() {

    var permissionRequest: NearbyPermissionRequest? = null
        private set

    fun isPartyRoomBean(): Boolean = permissionRequest == null

    fun isPermissionRequest(): Boolean = permissionRequest != null

    companion object {
        @JvmStatic
        fun fromPermissionRequest(request: NearbyPermissionRequest): PartyRoomLiveFeed =
            PartyRoomLiveFeed().apply { permissionRequest = request }

        /**
         * data is the list item; the room's own fields sit in its "feed" object.
         */
        @JvmStatic
        fun fromJSON(data: JSONObject): PartyRoomLiveFeed =
            PartyRoomLiveFeed().apply {
                relateid = data.optString("relateid")
                parseJSON(data, data.optJSONObject("feed") ?: JSONObject())
            }
    }
}
