package com.bralefen.fansgroup.joined

import android.content.Context
import android.os.Bundle
import com.bralefen.base.BaseActivity
import com.bralefen.fansgroup.InjectHelper
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity

/**
 * The screen of the fans groups the signed-in user joined (JoinedFragment); a group opens the
 * anchor's fans-group page.
 */
class JoinedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InjectHelper.services[JoinedFragment.JoinedInterface::class.java] = object : JoinedFragment.JoinedInterface {
            override fun openGroup(context: Context, groupId: String) {
                PersonalFansGroupActivity.start(groupId, context, 1)
            }
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, JoinedFragment.create()).commit()
        }
    }
}
