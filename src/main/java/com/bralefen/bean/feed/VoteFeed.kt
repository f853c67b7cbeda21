package com.bralefen.bean.feed

import android.os.Parcel
import org.json.JSONArray
import org.json.JSONObject

/**
 * A vote post in a feed list.
 */
class VoteFeed : BaseFocusFeed {
    constructor() {
        type = TYPE_VOTE
    }

    constructor(parcel: Parcel, type: Int) : super(parcel, type)

    /** The choices with their vote counts. */
    var options: List<VoteOption> = emptyList()
    /** How many people voted. */
    var people = 0
    /** Whether this user may still vote. */
    var canvote = false

    override fun parseSubJSON(data: JSONObject, feed: JSONObject) {
        options = VoteOption.parseList(feed.optJSONArray("options"))
        people = feed.optInt("people")
        canvote = feed.optBoolean("canvote")
    }

    companion object {
        /**
         * data is the list item; the post's own fields sit in its "feed" object.
         */
        fun fromJSON(data: JSONObject): VoteFeed {
            val result = VoteFeed()
            result.parseJSON(data, data.optJSONObject("feed") ?: JSONObject())
            return result
        }
    }
}

/** One choice of a vote post. */
class VoteOption(var id: String = "", var text: String = "", var num: Int = 0) {
    companion object {
        @JvmStatic
        fun parseList(array: JSONArray?): List<VoteOption> {
            if (array == null) return emptyList()
            return (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map {
                VoteOption(it.optString("id"), it.optString("text"), it.optInt("num"))
            }
        }
    }
}
