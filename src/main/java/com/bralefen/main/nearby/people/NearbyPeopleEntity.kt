package com.bralefen.main.nearby.people

import com.bralefen.bean.AuchorBean
import com.google.gson.annotations.SerializedName

/**
 * One person of the server's nearby list: the user, the live room they are in (liveid 0: none),
 * whether they are online, and the texts for distance and last-online time.
 */
class NearbyPeopleEntity {
    var user: AuchorBean = AuchorBean()
    var liveid: Int = 0
    @SerializedName("online")
    var isOnline: Boolean = false
    var distance: String? = null
    var online_text: String? = null
}
