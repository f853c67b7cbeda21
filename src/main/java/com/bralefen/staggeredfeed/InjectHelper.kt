package com.bralefen.staggeredfeed

import android.content.Context

/**
 * Builds a category page's presenter and view manager. What its feeds do on a click comes from
 * staggeredFeedListenerFactory, which configFeeds installs at the program's start.
 */
object InjectHelper {

    /** Makes the click handlers of one page's presenter. */
    interface StaggeredFeedListenerFactory {
        fun create(context: Context): StaggeredFeedPresenter.Listener
    }

    var staggeredFeedListenerFactory: StaggeredFeedListenerFactory? = null

    fun inject(fragment: StaggeredFeedFragment, context: Context) {
        val listener = staggeredFeedListenerFactory!!.create(context)
        fragment.presenter = StaggeredFeedPresenter(
            listener,
            GetStaggeredLivesUseCase(GetLiveServiceFactoryImpl().get()),
            GetCardUseCase(GetCardServiceFactoryImpl().get())
        )
        fragment.viewManger = StaggeredFeedViewManager()
    }
}
