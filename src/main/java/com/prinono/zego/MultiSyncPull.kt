/*
 * Polls a sync endpoint on a timer for registered keys, each bound to an id and a last-seen
 * version, and hands newer payloads to listeners on the main thread. Each poll sends every key's
 * JSON. The response advances versions and parses each changed payload into a bean chosen by key
 * name. It may retune the polling interval from the server's callfreq, then posts the result to
 * listeners. Nothing is polled until keys are registered or updated, and stopSync drops all keys.
 * Data pushed from elsewhere enters through parseSyncData under the same version rules.
 */
package com.prinono.zego

import android.os.Handler
import android.text.TextUtils
import com.engine.utils.JSONUtils
import com.bralefen.base.BaseApplication
import com.bralefen.bean.ButtonStatusBean
import com.bralefen.bean.LotterySyncBean
import com.bralefen.bean.StreamBean
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.bean.feed.PRoomBean
import com.bralefen.bean.link.LinkInfoBean
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean
import com.bralefen.fansgroup.bean.ClubMissionProgressBean
import com.bralefen.gift.notice.announcement.LiveAnnouncement
import com.bralefen.lashou.LashouSubscriptManager
import com.bralefen.lashou.bean.ActivityIconBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonPostRequest
import com.bralefen.proom.bean.ProomIncome
import com.bralefen.proom.bean.ProomNaming
import com.bralefen.proom.bean.ProomSetting
import com.bralefen.proom.bean.ProomUsers
import com.prinono.zego.bean.GiftExtraConfig
import com.prinono.zego.bean.H5WanBean
import com.prinono.zego.bean.HostSyncPullBean
import com.prinono.zego.bean.LinkCompatBean
import com.prinono.zego.bean.LinkPkGetPkInfoBean
import com.prinono.zego.bean.RoomH5Bean
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

class MultiSyncPull {
    /**
     * Server time updates and listener callbacks go through this handler, so they run on the main
     * looper whatever thread delivered the response.
     */
    private val mainHandler: Handler = Handler(BaseApplication.getContext().mainLooper)
    /**
     * Concurrent because the timer thread iterates it while callers replace entries.
     */
    private val syncKeys: ConcurrentHashMap<String, SyncKey> = ConcurrentHashMap()
    private val listeners: HashSet<MultiSyncListener> = HashSet()
    /**
     * Starts at 5000 ms; a response can replace it with the smallest callfreq times 1000.
     */
    private var intervalMillis = 5000L
    private var startDelay = 0L
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var requestTask: HttpTask? = null
    private var pollTask: HttpTask? = null
    /**
     * Listener of the newest poll; stopSync cancels it so a late response is dropped.
     */
    private var listener: MultiSyncRequestListener? = null
    /**
     * Set by markStartTime; each poll sends the whole seconds elapsed since then as the duration
     * query parameter.
     */
    private var startTime: Long = 0

    companion object {
        val instance: MultiSyncPull by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MultiSyncPull() }
    }

    /**
     * Replaces any running timer, so only one schedule is active. startDelay is 0, so the first
     * poll runs at once; that is why key changes and interval changes call this to refresh
     * immediately.
     */
    fun startSync() {
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
        timer = Timer("\u200bcom.link.zego.MultiSyncPull")
        val task = object : TimerTask() {
            override fun run() {
                requestSync()
            }
        }
        timerTask = task
        // java.util.Timer rejects a non-positive period, so a bad interval falls back to 5000 ms.
        if (intervalMillis <= 0) {
            intervalMillis = 5000
        }
        timer?.schedule(task, startDelay, intervalMillis)
    }

    fun addListener(syncListener: MultiSyncListener) {
        listeners.add(syncListener)
    }

    fun removeListener(syncListener: MultiSyncListener) {
        listeners.remove(syncListener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Overwrites any entry for the key with the given version, marked not existing; it does not
     * start polling.
     */
    fun register(key: String, id: String, version: Long) {
        syncKeys[key] = SyncKey(key, id, version, false)
    }

    /**
     * Cancels the timer, the in-flight request and its listener, and forgets all keys. Listeners
     * stay registered, so keys must be set again and startSync called to resume.
     */
    fun stopSync() {
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
        requestTask?.cancel()
        requestTask = null
        pollTask?.cancel()
        pollTask = null
        listener?.cancel()
        listener = null
        syncKeys.clear()
    }

    /**
     * Every key starts over from version 0, so the next poll delivers each key's current value.
     */
    fun reset() {
        for (entry in syncKeys.entries) {
            entry.setValue(SyncKey(entry.key, entry.value.id, 0, false))
        }
    }

    /**
     * Polls at once instead of waiting for the next tick.
     */
    fun pullNow() {
        requestSync()
    }

    /**
     * Polls at once when some key is scoped to the room.
     */
    fun pullRoom(roomId: String?) {
        if (syncKeys.values.any { TextUtils.equals(it.id, roomId) }) {
            requestSync()
        }
    }

    /**
     * 更新syncKey，如果id没变，可以更新version
     * 如果id变了，version无效
     */
    fun updateSyncKey(key: String, id: String, version: Long): Boolean {
        // Returns true when the entry changed. Example with stored id r1 at version 5: (r1, 3)
        // returns false and keeps 5; (r1, 7) stores 7 marked existing; (r2, 1) stores 1 marked not
        // existing. An unknown key is added like a changed id.
        val curSyncKey = syncKeys[key]
        if (curSyncKey != null) {
            // 如果id变了
            if (!TextUtils.equals(id, curSyncKey.id)) {
                syncKeys[key] = SyncKey(key, id, version, false)
            } else if (curSyncKey.getVersion() < version) {
                // 如果version比当前version大
                syncKeys[key] = SyncKey(key, id, version, true)
            } else {
                // 否则不更新SyncKey
                return false
            }
        } else {
            syncKeys[key] = SyncKey(key, id, version, false)
        }
        return true
    }

    /**
     * An empty object or an unrecognised key yields null, so listeners then get a value with a
     * null bean but its raw JSON still available.
     */
    private fun parseBean(key: String, obj: JSONObject): Any? {
        if (obj.length() == 0) {
            return null
        }
        return when (key) {
            "h5_wan" -> JSONUtils.fromJson(H5WanBean::class.java, obj.toString())
            "activity_icon" -> JSONUtils.fromJson(ActivityIconBean::class.java, obj.toString())
            "activity_icon_new" -> {
                // Same bean type as activity_icon; isNew is what tells the two keys' icons apart.
                val icon = JSONUtils.fromJson(ActivityIconBean::class.java, obj.toString()) as ActivityIconBean
                icon.isNew = true
                icon
            }
            "stream" -> JSONUtils.fromJson(StreamBean::class.java, obj.toString())
            "room_h5" -> JSONUtils.fromJson(RoomH5Bean::class.java, obj.toString())
            "buff_price" -> JSONUtils.fromJson(HostSyncPullBean.BuffPrice::class.java, obj.toString())
            "imageOccupy" -> JSONUtils.fromJson(VirtualPKInfo.Plugin::class.java, obj.toString())
            "p_room" -> {
                // The check below is true both when rooms.yohoo is missing and when its text is
                // empty, and then the whole payload is parsed. An empty nested object still
                // serialises as {} and is used.
                var room = obj.optJSONObject("rooms")?.optJSONObject("yohoo")?.toString()
                if (room?.isEmpty() != false) {
                    // 降级
                    room = obj.toString()
                }
                JSONUtils.fromJson(PRoomBean::class.java, room)
            }
            "link_mic" -> JSONUtils.fromJson(PRoomLinkBean::class.java, obj.toString())
            "p_user" -> JSONUtils.fromJson(ProomUsers::class.java, obj.toString())
            "p_income" -> JSONUtils.fromJson(ProomIncome::class.java, obj.toString())
            "outlayGift" -> JSONUtils.fromJson(ExternalGiftSequenceBean::class.java, obj.toString())
            "gift_extra_config" -> JSONUtils.fromJson(GiftExtraConfig::class.java, obj.toString())
            "club_task_target" -> JSONUtils.fromJson(ClubMissionProgressBean::class.java, obj.toString())
            "p_setting" -> {
                val setting = JSONUtils.fromJson(ProomSetting::class.java, obj.toString())
                // True only when settings, its "4" entry and dynamicBackground are all JSON
                // objects; any missing level gives false.
                setting.dynamicBackground = obj.optJSONObject("settings")?.optJSONObject("4")?.run {
                    optJSONObject("dynamicBackground")
                } != null
                setting
            }
            "p_naming" -> JSONUtils.fromJson(ProomNaming::class.java, obj.toString())
            "room_notice" -> JSONUtils.fromJson(LiveAnnouncement::class.java, obj.toString())
            "buttonStatus" -> JSONUtils.fromJson(ButtonStatusBean::class.java, obj.toString())
            "lottery_v2" -> JSONUtils.fromJson(LotterySyncBean::class.java, obj.toString())
            "link" -> JSONUtils.fromJson(LinkInfoBean::class.java, obj.toString())
            "link_pk" -> JSONUtils.fromJson(LinkPkGetPkInfoBean::class.java, obj.toString())
            "link_pk_topic" -> JSONUtils.fromJson(LinkPkGetPkInfoBean.ContextBean.PkInfoOutBean::class.java, obj.toString())
            "compat" -> JSONUtils.fromJson(LinkCompatBean::class.java, obj.toString())
            "link_pk_game" -> JSONUtils.fromJson(LinkPkGetPkInfoBean::class.java, obj.toString())
            else -> null
        }
    }

    /**
     * Null ids are skipped. The timer restarts, polling at once, only if at least one key changed.
     */
    fun updateSyncKeys(keyMap: HashMap<String, String>) {
        var anyChanged = false
        for (key in keyMap.keys) {
            keyMap[key]?.also { id ->
                if (updateKeyId(key, id)) {
                    anyChanged = true
                }
            }
        }
        if (anyChanged) {
            startSync()
        }
    }

    /**
     * 更新key 对应的eventID
     */
    fun updateKeyId(key: String, id: String): Boolean {
        // A matching id leaves the key and its version untouched. A new id or an unknown key
        // restarts at version 0, so the next poll returns the full value.
        if (syncKeys[key] != null && TextUtils.equals(id, syncKeys[key]?.id)) {
            return false
        }
        syncKeys[key] = SyncKey(key, id, 0, false)
        return true
    }

    private fun requestSync() {
        if (syncKeys.isEmpty()) {
            return
        }
        val requestListener = object : MultiSyncRequestListener() {
            override fun onResponse(json: JSONObject?) {
                // A response arriving after stopSync cancelled this listener is ignored.
                if (isCancelled) {
                    return
                }
                if (null != json) {
                    val data = json.optJSONObject("data") ?: JSONObject()
                    val time = json.optLong("time")
                    var minCallFreq = Long.MAX_VALUE
                    val valueMap = HashMap<String, SyncValue>()
                    for (key in data.keys()) {
                        val obj = data.optJSONObject(key) ?: continue
                        val callFreq = obj.optLong("callfreq")
                        val exists = obj.optBoolean("exists")
                        val id = obj.optString("id")
                        val version = obj.optLong("v")
                        val item = obj.optJSONObject("data")
                        val curSyncKey = syncKeys[key]
                        if (curSyncKey != null) {
                            // 判断返回的id和请求得到的id是否一致
                            if (TextUtils.equals(id, curSyncKey.id)) {
                                // Only a registered key with the same id, a non-zero version, a
                                // data object and a version newer than the stored one is taken;
                                // repeated versions are ignored.
                                if (version != 0L && item != null) {
                                    // curSyncKey 的 version小于服务端返回的version
                                    if (curSyncKey.getVersion() < version) {
                                        // The version advances before the empty check. Example:
                                        // stored version 3, not existing, and a response v 4 with
                                        // data {} moves the key to 4 and delivers nothing. Had the
                                        // key been marked existing, the empty payload would be
                                        // delivered so listeners see the value cleared.
                                        curSyncKey.setVersion(version)
                                        if (item.length() == 0 && !curSyncKey.isExists()) {
                                            continue
                                        }
                                        curSyncKey.setExists(exists)
                                        if (callFreq < minCallFreq) {
                                            minCallFreq = callFreq
                                        }
                                        valueMap[key] = SyncValue(curSyncKey, item, parseBean(key, item))
                                    }
                                }
                            }
                        }
                    }
                    // Server time is forwarded on the main thread either way; listeners are called
                    // only when some value changed.
                    if (valueMap.size > 0) {
                        if (isCancelled) {
                            return
                        }
                        // Example: callfreq 3 and 10 give minimum 3, so the period becomes 3000 ms
                        // and startSync restarts the timer. Only keys that produced a value count.
                        // A missing callfreq reads 0, becomes the minimum and blocks any retune
                        // for that response.
                        if (minCallFreq < Long.MAX_VALUE && minCallFreq > 0) {
                            val realFreq = minCallFreq * 1000
                            if (realFreq != intervalMillis) {
                                intervalMillis = realFreq
                                startSync()
                            }
                        }
                        val syncPullData = MultiSyncData(time, valueMap)
                        mainHandler.post {
                            LashouSubscriptManager.getInstance().updateServerTime(time)
                            for (listener in listeners) {
                                listener.onSyncData(syncPullData)
                            }
                        }
                    } else {
                        mainHandler.post {
                            LashouSubscriptManager.getInstance().updateServerTime(time)
                        }
                    }
                }
            }

            override fun onFailure(httpError: HttpError?, errno: Int, error: String?, json: JSONObject?) {
            }

        }
        listener = requestListener
        // duration is whole seconds since markStartTime.
        val url = StringBuffer().apply {
            append(HttpConstant.Sync.URL)
            append("?duration=")
            append((System.currentTimeMillis() - startTime) / 1000)
        }
        val json = JSONObject()
        val array = JSONArray().apply {
            // Body is {"data":[...]} with each key's toJson output; map is used only for the
            // appending side effect.
            syncKeys.entries.map { e -> this.put(e.value.toJson()) }
        }
        json.put("data", array)
        val request: HttpRequest<JSONObject> = JsonPostRequest(url.toString(), requestListener, json.toString())
        // No retry: the timer issues the next poll anyway.
        request.setRetry(false)
        // Kept so stopSync can cancel the in-flight request.
        requestTask = HttpClient.addRequest(request)
    }

    fun markStartTime() {
        startTime = System.currentTimeMillis()
    }

    /**
     * Applies data keyed like a poll's data object and returns the changed values, or null when
     * none changed. Entries with version 0 or no data object are skipped. callfreq is not read, so
     * the interval is untouched.
     */
    fun parseSyncData(time: Long, dataJson: JSONObject): MultiSyncData? {
        val valueMap = HashMap<String, SyncValue>()
        for (key in dataJson.keys()) {
            val item = dataJson.optJSONObject(key) ?: continue
            val exists = item.optBoolean("exists")
            val id = item.optString("id")
            val version = item.optLong("v")
            val data = item.optJSONObject("data")
            if (version == 0L || data == null) {
                continue
            }
            val curSyncKey = syncKeys[key]
            // 判断返回的id和请求得到的id是否一致
            if (curSyncKey != null && TextUtils.equals(id, curSyncKey.id)) {
                // curSyncKey 的 version小于服务端返回的version
                if (curSyncKey.getVersion() < version) {
                    curSyncKey.setVersion(version)
                    if (data.length() == 0 && !curSyncKey.isExists()) {
                        continue
                    }
                    curSyncKey.setExists(exists)
                    valueMap[key] = SyncValue(curSyncKey, data, parseBean(key, data))
                }
            } else {
                // An unregistered key, or one bound to another id, is adopted when it exists with
                // a non-empty payload. compat is delivered but never stored, so it is not polled
                // afterwards.
                if (exists && data.length() > 0) {
                    val newKey = SyncKey(key, id, version, exists)
                    if (!TextUtils.equals("compat", key)) {
                        syncKeys[key] = newKey
                    }
                    valueMap[key] = SyncValue(newKey, data, parseBean(key, data))
                }
            }
        }

        if (valueMap.size > 0) {
            return MultiSyncData(time, valueMap)
        }
        return null
    }

    /**
     * Only already registered icon keys are rebound, at version 0, so the next poll returns their
     * current values; a null or empty id changes nothing.
     */
    fun updateActivityId(activityId: String?) {
        if (!TextUtils.isEmpty(activityId)) {
            if (syncKeys["activity_icon"] != null) {
                syncKeys["activity_icon"] = SyncKey("activity_icon", activityId!!, 0, false)
            }
            if (syncKeys["activity_icon_new"] != null) {
                syncKeys["activity_icon_new"] = SyncKey("activity_icon_new", activityId!!, 0, false)
            }
        }
    }
}
