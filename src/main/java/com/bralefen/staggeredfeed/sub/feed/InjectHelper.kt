/*
 * Wires a SubStaggeredFeedFragment with a presenter and a view manager built from settings held in
 * this object. inject builds use cases from the live and card service factories and the not-like
 * service, then passes them with the listener and scheduleInterface to PresenterImpl. It passes
 * startSchoolAction to ViewManagerImpl. inject reads the mutable fields each time it runs, so they
 * must be assigned before the call.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.content.Context
import com.bralefen.bean.feed.CardBean
import com.bralefen.home.notlike.PostNotLikeServiceImpl
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.staggeredfeed.GetCardServiceFactoryImpl
import com.bralefen.staggeredfeed.GetCardUseCase
import com.bralefen.staggeredfeed.GetLiveServiceFactoryImpl
import com.bralefen.staggeredfeed.GetServiceFactory
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase
import com.bralefen.staggeredfeed.views.pendant.RechargePendantService
import com.bralefen.topic.model.category.CategoryBean

object InjectHelper {

    var rechargePendantService: RechargePendantService? = null

    fun inject(fragment: SubStaggeredFeedFragment, context: Context) {
        // Reads the factory from the object of the same name in the parent package; if that
        // factory is not set, this throws NullPointerException.
        val presentListener = com.bralefen.staggeredfeed.InjectHelper.staggeredFeedListenerFactory!!.create(context)
        val getLiveService = liveServiceFactory.get()
        val getStaggeredLivesUseCase = GetStaggeredLivesUseCase(getLiveService)
        val getTileService = cardServiceFactory.get()
        val getCardUseCase = GetCardUseCase(getTileService)
        val postNotLikeService = PostNotLikeServiceImpl
        val postNotLikeUseCase = PostNotLikeUseCase(postNotLikeService)
        fragment.setPresenter(PresenterImpl(presentListener, getStaggeredLivesUseCase, getCardUseCase, postNotLikeUseCase,
                scheduleInterface))
        fragment.setViewManager(ViewManagerImpl(startSchoolAction))
    }

    private var cardServiceFactory: GetServiceFactory<String, CardBean> = GetCardServiceFactoryImpl()
    private var liveServiceFactory: GetServiceFactory<GetLiveParams, CategoryBean> = GetLiveServiceFactoryImpl()
    var scheduleInterface: ScheduleInterface? = null
    /**
     * Defaults to a no-op until a caller replaces it.
     */
    var startSchoolAction: (Context) -> Unit = { }

}
