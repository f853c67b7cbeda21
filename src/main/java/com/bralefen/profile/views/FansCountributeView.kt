/*
 * Opens the contribution-rank H5 page with the uid appended as a parameter and also set on the
 * page; without an activity, the no-argument start is used.
 */
package com.bralefen.profile.views

import android.app.Activity
import com.bralefen.h5.H5UrlConstants
import com.bralefen.utils.JumpUtils

/**
 * The fans contribution list of a user (the devote-rank H5 page).
 */
class FansCountributeView {
    companion object {
        @JvmStatic
        fun showContributeList(uid: String, activity: Activity?) {
            val inner = JumpUtils.H5Inner.create(JumpUtils.H5Inner.appendParams(H5UrlConstants.devoteRankUrl.trim(), mapOf("uid" to uid)))
            inner.setUserId(uid)
            if (activity != null) inner.start(activity) else inner.start()
        }
    }
}
