/*
 * Builds the hot-feed screen's collaborators and hands them to TangramHotFragment through inject.
 * The presenter factory pulls a hot-data service from hotServiceFactory and a template repository
 * from templateRepositoryFactory, and that repository gets its file service from
 * templateFileServiceFactory. Each get call creates a new presenter and repository, but the
 * services behind them are shared objects. The factories can be read from outside, but only this
 * object can replace them.
 */
package com.bralefen.hot.tangram

import com.bralefen.home.notlike.PostNotLikeServiceImpl
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.hot.tangram.service.HotServiceImpl
import com.bralefen.kotlin.GetServiceE
import com.bralefen.mvp.Factory
import com.bralefen.mvp.GetServiceFactoryE
import com.bralefen.tangram.template.GetTemplateFileServiceImpl
import com.bralefen.tangram.template.TemplateRepository
import com.bralefen.tangram.template.TemplateRepositoryImpl
import java.io.File
import org.json.JSONObject

object InjectHelper {
    var tangramInterface: TangramInterface? = null

    /**
     * The presenter built here has no view manager yet; its lateinit viewManager is filled only
     * through attachView.
     */
    private var presenterFactory = object : Factory<Contract.Presenter> {
        override fun get(): Contract.Presenter {
            return PresenterImpl(
                GetTangramHotUseCase(hotServiceFactory.get()),
                GetTemplateUseCase(templateRepositoryFactory.get()),
                PostNotLikeUseCase(PostNotLikeServiceImpl)
            )
        }
    }

    private var viewManagerFactory = object : Factory<Contract.ViewManager> {
        override fun get(): Contract.ViewManager {
            return ViewManagerImpl()
        }
    }

    var hotServiceFactory =
        object : GetServiceFactoryE<GetTangramHotParams, JSONObject> {
            override fun get(): GetServiceE<GetTangramHotParams, JSONObject> {
                return HotServiceImpl

            }
        }
        private set

    var templateRepositoryFactory = object :
        Factory<TemplateRepository> {
        override fun get(): TemplateRepository {
            return TemplateRepositoryImpl(templateFileServiceFactory.get())
        }
    }
        private set

    var templateFileServiceFactory =
        object : GetServiceFactoryE<String, File> {
            override fun get(): GetServiceE<String, File> {
                return GetTemplateFileServiceImpl
            }
        }
        private set

    /**
     * The fragment's presenter and viewManager are lateinit, so this must run before either is
     * used; the fragment calls it at the start of onAttach.
     */
    fun inject(tangramHotFragment: TangramHotFragment) {
        tangramHotFragment.presenter = presenterFactory.get()
        tangramHotFragment.viewManager = viewManagerFactory.get()
    }
}
