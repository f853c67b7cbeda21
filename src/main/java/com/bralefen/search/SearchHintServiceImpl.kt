/*
 * Builds the search box hint from a cached JSON preference, returning its type field when
 * non-empty and otherwise the c2n string resource.
 */
package com.bralefen.search

import android.content.Context
import com.bralefen.manager.PreferenceManagerLite
import com.kailin.yohoo.R
import org.json.JSONObject

/**
 * 搜索框提示词，读取缓存的热搜配置
 */
object SearchHintServiceImpl {
    var finished = false
    var url: String? = null

    fun getSearchHint(context: Context): String {
        val sp = PreferenceManagerLite.getString("search_box_hot_search_v2", "")
        if (sp.isNotEmpty()) {
            try {
                val json = JSONObject(sp)
                url = json.optString("url")
                finished = json.optBoolean("finish")
                json.optString("type").let {
                    if (it.isNotEmpty()) return it
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached for a missing, unparsable or typeless entry; url is reset here but finished
        // keeps whatever the JSON set.
        url = ""
        return context.resources.getString(R.string.c2n)
    }
}
