package com.bralefen.knightgroup.fragment.anchor

import org.json.JSONObject

/**
 * The favourite anchors the server keeps after a sync (uids, in order).
 */
data class KnightAnchorSyncResult(val uidList: List<String>) {
    companion object {
        fun fromJSON(data: JSONObject): KnightAnchorSyncResult {
            val array = data.optJSONArray("uid_arr")
            return KnightAnchorSyncResult(List(array?.length() ?: 0) { array!!.optString(it) })
        }
    }
}
