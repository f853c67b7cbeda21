/*
 * Wraps the AppLog SDK in a single lazily created instance. initAppLog builds an InitConfig from
 * the app id, the channel and the server URL, registers the OAID, data and event observers, and
 * then hands the context and config to AppLog.d. Every send method silently drops a null event
 * name. sendMapEvent falls back to onEvent for a null or empty map and otherwise converts the map
 * to JSON for sendJsonEvent, which in turn falls back to onEvent when the JSON object is null.
 */
package com.bralefen.finder

import android.util.Log
import com.bytedance.applog.AppLog
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.IEventObserver
import com.bytedance.applog.IOaidObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpConstant
import org.json.JSONObject

/**
 * The private constructor leaves getInstance as the only way to obtain an instance.
 */
class FinderImpl private constructor() {

    /**
     * Read once, at construction. Because the instance is a singleton, later changes to
     * HttpConstant.isTest do not change appId.
     */
    private val appId: String = if (HttpConstant.isTest) {
        "YOUR_FINDER_APP_ID_ALT"
    } else {
        "YOUR_FINDER_APP_ID"
    }
    private val serverUrl = "https://finder-sdk.example"

    fun initAppLog() {
        // The channel is read from AppEnvLite each time initAppLog runs, while appId was fixed
        // when the instance was constructed.
        val initConfig = InitConfig(appId, AppEnvLite.getChannel())
        initConfig.A0(UriConfig.a(serverUrl, null))
        initConfig.r0(false)
        initConfig.q0(true)
        initConfig.p0(true)
        initConfig.x0(false)
        initConfig.u0(false)
        initConfig.t0(true)
        initConfig.s0(listOf("*.*.*", "*.*.*.*"))
        initConfig.w0 { message: String?, error: Throwable? -> onConfigError(message, error) }
        initConfig.v0(false)
        AppLog.g(true)
        // Each OAID delivered through this callback is written to logcat under the tag finder.
        AppLog.h { oaid -> logOaid(oaid) }
        AppLog.a(object : IDataObserver {
            override fun a(first: String?, second: String?, third: String?) {
                checkParams(first, second, third)
            }

            override fun b(
                changed: Boolean,
                firstA: String?,
                firstB: String?,
                secondA: String?,
                secondB: String?,
                thirdA: String?,
                thirdB: String?
            ) {
                checkParams(firstB, secondB, thirdB)
            }

            override fun c(first: String?, second: String?) {}
            override fun d(changed: Boolean, json: JSONObject?) {}
            override fun e(changed: Boolean, json: JSONObject?) {}
        })
        AppLog.b(object : IEventObserver {
            override fun a(event: String, params: JSONObject?) {}
        })
        // This call comes after every config setter and observer registration above, so AppLog.d
        // receives the fully built config.
        AppLog.d(AppEnvLite.getContext(), initConfig)
    }

    // The values are only checked; nothing is done with them.
    private fun checkParams(first: String?, second: String?, third: String?) {
        if (first != null && first.length != 0) {
        }
        if (second != null && second.length != 0) {
        }
        if (third != null && third.length == 0) {
        }
    }

    fun sendMapEvent(eventName: String?, eventValues: Map<String, Any?>?) {
        if (eventName == null) return
        // For example, a null map or mapOf() sends a bare event through onEvent, while mapOf("id"
        // to 3) becomes {"id":3} and goes to sendJsonEvent.
        if (eventValues == null || eventValues.isEmpty()) {
            onEvent(eventName)
        } else {
            sendJsonEvent(eventName, JSONObject(eventValues))
        }
    }

    fun sendJsonEvent(eventName: String?, eventValues: JSONObject?) {
        if (eventName == null) return
        // The elvis branch covers a null JSON object by sending the event without parameters
        // through onEvent.
        eventValues?.run {
            AppLog.f(eventName, eventValues)
        } ?: onEvent(eventName)
    }

    fun sendTerminateEvent(eventName: String?) {
        if (eventName == null) return
        AppLog.i(eventName)
    }

    fun onEvent(eventName: String?) {
        if (eventName == null) return
        AppLog.onEventV3(eventName)
    }

    companion object {
        /**
         * SYNCHRONIZED creates only one instance even when several threads request it at the same
         * moment.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FinderImpl() }
        private val TAG = "finder"

        fun getInstance(): FinderImpl {
            return instanceLazy.value
        }

        private fun onConfigError(message: String?, error: Throwable?) {

        }

        private fun logOaid(oaid: IOaidObserver.Oaid) {
            Log.d(TAG, "OAID:" + oaid.a)
        }

    }
}
