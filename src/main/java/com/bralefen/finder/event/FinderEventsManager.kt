/*
 * Turns user actions in the app into analytics events. Each event is built as a key-value payload
 * and handed to Finder (reportMap, reportJson or trackEvent), to EventAgentWrapper.onEvent as a
 * string map, or to both. Live room methods start from LiveRoomCommonEventData.toJsonObject and
 * add their own fields. They then reuse the same JSONObject for Finder and, through
 * jsonToStringMap, for EventAgentWrapper. Map-based methods that feed both sinks pass raw values
 * to Finder and stringified copies from mapToStringMap to EventAgentWrapper. The object keeps no
 * state, so calls need no order, and @JvmStatic lets Java call the methods as static methods.
 */
package com.bralefen.finder.event

import com.bralefen.env.AppEnvLite
import com.bralefen.finder.Finder
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.StringUtilsLite
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object FinderEventsManager {
    @JvmStatic
    fun reportTopButtonClick(button_name: String) {
        trackEvent(FinderEvents.sequenceManagementClick, button_name)
    }

    @JvmStatic
    fun reportBottomButtonClick(button_name: String) {
        trackEvent(FinderEvents.switchSound, button_name)
    }

    @JvmStatic
    fun reportUnfollowClick(anchor_id: String, live_id: String?, module_source: String) {
        // live_id may be null and goes into the map as it is; unlike reportLiveModuleEvent there
        // is no early return, so this event is reported whatever the values.
        Finder.reportMap(
            "unfollow_click",
            mapOf(
                "anchor_id" to anchor_id,
                "live_id" to live_id,
                "module_source" to module_source
            )
        )
    }

    @JvmStatic
    fun reportMiddleButtonClick(button_name: String) {
        trackEvent(FinderEvents.wheatSequenceManagementPage, button_name)
    }

    /**
     * Sends only to EventAgentWrapper, never to Finder, with one entry keyed "button_name"; the
     * four button-click reporters differ only in the event key they pass, e.g.
     * reportCardButtonClick("x") sends {button_name=x} under FinderEvents.endWheatConnection.
     */
    @JvmStatic
    fun trackEvent(key: String, button_name: String) {
        HashMap<String, String>().let {
            it["button_name"] = button_name
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), key, it)
        }
    }

    @JvmStatic
    fun reportLiveModuleEvent(liveId: String?, moduleSource: String?) {
        // Empty strings count as missing here, so a liveId of "" or a null moduleSource drops the
        // event without any report.
        if (liveId.isNullOrEmpty() || moduleSource.isNullOrEmpty()) {
            return
        }
        Finder.reportMap(
            FinderEvents.liveModuleEvent,
            mapOf(
                Pair("live_id", liveId),
                Pair("module_source", moduleSource)
            )
        )
    }

    @JvmStatic
    fun reportActivityEvent(activity_name: String?) {
        Finder.reportMap(
            FinderEvents.activityEvent,
            mapOf(
                Pair("activity_name", activity_name)
            )
        )
    }

    @JvmStatic
    fun reportPopupButtonClick(activity_name: String?, pop_type: String?, button_name: String?) {
        Finder.reportMap(
            FinderEvents.popClose,
            mapOf(
                Pair("activity_name", activity_name),
                Pair("pop_type", pop_type),
                Pair("button_name", button_name)
            )
        )
    }

    @JvmStatic
    fun reportActivityView(activity_name: String?) {
        Finder.reportMap(
            FinderEvents.frontPageBottomRightCornerClick,
            mapOf(
                Pair("activity_name", activity_name)
            )
        )
    }

    @JvmStatic
    fun reportLiveModuleView(live_id: String?, module_source: String?) {
        // Same guard as reportLiveModuleEvent: both values must be non-null and non-empty or
        // nothing is reported.
        if (live_id.isNullOrEmpty() || module_source.isNullOrEmpty()) {
            return
        }
        Finder.reportMap(
            FinderEvents.unfollowRoomClick,
            mapOf(
                Pair("live_id", live_id),
                Pair("module_source", module_source)
            )
        )
    }

    @JvmStatic
    fun reportCardButtonClick(button_name: String) {
        trackEvent(FinderEvents.endWheatConnection, button_name)
    }

    @JvmStatic
    fun reportFollowAnchor(
        anchor_id: String,
        live_id: String?,
        module_source: String,
        business_level_1: String?
    ) {
        // A null live_id or business_level_1 stays in the map as a key with a null value rather
        // than being left out.
        val finalMap = mapOf(
            "anchor_id" to anchor_id,
            "live_id" to live_id,
            "module_source" to module_source,
            "business_level_1" to business_level_1
        )
        Finder.reportMap("follow_anchor", finalMap)
    }

    @JvmStatic
    fun reportRoomTrigger(
        room_id: String?,
        room_type: String?,
        anchor_id: String?,
        user_type: String?,
        trigger_type: String?,
        trigger_time: Int
    ) {
        // trigger_time stays an Int in the map, while the other entries are nullable strings.
        Finder.reportMap(
            FinderEvents.followAnchorPopExposure, mapOf(
                Pair("anchor_id", anchor_id),
                Pair("room_id", room_id),
                Pair("room_type", room_type),
                Pair("user_type", user_type),
                Pair("trigger_type", trigger_type),
                Pair("trigger_time", trigger_time)
            )
        )
    }

    @JvmStatic
    fun reportUidLinkEvent(uid: String, link: String) {
        // The same map reaches both sinks: Finder gets it unchanged, and EventAgentWrapper gets a
        // copy whose values have gone through toString.
        val data = mapOf(
            Pair("uid", uid),
            Pair("link", link)
        )
        Finder.reportMap(FinderEvents.clickLinkInChangeName, data)
        EventAgentWrapper.onEvent(
            AppEnvLite.getContext(),
            FinderEvents.clickLinkInChangeName,
            mapToStringMap(data)
        )
    }

    @JvmStatic
    fun reportBeansEvent(uid: String, type: String, beansCount: Long) {
        // beansCount stays a Long for Finder, while mapToStringMap turns it into decimal text for
        // EventAgentWrapper, e.g. 120L becomes "120".
        val data = mapOf(
            Pair("uid", uid),
            Pair("type", type),
            Pair("beans_amounts", beansCount)
        )
        Finder.reportMap(FinderEvents.userNicknameEditSucc, data)
        EventAgentWrapper.onEvent(
            AppEnvLite.getContext(),
            FinderEvents.userNicknameEditSucc,
            mapToStringMap(data)
        )
    }

    @JvmStatic
    fun reportUidEvent(uid: String) {
        val data = mapOf(
            Pair("uid", uid)
        )
        Finder.reportMap(FinderEvents.changeNamePageShow, data)
        EventAgentWrapper.onEvent(
            AppEnvLite.getContext(),
            FinderEvents.changeNamePageShow,
            mapToStringMap(data)
        )
    }

    @JvmStatic
    fun reportPushClick(
        channel: String,
        type: String,
        traceid: String,
        castId: String,
        content: String
    ) {
        // The trace id is sent under the key "traceID", with capitals, unlike the snake_case keys
        // beside it; reportPushReceived builds the same map.
        val data = mapOf(
            Pair("channel", channel),
            Pair("type", type),
            Pair("traceID", traceid),
            Pair("cast_id", castId),
            Pair("content", content)
        )
        Finder.reportMap("client_push_click", data)
    }

    @JvmStatic
    fun reportPushReceived(
        channel: String,
        type: String,
        traceid: String,
        castId: String,
        content: String
    ) {
        val data = mapOf(
            Pair("channel", channel),
            Pair("type", type),
            Pair("traceID", traceid),
            Pair("cast_id", castId),
            Pair("content", content)
        )
        Finder.reportMap("client_push_received", data)
    }

    @JvmStatic
    fun reportEntranceEvent(entrance: String?, business_level_1: String?) {
        // Only a null entrance drops the event; an empty string is still reported, unlike the
        // isNullOrEmpty guards elsewhere.
        if (entrance == null) {
            return
        }
        Finder.reportMap(
            FinderEvents.giftwallExposure,
            linkedMapOf(Pair("entrance", entrance)).apply {
                business_level_1?.let {
                    put("business_level_1", business_level_1)
                }
            }
        )
    }

    @JvmStatic
    fun reportPlainButtonClick(button_name: String?) {
        // A null button_name still reports an empty JSONObject.
        val eventJson = JSONObject().apply {
            button_name?.let {
                put("button_name", button_name)
            }
        }
        Finder.reportJson(FinderEvents.homeBottomNavigationClick, eventJson)
    }

    @JvmStatic
    fun reportHomeRoomClick(liveRoomCommonEventData: LiveRoomCommonEventData) {
        // Any exception from building or sending is printed and swallowed; if Finder.reportJson
        // throws, EventAgentWrapper is not called for this click.
        try {
            val jsonObject = liveRoomCommonEventData.toJsonObject()
            logDebug("onHomeRoomClick, eventJson: ${jsonObject}")
            Finder.reportJson(FinderEvents.homeRoomClick, jsonObject)
            // jsonToStringMap turns numeric fields into text, so a live_id of 123 arrives as
            // "123".
            EventAgentWrapper.onEvent(
                AppEnvLite.getContext(),
                FinderEvents.homeRoomClick,
                jsonToStringMap(jsonObject)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun reportMapEvent(map: Map<String, Any>?) {
        // A null map is passed to Finder as it is, and mapToStringMap(null) gives null for
        // EventAgentWrapper.
        Finder.reportMap(FinderEvents.homeRoomExposure, map)
        EventAgentWrapper.onEvent(
            AppEnvLite.getContext(),
            FinderEvents.homeRoomExposure,
            mapToStringMap(map)
        )
    }

    @JvmStatic
    fun reportHashMapEvent(map: HashMap<String, String?>) {
        // The map goes to Finder.trackEvent only, not to EventAgentWrapper; unset values are left out.
        Finder.trackEvent(FinderEvents.inRoomPop, HashMap(map.filterValues { it != null }.mapValues { it.value!! }))
    }

    @JvmStatic
    fun reportMiniCardEvent(entrance: String?, business_level_1: String?) {
        // MiniCardEvent.update("") runs before the null check, so it happens even when the event
        // itself is dropped.
        MiniCardEvent.update("")
        if (entrance == null) {
            return
        }
        // business_level_1 may be null here and is kept as a null value, unlike
        // reportEntranceEvent, which omits it.
        Finder.reportMap(
            FinderEvents.miniCardExposure, mapOf(
                "entrance" to entrance,
                "business_level_1" to business_level_1
            )
        )
    }

    @JvmStatic
    fun reportRoomChatSuccess(
        liveRoomCommonEventData: LiveRoomCommonEventData,
        desc: String?,
        request_id: String?
    ) {
        try {
            val jsonObject = liveRoomCommonEventData.toJsonObject()

            // desc and request_id are added only when non-empty; a non-empty request_id replaces
            // any request_id from the common data, since JSONObject.put overwrites an existing
            // key.
            if (!desc.isNullOrEmpty()) {
                jsonObject.put("desc", desc)
            }
            if (!request_id.isNullOrEmpty()) {
                jsonObject.put("request_id", request_id)
            }

            logDebug("onRoomChatSuccess, eventJson: ${jsonObject}")
            Finder.reportJson(FinderEvents.roomChatSuccess, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun reportRoomCloseClick(liveRoomCommonEventData: LiveRoomCommonEventData, duration: Long?) {
        try {
            val jsonObject = liveRoomCommonEventData.toJsonObject()

            // Only a null duration is left out; 0 is still written.
            duration?.let {
                jsonObject.put("duration", duration)
            }

            logDebug("onRoomCloseClick, eventJson: ${jsonObject}")
            Finder.reportJson(FinderEvents.roomCloseClick, jsonObject)
            EventAgentWrapper.onEvent(
                AppEnvLite.getContext(),
                FinderEvents.roomCloseClick,
                jsonToStringMap(jsonObject)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun reportRoomSendGift(
        liveRoomCommonEventData: LiveRoomCommonEventData,
        gift_id: String?,
        gift_count: Int?,
        gift_amount: Float?,
        gift_tab: String?,
        gift_platform: Int?,
        anchor_id: String?,
        balance_type: Int?,
        duration: Long?,
        request_id: String
    ) {
        try {
            val jsonObject = liveRoomCommonEventData.toJsonObject()

            gift_id?.let {
                jsonObject.put("gift_id", it)
            }
            gift_tab?.let {
                jsonObject.put("gift_tab", it)
            }
            gift_platform?.let {
                // Negative platform values are left out; 0 is kept.
                if (it >= 0) {
                    jsonObject.put("gift_platform", it)
                }
            }

            // Gifts sent to several anchors count once per anchor
            var giftUserCount = 1
            // An empty or null anchor_id keeps the count at 1. Otherwise the count is the number
            // of ids StringUtilsLite.parseIntList returns, and the resulting array replaces the
            // single numeric anchor_id written by toJsonObject. If parsing yields no ids, the
            // count becomes 0.
            if (!anchor_id.isNullOrEmpty()) {
                val jsonArray = JSONArray()
                val anchorIds = StringUtilsLite.parseIntList(anchor_id)
                giftUserCount = anchorIds.size
                anchorIds.map {
                    jsonArray.put(it)
                }
                jsonObject.putOpt("anchor_id", jsonArray)
            }

            gift_count?.let {
                // With three parsed anchor ids and a gift_count of 2, the reported gift_count is
                // 6; gift_amount is not multiplied.
                jsonObject.put("gift_count", it * giftUserCount)
            }
            gift_amount?.let {
                jsonObject.put("gift_amount", it)
            }
            balance_type?.let {
                jsonObject.put("balance_type", it)
            }
            duration?.let {
                jsonObject.put("duration", it)
            }
            // request_id is non-null here and always written, replacing any request_id from the
            // common data.
            jsonObject.put("request_id", request_id)

            logDebug("onRoomSendGiftSuccess, eventJson: ${jsonObject}")
            val isCharge = if (gift_amount == null || gift_amount <= 0.0f) {
                false
            } else {
                true
            }

            Finder.reportJson(FinderEvents.roomSendPresentSuccess, jsonObject)
            EventAgentWrapper.onEvent(
                AppEnvLite.getContext(),
                FinderEvents.roomSendPresentSuccess,
                jsonToStringMap(jsonObject)
            )
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun reportTitleEvent(title: String?) {
        val data = mapOf(Pair("title", title))
        Finder.reportMap(FinderEvents.clickMessageCard, data)
    }

    private fun logDebug(message: String) {
    }

    /**
     * Returns null for a null object. Otherwise each value becomes text through toString, so a
     * nested JSONArray becomes its JSON text such as [11,22], and JSONObject.NULL becomes "null".
     * Key order is not kept, and a JSONException yields an empty map rather than a partial one.
     */
    fun jsonToStringMap(json: JSONObject?): HashMap<String, String>? {
        return json?.run {
            try {
                val iterator = keys()
                val map = HashMap<String, String>()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    map[key] = get(key).toString()
                }
                map
            } catch (e: JSONException) {
                HashMap<String, String>()
            }
        }
    }

    /**
     * Returns null for a null map; null values stay null in the copy rather than becoming the text
     * "null", and other values go through toString.
     */
    fun mapToStringMap(map: Map<String, Any?>?): HashMap<String, String?>? {
        return map?.run {
            try {
                val dstMap = HashMap<String, String?>()
                forEach {
                    dstMap[it.key] = it.value?.toString()
                }
                dstMap
            } catch (e: JSONException) {
                HashMap<String, String?>()
            }
        }
    }
}
