package com.bralefen.bean.feed

import android.os.Parcel
import org.json.JSONObject

/**
 * A vote post in a feed list.
 */
class VoteFeed : BaseFocusFeed {
    constructor() {
        type = TYPE_VOTE
    }

    constructor(parcel: Parcel, type: Int) : super(parcel, type)

    override fun parseSubJSON(data: JSONObject, feed: JSONObject) {
    }

    companion object {
        /**
         * data is the list item; the post's own fields sit in its "feed" object.
         */
        fun a(data: JSONObject): VoteFeed {
            val result = VoteFeed()
            result.parseJSON(data, data.optJSONObject("feed") ?: JSONObject())
            return result
        }
    }
}
