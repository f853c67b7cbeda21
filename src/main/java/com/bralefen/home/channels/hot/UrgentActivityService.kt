/*
 * Accepts urgent activity listeners and pushes, and can be switched active or inactive.
 */
package com.bralefen.home.channels.hot

interface UrgentActivityService {
    fun addReceiveListener(listener: UrgentActivityReceiveListener)

    fun pushUrgentActivity(bean: PushUrgentBean)

    fun setActive(active: Boolean)
}
