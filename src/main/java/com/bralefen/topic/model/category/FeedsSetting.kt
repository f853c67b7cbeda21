package com.bralefen.topic.model.category

import org.json.JSONObject

/**
 * How a category's feeds are shown ("feeds_setting" of its first page): the first button's name
 * and the source of the second (the tiles row of the two-column feed).
 */
data class FeedsSetting(val firstButtonName: String?, val secondSource: String?) {
    companion object {
        fun fromJSON(json: JSONObject): FeedsSetting =
            FeedsSetting(json.optString("first_button_name"), json.optString("second_source"))
    }
}
