/*
 * Carries one sync key, its raw JSON payload and the bean parsed from it to listeners. Id, key and
 * existence are read from the key object itself, so they follow later updates made to that same
 * key.
 */
package com.prinono.zego

import android.text.TextUtils
import org.json.JSONObject

class SyncValue(
        private val syncKey: SyncKey,
        private val data: JSONObject,
        private val bean: Any?
) {

    val isExists: Boolean
        get() = this.syncKey.isExists()

    fun getValue(): Any? = bean

    /**
     * Matches the exact runtime class only: a bean of a subclass, or a request for a superclass,
     * returns null.
     */
    fun <T> getData(cls: Class<T>): T? {
        return if (this.bean != null && this.bean.javaClass == cls) {
            this.bean as? T?
        } else {
            null
        }
    }

    fun getJson(): JSONObject {
        return data
    }

    fun getId(): String {
        return this.syncKey.getId()
    }

    fun getKey(): String {
        return this.syncKey.getKey()
    }

    fun matches(id: String?): Boolean {
        return TextUtils.equals(id, this.syncKey.getId())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncValue) return false

        if (syncKey != other.syncKey) return false
        // JSONObject does not override equals, so payloads compare by identity.
        if (data != other.data) return false
        if (bean != other.bean) return false

        return true
    }

    override fun hashCode(): Int {
        var result = syncKey.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + (bean?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SyncValue(syncKey=$syncKey, data=$data, bean=$bean)"
    }
}
