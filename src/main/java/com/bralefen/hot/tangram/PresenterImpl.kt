/*
 * Loads a paged hot feed and its display templates, then passes them to the view manager. refresh,
 * or onResume with no usable data, calls loadData, which requests the first page. It keeps the
 * next cursor and then fetches the template file named in the result. Only when templates arrive
 * is the result stored and shown. loadMore continues from the stored cursor. bindParams and
 * attachView must run first, because loading and statistics read the lateinit names and
 * viewManager.
 */
package com.bralefen.hot.tangram

import com.bralefen.home.notlike.NotLikeParams
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.tangram.template.GetTemplateParams
import com.bralefen.utils.LivingLog
import org.json.JSONArray
import org.json.JSONObject

class PresenterImpl(
    private val getTangramHotUseCase: GetTangramHotUseCase,
    private val getTemplateUseCase: GetTemplateUseCase,
    private val postNotLikeUseCase: PostNotLikeUseCase
) :
    Contract.Presenter {
    lateinit var viewManager: Contract.ViewManager
    lateinit var categoryName: String
    lateinit var bannerName: String

    lateinit var displayName: String

    /**
     * Set only after templates load; getCount and onResume read it, and pages from loadMore never
     * replace it.
     */
    var result: GetTangramHotResult? = null
    /**
     * Empty until a page loads, so a loadMore before any load sends the same empty cursor as
     * loadData.
     */
    private var cursor: String = ""
    private var statisticRouter = DisplayStatisticRouter

    private fun checkTemplates(result: GetTangramHotResult) {
        LivingLog.log("tangram.PresenterImpl", "checkTemplates")
        val params = result.templateFileInfo.let { GetTemplateParams(it.url, it.md5) }
        LivingLog.log("tangram.PresenterImpl", "GetTemplateParams:$params")
        // On failure the previous result stays as it was, so a null or empty result lets the next
        // onResume retry.
        getTemplateUseCase.execute(params) {
            it.fold({
                viewManager.onDataEmpty()
            }) {
                this.result = result
                viewManager.setTemplates(it)
                viewManager.onDataLoaded(result.data)
            }
        }
    }

    private fun loadData() {
        LivingLog.log("tangram.PresenterImpl", "loadData")
        // Statistics for the category are reset before every first-page load, including refreshes.
        statisticRouter.reset(categoryName)
        // An empty cursor asks for the first page.
        getTangramHotUseCase.execute(GetTangramHotParams("", categoryName, bannerName)) {
            it.fold({
                viewManager.onDataEmpty()
            }) { result ->
                cursor = result.cursor
                checkTemplates(result)
            }
        }
    }

    override fun loadMore(onLoad: (JSONArray, Boolean) -> Unit) {
        getTangramHotUseCase.execute(
            GetTangramHotParams(
                cursor,
                categoryName,
                bannerName
            )
        ) {
            // A failed page reports an empty array with hasMore false, which ends paging; the
            // cursor is left unchanged.
            it.fold({ onLoad(JSONArray(), false) }) { hotResult ->
                cursor = hotResult.cursor
                // the items of a page sit in the first element of the returned array
                val array =
                    hotResult.data.let {
                        // Given data [{"items":[a,b]}] this yields [a,b]; empty data, a non-object
                        // first element or a missing "items" yields an empty array.
                        if (it.length() > 0) {
                            try {
                                (it.get(0) as? JSONObject)?.optJSONArray("items")
                            } catch (e: Exception) {
                                null
                            }
                        } else null
                    } ?: JSONArray()
                // hasMore is passed through even when the extracted array is empty.
                onLoad(array, hotResult.hasMore)
            }
        }
    }

    override fun bindParams(categoryName: String, bannerName: String, displayName: String) {
        this.categoryName = categoryName
        this.bannerName = bannerName
        this.displayName = displayName
    }

    override fun postNotLike(json: JSONObject?) {
        if (json == null) {
            return
        }
        // A null feed from the conversion means nothing is posted.
        val feed = json.toLiveFeed()

        if (feed != null) {
            val relateid = feed.relateid
            val authorId = feed.authorId
            postNotLikeUseCase.execute(
                NotLikeParams(
                    relateid,
                    authorId
                )
            ) {
                // Success is silent; only a failure reaches the view, as a network error.
                it.fold({ viewManager.showNetworkError() }, { })
            }
        }


    }

    override fun refresh() {
        loadData()
    }

    override fun onExposure(tjdot: String) {
        LivingLog.log("tangram.PresenterImpl", "onExposure $tjdot")
        statisticRouter.onExposure(categoryName, tjdot)
    }

    override fun onHidden() {
        statisticRouter.onHidden(categoryName, true)
    }

    /**
     * Counts the top-level entries of the stored first page, or 0 before any successful load.
     */
    override fun getCount(): Int {
        return result?.data?.length() ?: 0
    }

    override fun attachView(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    override fun onDestroy() {
        statisticRouter.release(categoryName)
    }

    override fun onResume() {
        val result = this.result
        // If data is null, null == 0 is false, so no reload happens; only a missing result or an
        // empty array triggers loadData.
        if (result == null || (result.data?.length() == 0)) {
            loadData()
        }
    }

    override fun getLiveStatistic(): TangramLiveStatistic {
        return TangramLiveStatistic(displayName, categoryName, -1)
    }

}
