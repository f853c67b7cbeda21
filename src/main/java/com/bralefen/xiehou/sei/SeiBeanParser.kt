/*
 * Reads a UTF-8 JSON object whose keys are integer ids and whose values are JSON objects carrying
 * a version "v". Each id gets a SeiBean in manager.beans, created on first sight. Its data is
 * replaced only when the incoming version is higher, and the bean is then dispatched on the main
 * thread.
 */
package com.bralefen.xiehou.sei

import com.bralefen.xiehou.utils.FileUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun parseSeiBeans(bytes: ByteArray, manager: SeiManager) {
    try {
        val jObject = JSONObject(FileUtils.readString(bytes, "utf-8"))
        val iter = jObject.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            val jsonObject = jObject.optJSONObject(key) ?: continue
            // A non-numeric key throws here, and the generic catch below then ends processing of
            // all remaining keys.
            val id = key.toInt()
            // An entry without a numeric "v" reads as -1.
            val v = jsonObject.optLong("v", -1)
            var sei: SeiBean? = manager.beans[id]
            if (sei == null) {
                sei = SeiBean().also {
                    it.t = id
                }
                manager.beans[id] = sei
            }
            // Only newer versions replace the stored data and are dispatched on the main thread
            if (sei.v < v) {
                sei.d = jsonObject
                sei.v = v
                withContext(Dispatchers.Main) {
                    manager.dispatchSei?.dispatch(key.toInt(), sei)
                }
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
