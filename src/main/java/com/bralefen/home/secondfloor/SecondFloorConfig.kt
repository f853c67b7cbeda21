package com.bralefen.home.secondfloor

import com.bralefen.manager.PreferenceManagerLite
import org.json.JSONException
import org.json.JSONObject

/**
 * The home page's "second floor" (pulled down past the top): its image, its size, and the page
 * it opens; from the server setting "home_second_floor" (kept under that name).
 */
class SecondFloorConfig(private val json: JSONObject) {

    fun isEnabled(): Boolean = json.optInt("enable", 0) == 1 && jumpUrl().isNotEmpty()

    fun jumpUrl(): String = json.optString("url")

    fun imageUrl(): String = json.optString("image")

    fun imageWidth(): Int = json.optInt("width")

    fun imageHeight(): Int = json.optInt("height")

    companion object {
        private const val KEY = "home_second_floor"

        /** The kept setting, or null when there is none (or it can't be read). */
        @JvmStatic
        fun fromSettings(): SecondFloorConfig? {
            val kept = PreferenceManagerLite.getString(KEY, null) ?: return null
            return try {
                SecondFloorConfig(JSONObject(kept))
            } catch (e: JSONException) {
                null
            }
        }
    }
}
