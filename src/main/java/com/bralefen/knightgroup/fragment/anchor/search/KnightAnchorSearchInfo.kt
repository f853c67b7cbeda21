package com.bralefen.knightgroup.fragment.anchor.search

import com.bralefen.bean.AuchorBean
import com.engine.utils.JSONUtils
import org.json.JSONObject

/**
 * A page of the user search: the users, the offset of the next page and whether there is one.
 */
class KnightAnchorSearchInfo(
    val users: List<AuchorBean>?,
    val offset: String,
    val more: Boolean
) {
    companion object {
        fun fromJSON(data: JSONObject): KnightAnchorSearchInfo {
            val users = data.optJSONArray("users")?.let {
                JSONUtils.fromJsonArray(Array<AuchorBean>::class.java, it.toString())
            }
            return KnightAnchorSearchInfo(users, data.optString("offset"), data.optBoolean("more"))
        }
    }
}
