package com.bralefen.network.Request

import com.bralefen.bean.feed.IParser
import com.bralefen.network.HttpRequest
import com.google.gson.Gson
import org.json.JSONObject

/**
 * A ModelRequest whose bean is read from the answer's "data" by parser, an IParser or a function
 * of the JSON; without a parser it is mapped onto classInfo with Gson (or as ModelRequest maps
 * it when classInfo is not set either).
 */
class ModelAdapterRequestLite<T>(method: Int, url: String, listener: ModelRequestListener<T>?) :
    ModelRequest<T>(method, url, listener) {

    constructor(url: String, listener: ModelRequestListener<T>?) : this(HttpRequest.GET, url, listener)

    var classInfo: Class<*>? = null
    var parser: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun parse(data: JSONObject): T {
        val p = parser
        val info = classInfo
        return when {
            p is IParser<*> -> p.parse(data) as T
            p is Function1<*, *> -> (p as (JSONObject) -> T).invoke(data)
            info != null -> GSON.fromJson(data.toString(), info) as T
            else -> super.parse(data)
        }
    }

    private companion object {
        val GSON = Gson()
    }
}
