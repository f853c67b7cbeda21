package com.bralefen.statistics

import android.content.Context
import android.os.SystemClock

/**
 * How long each page (by key) stays on screen: onResume starts it, onPause reports it as a
 * "page_duration" event.
 */
object FragmentTracer {
    private val shownAt = HashMap<String, Long>()

    @JvmStatic
    fun onResume(context: Context?, key: String) {
        shownAt[key] = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun onPause(context: Context?, key: String) {
        val start = shownAt.remove(key) ?: return
        val duration = SystemClock.elapsedRealtime() - start
        EventAgentWrapper.onEvent(context, "page_duration", "page", key, "duration", duration.toString())
    }
}
