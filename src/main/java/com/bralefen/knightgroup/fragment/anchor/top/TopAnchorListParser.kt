/*
 * Turns the "list" array of a JSON object into AuchorBean items via JSONUtils, usable as a plain
 * function.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import com.engine.utils.JSONUtils
import com.bralefen.bean.AuchorBean
import org.json.JSONObject

internal object TopAnchorListParser : (JSONObject) -> List<AuchorBean> {
    override fun invoke(json: JSONObject): List<AuchorBean> {
        return JSONUtils.fromJsonArray(Array<AuchorBean>::class.java, json.optJSONArray("list").toString())
    }
}
