package com.bralefen.home

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Builds the home page's presenter and view manager over the app's home services, which
 * configFeeds installs (setHomeInterface) at the program's start.
 */
object InjectHelper {

    private var homeInterface: HomeInterface? = null

    @JvmStatic
    fun setHomeInterface(homeInterface: HomeInterface) {
        this.homeInterface = homeInterface
        // The category pages' recharge pendant comes from the same services.
        com.bralefen.staggeredfeed.sub.feed.InjectHelper.rechargePendantService = homeInterface
    }

    fun inject(fragment: HomeFragment) {
        val service = homeInterface!!
        fragment.presenter = PresenterImpl(service)
        fragment.viewManager = ViewManagerImpl(
            service,
            wordPacketOf(service),
            { Rect().also { fragment.view?.getGlobalVisibleRect(it) } },
            { _, _ -> }
        )
    }

    /** The world red packet as the home services draw it. */
    private fun wordPacketOf(service: HomeInterface) = object : WordPacketInterface {
        override fun createWordPacketView(parent: FrameLayout, listener: VisibleChangeListener): View =
            service.createRedpackageFlyView(parent, listener)

        override fun shouldShow(): Boolean = service.isWorldRedPackageEnabled()

        override fun onViewCreated(view: View) {
        }

        override fun isShowing(view: View): Boolean = service.hasFlyingRedpackages(view)
    }
}
