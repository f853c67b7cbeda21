/*
 * Gates every analytics call on a stored switch and forwards enabled calls to the shared
 * FinderImpl. Each public method checks isEnabled() first, so a change to the stored value applies
 * from the next call on. When tracking is off, nothing is logged and FinderImpl is never created.
 * trackEvent turns its string map into a JSONObject before handing it over, while reportMap and
 * reportJson log their values and pass them through unchanged.
 */
package com.bralefen.finder

import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.LivingLog
import org.json.JSONObject

object Finder {

    private const val FINDER_ENABLED_DEFAULT_VALUE = 1
    /**
     * The lazy wrapper means getInstance is reached only on the first enabled call, so a disabled
     * app never builds FinderImpl.
     */
    private val finderImplLazy = lazy { FinderImpl.getInstance() }
    private val TAG = Finder::class.java.simpleName

    private var switchKey = "huoshan_finder_onoff"

    /**
     * 初始化 finder
     */
    @JvmStatic
    fun init() {
        LivingLog.d(TAG, "init: ${isEnabled()}")
        if (isEnabled()) {
            getImpl().initAppLog()
        }
    }

    /**
     * 埋点，写入事件
     * @param eventName 事件名称
     * @param eventValues 事件的参数，可选
     */
    @JvmStatic
    fun trackEvent(eventName: String?, eventValues: HashMap<String, String>?) {
        if (isEnabled()) {
            val eventJson = JSONObject()
            // A null map still sends the event, with an empty JSONObject. Because that object is
            // not null, sendJsonEvent passes it to AppLog.f rather than falling back to onEvent.
            eventValues?.forEach { entry ->
                eventJson.put(entry.key, entry.value)
            }
            getImpl().sendJsonEvent(eventName, eventJson)
        }
    }

    /**
     * 发送 map 数据的事件参数
     * @param eventName 事件名称
     * @param eventValues 事件的参数
     */
    @JvmStatic
    fun reportMap(eventName: String?, eventValues: Map<String, Any?>?) {
        if (isEnabled()) {
            LivingLog.debugValues(TAG, eventName, eventValues)
            getImpl().sendMapEvent(eventName, eventValues)
        }
    }

    /**
     * 用 JSON 形式发送事件参数
     * @param eventName 事件名称
     * @param eventValues 事件的参数
     */
    @JvmStatic
    fun reportJson(eventName: String?, eventValues: JSONObject?) {
        if (isEnabled()) {
            LivingLog.debugValues(TAG, eventName, eventValues)
            getImpl().sendJsonEvent(eventName, eventValues)
        }
    }

    /**
     * 发送终止事件
     * @param eventName: 事件名称
     */
    @JvmStatic
    fun sendTerminateEvent(eventName: String?) {
        if (isEnabled()) {
            getImpl().sendTerminateEvent(eventName)
        }
    }

    /**
     * 发送事件
     * @param eventName: 事件名称
     */
    @JvmStatic
    fun onEvent(eventName: String?) {
        if (isEnabled()) {
            LivingLog.d(TAG, eventName)
            getImpl().onEvent(eventName)
        }
    }

    fun getImpl(): FinderImpl {
        return finderImplLazy.value
    }

    fun isEnabled(): Boolean {
        // Only a stored 1 enables tracking. With nothing stored, the default of 1 keeps it on,
        // while a stored 0 or 2 turns it off.
        val value = PreferenceManagerLite.getInt(switchKey, FINDER_ENABLED_DEFAULT_VALUE)
        return value == 1
    }
}
