/*
 * Carries the follow-guide data decoded from a pop message's ext JSON and posted on the event bus.
 */
package com.bralefen.main.activedialog.bean

import com.lidroid.xutils.BaseBean

class ProomFollowGuideBean(
        var follow: ProomFollowBean?,
        var followList: List<ProomFollowBean>?,
        var roomId: String?,
        var userType: String?,
        var triggerType: String?
) : BaseBean() {
    var watchTime: Long = 0
}
