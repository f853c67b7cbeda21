/*
 * Builds outgoing SEI data as per-type SeiBean objects and parses incoming JSON SEI payloads,
 * passing newer versions to a listener on the main thread. Outgoing beans live in beansById and
 * are created on demand by getBean. The type 0 bean gets a platform tag and version when the
 * instance is built, and the type 2 bean gets normalized face coordinates from setFacePoints.
 * parseSeiBean decodes bytes on Dispatchers.IO and keeps one cached bean per integer key in
 * cachedBeans, replacing its data only when the incoming "v" is greater. clear cancels the latest
 * parse and empties that cache.
 */
package com.bralefen.live.sei

import android.graphics.PointF
import com.bralefen.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.DecimalFormat

class SeiManager private constructor() {

    interface DispatchSei {
        fun onSei(type: Int, sei: SeiBean)
    }

    /**
     * Outgoing beans keyed by type; repeated getBean calls return the same instance, so edits made
     * to it persist.
     */
    private val beansById = HashMap<Int, SeiBean>()

    /**
     * Incoming beans keyed by the integer form of each JSON key; touched only inside
     * synchronized(cachedBeans) because parsing runs on IO threads.
     */
    private val cachedBeans = HashMap<Int, SeiBean>()
    var dispatchSei: DispatchSei? = null

    /**
     * Holds only the most recently launched parse, which is the one clear cancels.
     */
    private var parseJob: Job? = null
    /**
     * Calls getBean, which reads beansById, so beansById must stay declared above this
     * initializer.
     */
    private var baseBean = getBean(0)
    private val decimalFormat: DecimalFormat

    init {
        baseBean.v += 1
        baseBean.d.put("p", "android")
        baseBean.d.put("v", baseBean.v)
        // Four fixed decimals, e.g. 0.25 formats as "0.2500".
        decimalFormat = DecimalFormat("0.0000")
    }

    /**
     * Zero width or height returns before dividing and leaves the face bean unchanged. A null
     * array strips "f" and "v" but keeps faceSei.v, so the next call keeps counting from it.
     */
    fun setFacePoints(facePoints: Array<PointF>?, width: Int, height: Int) {
        if (width == 0 || height == 0) {
            return
        }
        val faceSei = getBean(2)
        faceSei.fps = 15
        if (facePoints != null) {
            val sb = StringBuffer()
            for (i in facePoints.indices) {
                if (i > 0) {
                    sb.append(",")
                }
                val p = facePoints[i]
                // keep only the decimals, dropping the leading "0."
                sb.apply {
                    // Clamping below 1 keeps the text in the form "0.dddd", so substring(2) yields
                    // four digits: x=320, width=1280 gives 0.25, then "0.2500", then "2500";
                    // negative x gives "0000".
                    append(decimalFormat.format((p.x / width).coerceIn(0f, 0.9999f)).substring(2))
                    append(",")
                    append(decimalFormat.format((p.y / height).coerceIn(0f, 0.9999f)).substring(2))
                }
            }
            // Bumped on every non-null call so that receivers comparing "v" treat the data as
            // newer.
            faceSei.v += 1
            faceSei.d.put("v", faceSei.v)
            faceSei.d.put("f", sb.toString())
        } else {
            faceSei.d.remove("f")
            faceSei.d.remove("v")
        }
    }

    /**
     * t and currFps are set only when the bean is first created.
     */
    fun getBean(type: Int): SeiBean {
        var bean = beansById[type]
        if (bean == null) {
            bean = SeiBean()
            bean.t = type
            beansById[type] = bean
            bean.currFps = -1
        }
        return bean
    }

    fun parseSeiBean(gameSei: ByteArray?) {
        parseJob = GlobalScope.launch(Dispatchers.IO) {
            try {
                val json = FileUtils.bytesToString(gameSei, "utf-8")
                val jsonObject = JSONObject(json)
                val it = jsonObject.keys()
                while (it.hasNext()) {
                    val key = it.next()
                    val gameJsonObject = jsonObject.optJSONObject(key)
                    if (gameJsonObject != null) {
                        // A non-numeric key throws here, and the outer catch then skips all
                        // remaining keys.
                        val requireBeansKey = key.toInt()
                        // A missing "v" becomes -1.
                        val v = gameJsonObject.optLong("v", -1)
                        // The lock yields either the bean to dispatch or null, so the listener
                        // runs outside the lock. For example, cached v=3 with incoming v=5
                        // replaces the data and dispatches; incoming v=3 is skipped.
                        val sei = synchronized(cachedBeans) {
                            val s = cachedBeans[requireBeansKey] ?: SeiBean().apply {
                                t = requireBeansKey
                                cachedBeans[t] = this
                            }
                            // only newer versions are dispatched
                            if (s.v < v) {
                                s.d = gameJsonObject
                                s.v = v
                                s
                            } else {
                                null
                            }
                        }
                        if (sei != null) {
                            // dispatchSei is read here on the main thread; if it is null, the
                            // update is dropped but the cache already holds it.
                            withContext(Dispatchers.Main)  {
                                dispatchSei?.onSei(key.toInt(), sei)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun clear() {
        parseJob?.cancel()
        synchronized(cachedBeans) {
            cachedBeans.clear()
        }
    }

    companion object {
        private var instance: SeiManager? = null

        /**
         * Synchronized, so concurrent first calls create only one instance.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(): SeiManager? {
            if (instance == null) {
                instance = SeiManager()
            }
            return instance
        }

    }
}
