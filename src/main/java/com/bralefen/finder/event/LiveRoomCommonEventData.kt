/*
 * Holds the fields shared by live room events and turns them into the base JSONObject that
 * FinderEventsManager's room reporters extend with their own fields. Strings are written only when
 * non-null and non-empty, so missing data leaves the key out instead of sending null or an empty
 * string.
 */
package com.bralefen.finder.event

import com.bralefen.utils.NumberUtils
import org.json.JSONObject

/* Common live room event data */
data class LiveRoomCommonEventData(
    val title: String?,
    val anchor_id: String?,
    val live_id: String?,
    val voice_room_id: String?,
    val first_source: String?,
    val second_source: String?,
    val rank_num: Int?,
    val traffic_type: String?,
    val play_type: String?,
    val live_channel: String?,
    val request_id: String?,
    val cover_url: String?,
    val tjdot: String?,
    val business_level_1: String?
) {
    // Copies this data with the given value as live id
    fun withLiveId(liveId: String?): LiveRoomCommonEventData {
        // copy keeps every other field and leaves this instance unchanged.
        return copy(live_id = liveId)
    }

    fun toJsonObject(): JSONObject {
        return JSONObject().also { json ->
            if (!title.isNullOrEmpty()) {
                json.put("title", title)
            }
            if (!anchor_id.isNullOrEmpty()) {
                // anchor_id, live_id and voice_room_id go through NumberUtils.parseNumber with -1
                // as the fallback, so they are written as numbers rather than as the original
                // strings.
                json.put("anchor_id", NumberUtils.parseNumber(anchor_id, -1))
            }
            if (!live_id.isNullOrEmpty()) {
                json.put("live_id", NumberUtils.parseNumber(live_id, -1))
            }
            if (!voice_room_id.isNullOrEmpty()) {
                json.put("voice_room_id", NumberUtils.parseNumber(voice_room_id, -1))
            }
            if (!first_source.isNullOrEmpty()) {
                json.put("first_source", first_source)
            }
            if (!second_source.isNullOrEmpty()) {
                json.put("second_source", second_source)
            }
            if (!traffic_type.isNullOrEmpty()) {
                json.put("traffic_type", traffic_type)
            }
            if (!play_type.isNullOrEmpty()) {
                json.put("play_type", play_type)
            }
            if (!live_channel.isNullOrEmpty()) {
                json.put("live_channel", live_channel)
            }
            // Null, 0 and negative ranks are all left out; a rank of 3 is written as 3.
            if ((rank_num ?: 0) > 0) {
                json.put("rank_num", rank_num)
            }
            if (!request_id.isNullOrEmpty()) {
                json.put("request_id", request_id)
            }
            if (!cover_url.isNullOrEmpty()) {
                json.put("cover_url", cover_url)
            }
            if (!tjdot.isNullOrEmpty()) {
                json.put("tjdot", tjdot)
            }
            if (!business_level_1.isNullOrEmpty()) {
                json.put("business_level_1", business_level_1)
            }
        }
    }
}
