package com.bralefen.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean

/**
 * What the home page asks of the app: the pages its buttons open, the user, and the world red
 * packet's fly view.
 */
interface HomePageInterface {
    fun openSearch(context: Context)
    fun openWatchHistory(context: Context)
    fun openH5Page(context: Context)
    fun jumpToLogin(context: Context)
    fun isLoggedIn(): Boolean
    fun getUid(): String
    fun getUserKey(): String?
    fun isPreferenceSet(): Boolean
    fun isWorldRedPackageEnabled(): Boolean
    fun createRedpackageFlyView(parent: ViewGroup, visibleChangeListener: VisibleChangeListener): View
    fun hasFlyingRedpackages(view: View): Boolean
    fun stopFlyAnimation(view: View)
    fun createHotnewfeedsFragment(titleCategoryBean: TitleCategoryBean, heightInPx: Int): Fragment?
}
