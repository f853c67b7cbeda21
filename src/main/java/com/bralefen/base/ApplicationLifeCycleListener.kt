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

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        isBackground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        isBackground = true
    }
}
