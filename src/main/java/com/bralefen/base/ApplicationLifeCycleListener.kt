package com.bralefen.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Follows the whole app's lifecycle (ProcessLifecycleOwner): whether it is in the background.
 */
object ApplicationLifeCycleListener : LifecycleObserver {
    @JvmStatic
    var isBackground = false
        private set

    /** Whether the app's own push connection has come up since the app started. */
    var isStarted = false
        private set

    fun onConnected(fromBackground: Boolean) {
        isStarted = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        isBackground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        isBackground = true
    }
}
