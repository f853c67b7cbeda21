package com.bralefen.topic.model.category

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.IParser
import org.json.JSONObject

/**
 * One page of a category's feeds: the feeds, the offset that opens the next page and whether
 * there is one, plus the category's display settings.
 */
class CategoryBean(
    val feeds: List<BaseFeed>,
    val offset: String?,
    val more: Boolean,
    val feedsSetting: FeedsSetting?
) {
    class CategoryBeanParser : IParser<CategoryBean> {
        override fun parse(data: JSONObject): CategoryBean {
            val array = data.optJSONArray("feeds")
            val feeds = ArrayList<BaseFeed>()
            if (array != null) {
                for (i in 0 until array.length()) {
                    BaseFeed.fromJSON(array.optJSONObject(i))?.let { feeds.add(it) }
                }
            }
            val offset = if (data.has("offset")) data.optString("offset") else null
            return CategoryBean(feeds, offset, data.optBoolean("more"),
                data.optJSONObject("feeds_setting")?.let { FeedsSetting.fromJSON(it) })
        }
    }
}
