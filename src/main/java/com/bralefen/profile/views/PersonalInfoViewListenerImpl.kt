package com.bralefen.profile.views

import android.content.Context
import com.bralefen.bean.AuchorBean
import com.bralefen.profile.ta.PersonalActivity

/**
 * What a profile header's follow and fans counts open: the user's page, asked for that list
 * ("from" following / followers).
 */
class PersonalInfoViewListenerImpl {
    fun openFollowingList(user: AuchorBean?, context: Context?) {
        open(user, context, "following")
    }

    fun openFollowerList(user: AuchorBean?, context: Context?) {
        open(user, context, "followers")
    }

    private fun open(user: AuchorBean?, context: Context?, list: String) {
        val uid = user?.getUid()
        if (context == null || uid.isNullOrEmpty()) {
            return
        }
        PersonalActivity.start(context, uid, list, 0)
    }
}
