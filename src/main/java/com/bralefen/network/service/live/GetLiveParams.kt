/*
 * Builds the query for a feed request: the constructor writes every value as text into the
 * inherited params map once, and all fields are vals, so the map matches the fields from then on.
 * equals and hashCode use the same six fields, so two instances built from equal values are equal
 * and hash alike; from is left out of both and of toString.
 */
package com.bralefen.network.service.live

import com.bralefen.kotlin.Params
import com.bralefen.utils.LivingLog

class GetLiveParams(
    val name: String,
    val banner:String,
    val offset: String = "",
    val num: Int = 20,
    val isCategory: Boolean = false,
    val name_source: String = "",
    val from: String = ""
) : Params() {

    /**
     * The request map carries five keys, and "from" when one is given; isCategory is never sent
     * and only affects equals and hashCode.
     */
    init {
        params.put("name", name)
        params.put("offset", offset)
        // The count goes in as text, so the default 20 is sent as "20".
        params.put("num", num.toString())
        params.put("banner", banner)
        params.put("name_source",name_source)
        // An empty from leaves the key out entirely rather than sending an empty value.
        if (from.isNotEmpty()) params.put("from", from)
        // Logs the finished map with a freshly made Exception on every construction.
        LivingLog.logWithThrowable("GetLiveParams", "data=" + params, Exception("log"))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetLiveParams

        if (name != other.name) return false
        if (offset != other.offset) return false
        if (num != other.num) return false
        if (banner != other.banner) return false
        if(this.isCategory != other.isCategory) return false
        if(name_source != other.name_source) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + offset.hashCode()
        // num adds its own Int value while the other fields add their hashCode; every field here
        // is also compared in equals.
        result = 31 * result + num
        result = 31 * result + banner.hashCode()
        result = 31 * result + isCategory.hashCode()
        result = 31 * result + name_source.hashCode()
        return result
    }

    override fun toString(): String {
        return "GetLiveParams(name='$name', banner='$banner', offset='$offset', num=$num, isCategory=$isCategory, name_source='$name_source')"
    }

}
