/*
 * Keeps per-user countdown timers, grouped by action type, saves them in preferences and ticks
 * them once a second. The MineTimer callback posts each tick onto this manager's handler thread.
 * There the first tick loads the stored timers, and each later tick counts down the
 * "watch_multi_live" timers and saves them. New timers come in through parseTimerList and
 * postTimer, are merged into the loaded set on the same thread and are saved. When a timer runs
 * out, a finish event is sent to the server, the outcome goes out on the event bus, and success or
 * repeated failure removes the timer.
 */
package com.bralefen.countdown

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.engine.utils.JSONUtils
import com.google.gson.reflect.TypeToken
import com.bralefen.countdown.info.AllTimerInfo
import com.bralefen.countdown.info.CountDownEventBean
import com.bralefen.countdown.info.TimerInfo
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.user.UserUtilsLite
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class CountdownManager : Handler.Callback {

    private var handler: Handler? = null

    /**
     * Starts true, so the first tick or post loads the stored timers before anything else uses
     * them. loadLocalData clears it again.
     */
    private val needLocalLoad = AtomicBoolean(true)
    /**
     * Holds the last id that queryTimer failed to find, and postTimer posts state 3 when a timer
     * with that id arrives. Nothing here resets it, so each later post of the same id posts state
     * 3 again.
     */
    private var pendingTimerId: String? = null
    /**
     * Lets only one finish report be in flight at a time. reportFinish sets it, and both network
     * callbacks clear it.
     */
    private var requesting = false
    // Nothing switches the countdown off, so it runs from the start.
    private var active = AtomicBoolean(true)
    private var reloadRequested = AtomicBoolean(false)

    /**
     * 监听公用时间
     */
    private var timeCallBack = CountDownTimeCallBack()

    private val timerMap: ConcurrentHashMap<String, TimerInfo> = ConcurrentHashMap()

    private var allTimerInfo: AllTimerInfo? = AllTimerInfo()

    init {
        // Ticks every 1000 ms, starting with no delay. MineTimer holds its callbacks through weak
        // references, so the timeCallBack field is what keeps this callback reachable for as long
        // as the manager lives.
        MineTimer.getInstance().registerCallback(1000, 0, timeCallBack)
        // The thread's looper is ready when start() returns, so posts made right after init are
        // not lost to a null handler.
        val thread = HandlerThread("CountdownManager")
        thread.start()
        handler = Handler(thread.looper, this@CountdownManager)
    }

    private fun currentTime(): Long {
        return HttpUtilsLite.getCurrentTime()
    }

    companion object {
        /**
         * Built eagerly with the companion, so the first getInstance() starts the thread and the
         * tick registration.
         */
        private val instance: CountdownManager = CountdownManager()

        @JvmStatic
        fun getInstance(): CountdownManager {
            return instance
        }
    }

    fun getTimerMap(): ConcurrentHashMap<String, TimerInfo> = timerMap

    override fun handleMessage(msg: Message): Boolean {

        // Nothing sends messages to this handler. All work arrives as posted runnables, which
        // Handler runs without calling this callback.
        return false
    }

    /**
     * Runs once until needLocalLoad is set again. Each "timersByType" key is a timer type mapped to a
     * JSON list. A list that fails to parse is skipped and the other types still load.
     */
    fun loadLocalData() {
        if (!needLocalLoad.get()) {
            return
        }
        // Clearing before the read means stored data replaces what is in memory instead of merging
        // with it.
        if (allTimerInfo == null) {
            allTimerInfo = AllTimerInfo()
        } else {
            allTimerInfo?.clearAll()
        }
        // The key holds the user id, and saveLocalData writes the same key, so each user has a
        // separate set of timers.
        val data = PreferenceManagerLite.getString("${UserUtilsLite.getUserId()}_countdown")
        if (!TextUtils.isEmpty(data)) {
            try {
                val allData = JSONObject(data)
                var innerMap = allData.optJSONObject("timersByType")
                if (innerMap != null) {
                    val iterator = innerMap.keys()
                    while (iterator.hasNext()) {
                        var timerType = "" + iterator.next()
                        var type = object : TypeToken<ArrayList<TimerInfo>>() {}
                        try {
                            // A type whose list parses to null is skipped by the continue.
                            var res = JSONUtils.fromJsonType(innerMap.optString(timerType), type) as ArrayList<*>? ?: continue
                            allTimerInfo!!.timersByType.put(timerType, res)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Set even when nothing was stored or parsing failed, so a bad store is not read again on
        // every tick.
        needLocalLoad.set(false)
    }

    private fun saveLocalData() {
        try {
            val json = JSONUtils.toJson(allTimerInfo)
            PreferenceManagerLite.setString("${UserUtilsLite.getUserId()}_countdown", json)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }


    fun postTimer(timer: TimerInfo?, type: String) {
        if (timer == null || TextUtils.isEmpty(type)) {
            return
        }
        // The load has to run first. loadLocalData clears memory, so a timer added before the load
        // would be wiped by it.
        handler?.post {
            if (needLocalLoad.get()) {
                loadLocalData()
            }
            allTimerInfo?.let {
                it.addTimer(timer, type)
                saveLocalData()
                if (!TextUtils.isEmpty(pendingTimerId) && TextUtils.equals(pendingTimerId, timer.timerId)) {
                    var bean = CountDownEventBean()
                    bean.id = timer.timerId
                    bean.state = 3
                    EventBusManager.getInstance().getEventBus().post(bean)
                }
            }
        }
    }

    /**
     * Unlike ChatCountDownChat, this keeps every action. Each entry is posted on its own, so each
     * one causes its own save on the handler thread.
     */
    fun parseTimerList(json: JSONObject?) {
        if (json == null) {
            return
        }
        val array = json.optJSONArray("list")
        if (array != null && array.length() > 0) {
            val size = array.length()
            for (i in 0 until size) {
                try {
                    val bean = array.getJSONObject(i) ?: continue
                    val timer = TimerInfo()
                    timer.timerId = bean.optString("count_down_id")
                    timer.timeout = bean.optLong("exipre_time") * 1000
                    // Seconds become milliseconds: a target of 300 gives a countdownTime of
                    // 300000, which tickTimers then lowers by each tick's elapsed ms.
                    // lastUpdateTime keeps the raw 300.
                    timer.countdownTime = bean.optLong("target") * 1000
                    timer.lastUpdateTime = bean.optLong("target")
                    val timerType = bean.optString("action")
                    timer.timerType = timerType
                    postTimer(timer, timerType)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun updateCountdowns(timestamp: Long, duration: Long) {
        var needSave: Boolean = false
        allTimerInfo?.let {
            if (!active.get() || reloadRequested.get()) {
                // This return leaves updateCountdowns as a whole, so the save is skipped as well.
                return
            }
            // Only this type is counted down. Timers stored under other types are kept and saved,
            // but they never tick here.
            var commonMultiTimer = it.getTimers("watch_multi_live")
            if (commonMultiTimer != null && commonMultiTimer.size > 0) {
                // Saves on every tick while any such timer exists, because each tick changes
                // countdownTime.
                needSave = true
                tickTimers(commonMultiTimer, timestamp, duration, "watch_multi_live")
            }
        }

        if (needSave) {
            saveLocalData()
        }
    }

    private fun tickTimers(timers: ArrayList<TimerInfo>?, timestamp: Long, duration: Long, countdownType: String) {
        if (timers == null || timers.size <= 0) {
            return
        }
        // Walks from the end, so removeAt does not shift entries that have not been visited yet.
        for (index in timers.size - 1 downTo 0) {
            var expired = false
            var timer = timers[index]
            timer.countdownTime -= duration
            // Anything at or under one second counts as finished. For example, 1500 minus a 1000
            // ms tick leaves 500, so the timer expires and is set to 0. A finished timer that is
            // still in the list expires again on the next tick, which sends the report again.
            if (timer.countdownTime <= 1000) {
                expired = true
                timer.countdownTime = 0
            }
            val timeout = timer.timeout
            // With a timestamp of 10000 and a countdownTime of 5000, a timeout of 12000 removes
            // the timer, since 15000 > 12000. A timeout of 0 never removes it.
            if (timeout > 0 && timer.countdownTime + timestamp > timeout) {
                timers.removeAt(index)
            }
            timer.updateDisplayTime(timestamp)
            if (expired) {
                reportFinish(timer, countdownType)
            }
        }
    }

    private fun reportFinish(timer: TimerInfo, countdownType: String) {
        // While a report is in flight, other expirations in this tick send nothing. Their
        // countdownTime stays at 0, so they fire again on a later tick.
        if (requesting) {
            return
        }
        requesting = true
        val request: HttpRequest<JSONObject> = JsonRequest(1, HttpConstant.FEED.POINT, object : JsonRequestListener {
            override fun onResponse(responseObject: JSONObject?) {

                var bean = CountDownEventBean()
                bean.id = timer.timerId
                bean.state = 1
                EventBusManager.getInstance().getEventBus().post(bean)

                handler?.post {
                    // Removal is posted to the handler, so the stored lists change on the same
                    // thread that ticks them.
                    allTimerInfo?.let {
                        it.removeTimer(timer, countdownType)
                        saveLocalData()
                    }
                }
                requesting = false
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                // Here lastSyncTime counts failures. Starting from 0, eleven failures raise it to
                // 11, and the twelfth removes the timer. Every failure still posts state 0.
                if (timer.lastSyncTime > 10) {
                    handler?.post {
                        allTimerInfo?.let {
                            it.removeTimer(timer, countdownType)
                            saveLocalData()
                        }
                    }
                } else {
                    timer.lastSyncTime = timer.lastSyncTime + 1
                }
                var bean = CountDownEventBean()
                bean.id = timer.timerId
                bean.state = 0
                EventBusManager.getInstance().getEventBus().post(bean)
                requesting = false
            }
        })
        request.addPostParameter("event", "count_down_finish")
        request.addPostParameter("data", "{\"id\":" + timer.timerId + "}")
        try {
            // The time is in whole seconds from the device clock, not from HttpUtilsLite.
            request.addPostParameter("time", (System.currentTimeMillis() / 1000).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HttpClient.addRequest(request)
    }

    /**
     * Sends the same finish event without any follow-up: no timer is removed, nothing is posted on
     * the event bus and the requesting flag does not limit it.
     */
    fun reportCountdownFinish(id: String) {
        val request: HttpRequest<JSONObject> = JsonRequest(1, HttpConstant.FEED.POINT, object : JsonRequestListener {
            override fun onResponse(responseObject: JSONObject?) {
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {

            }
        })
        request.addPostParameter("event", "count_down_finish")
        request.addPostParameter("data", "{\"id\":" + id + "}")
        try {
            request.addPostParameter("time", (System.currentTimeMillis() / 1000).toString())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        HttpClient.addRequest(request)
    }

    interface CountDownListener {
        fun onTimerResult(timer: TimerInfo?)
    }

    fun queryTimer(timerId: String?, callback: CountDownListener?) {
        // The lookup runs on the handler thread, so the callback runs there too, not on the
        // caller's thread. If allTimerInfo is null, the callback is never called.
        handler?.post {
            allTimerInfo?.let {
                // Only "watch_multi_live" is searched, and a miss hands null to the callback.
                val timer = it.findTimer(timerId, "watch_multi_live")
                if (timer != null) {
                    // Refreshes the display time to now before handing the stored object out.
                    timer.updateDisplayTime(currentTime())
                } else {
                    pendingTimerId = timerId
                }
                callback?.onTimerResult(timer)
            }
        }
    }

    /**
     * MineTimer 回调监听
     */
    inner class CountDownTimeCallBack : MineTimer.MineTimeCallBack {
        override fun onTimeTick(timestamp: Long, duration: Long) {
            handler?.post {
                if (needLocalLoad.get()) {
                    // The tick that triggers the load does no counting, so its elapsed time is
                    // never subtracted from any timer.
                    loadLocalData()
                } else {
                    updateCountdowns(timestamp, duration)
                }
            }
        }

    }

}
