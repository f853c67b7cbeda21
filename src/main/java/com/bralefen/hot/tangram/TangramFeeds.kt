package com.bralefen.hot.tangram

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.env.AppEnvLite
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.vaf.virtualview.event.EventData
import org.json.JSONObject

/**
 * The live feed a Tangram item's JSON holds (its post in "feed"); null when it holds none. The
 * item's own "type" names its template, so it is read as a feed of the live type.
 */
fun JSONObject.toLiveFeed(): LiveFeed? {
    if (optJSONObject("feed") == null) return null
    return try {
        BaseFeed.fromJSON(JSONObject(toString()).put("type", BaseFeed.TYPE_LIVE)) as? LiveFeed
    } catch (e: Exception) {
        null
    }
}

/**
 * The JSON of the item whose view sent the event; null when there is none.
 */
fun EventData.paramJson(): JSONObject? = mVB?.jsonData as? JSONObject

/**
 * The JSON the cell was made from.
 */
val BaseCell.nativeJson: JSONObject
    get() = extras

/**
 * The drawable a template names by resource name (e.g. "ic_live_tag"); 0 when the app has none.
 */
fun TangramNativeResToResId(name: String): Int {
    val context = AppEnvLite.getContext() ?: return 0
    return context.resources.getIdentifier(name, "drawable", context.packageName)
}
