/*
 * Callback interface through which received MultiSyncData reaches a listener.
 */
package com.prinono.zego

/**
 * 同步数据监听
 */
interface MultiSyncListener {
    fun onSyncData(data: MultiSyncData)
}
