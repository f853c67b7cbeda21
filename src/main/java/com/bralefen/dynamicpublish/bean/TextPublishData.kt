package com.bralefen.dynamicpublish.bean

import com.rallavel.lib.asocial.share.ShareManager

/**
 * A post as the publish page sends it: its text, tags, mentioned users, where it was written
 * (location "longitude,latitude", city, district, province, and the address shown, if any) and
 * whether only its author sees it.
 */
open class TextPublishData {
    var text: String? = null
    var tags: ArrayList<String> = ArrayList()
    var users: ArrayList<String> = ArrayList()
    var shareChannel: ShareManager.ShareChannel? = null
    var address: String? = null
    var isPrivate = false
    var location: String? = null
    var city: String? = null
    var district: String? = null
    var province: String? = null
    var hasAddress = false
}
