package com.bralefen.bean

import com.bralefen.bean.feed.BaseFeed
import org.json.JSONObject

/**
 * The "people you may follow" block of a feed list; it knows how many people the user follows.
 */
class RecommendFollowFeed : BaseFeed() {
    var followCount = 0
    /** The block's title ("为您推荐" for the recommended people). */
    var name = ""

    init {
        type = TYPE_RECOMMEND_FOLLOW
    }

    companion object {
        fun fromJSON(data: JSONObject): RecommendFollowFeed = RecommendFollowFeed().apply { name = data.optString("name") }
    }
}
