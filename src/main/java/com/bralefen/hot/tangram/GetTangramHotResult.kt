package com.bralefen.hot.tangram

import org.json.JSONArray
import org.json.JSONObject

/**
 * One page of the Tangram recommend list as the server sends it (its "data" object): the cards,
 * the cursor of the next page, whether there is one, and the template file the cards need.
 */
class GetTangramHotResult(json: JSONObject) {
    val data: JSONArray = json.optJSONArray("cards") ?: JSONArray()
    val cursor: String = json.optString("cursor")
    val hasMore: Boolean = json.optBoolean("has_more")
    val templateFileInfo: TemplateFileInfo = (json.optJSONObject("template") ?: JSONObject()).let {
        TemplateFileInfo(it.optString("url"), it.optString("md5"))
    }

    /** Where the template file is downloaded from and its md5. */
    data class TemplateFileInfo(val url: String, val md5: String)
}
