package com.bralefen.bean

import android.os.Parcel
import com.bralefen.bean.feed.BaseFeed
import org.json.JSONObject

/**
 * The "people you may follow" block of a feed list; it knows how many people the user follows.
 */
class RecommendFollowFeed : BaseFeed {
    var followCount = 0
    /** The block's title ("为您推荐" for the recommended people). */
    var name = ""

    init {
        type = TYPE_RECOMMEND_FOLLOW
    }

    constructor() : super()

    constructor(parcel: Parcel, type: Int) : super(parcel) {
        this.type = type
        followCount = parcel.readInt()
        name = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(followCount)
        dest.writeString(name)
    }

    companion object {
        fun fromJSON(data: JSONObject): RecommendFollowFeed = RecommendFollowFeed().apply { name = data.optString("name") }
    }
}
