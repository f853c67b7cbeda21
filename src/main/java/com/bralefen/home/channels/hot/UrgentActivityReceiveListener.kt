/*
 * Callbacks fired when an urgent activity push arrives or is updated.
 */
package com.bralefen.home.channels.hot

interface UrgentActivityReceiveListener {
    fun onUrgentActivityReceived(bean: PushUrgentBean)
    fun onUrgentActivityUpdated(bean: PushUrgentBean)
}
