/*
 * Shows a Tangram-driven feed in a RecyclerView and switches among loading, error, empty and
 * content views as the presenter reports results. setTemplates rebuilds the engine from the given
 * templates and connects its image loading, event handlers, paging and touch and scroll listeners
 * to the list. onAttach must run first to create the builder and store the Activity context, and
 * bindView must run before setTemplates or any data callback because they read the RecyclerView.
 * Click events go through an ordered chain of processors before a shared fallback, while vibrate
 * events mark one view as pressed, which later touches, hiding or focus loss clear.
 */
package com.bralefen.hot.tangram

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.advertmanager.AdConstant
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.tangram.template.Template
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.`val`.virtualview.view.image.FrescoImage
import com.bralefen.`val`.virtualview.view.image.FrescoImageImpl
import com.bralefen.`val`.virtualview.view.text.HText
import com.bralefen.views.common.ViewEmpty
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.TangramEngine
import com.tmall.wireless.tangram.core.adapter.BinderViewHolder
import com.tmall.wireless.tangram.dataparser.concrete.PojoGroupBasicAdapter
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.async.AsyncPageLoader
import com.tmall.wireless.tangram.support.async.CardLoadSupport
import com.tmall.wireless.tangram.util.IInnerImageSetter
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.framework.ViewManager
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import com.tmall.wireless.vaf.virtualview.event.EventData
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor
import com.tmall.wireless.vaf.virtualview.view.image.ImageBase
import org.json.JSONArray

/**
 * Holds the view side of the contract; the presenter calls back into it with data, empty results
 * and network errors.
 */
class ViewManagerImpl : Contract.ViewManager {
    private var context: Context? = null
    private var swipeLayout: SwipeToLoadLayout? = null
    private var errorView: ViewError? = null
    private var emptyView: ViewEmpty? = null
    private var loadingView: ViewLoading? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var tangramBuilder: TangramBuilder.InnerBuilder
    private var tangramEngine: TangramEngine? = null
    lateinit var presenter: Contract.Presenter
    /**
     * The one view currently shown by the vibrate handler; the touch listener, clearPressedView
     * and the delete-cancel and hide/focus paths all reset it.
     */
    private var pressedView: ViewBase? = null
    private var appBarOffset: AppBarOffsetAware? = null
    /**
     * Stored by setAppBarOffset and applied only in bindView, so it must be set before bindView to
     * take effect.
     */
    private var bottomPadding = 0
    /**
     * Starts as STATE_LOADING, but nothing is shown until setPageState runs applyPageState.
     */
    private var pageState = STATE_LOADING
    private val eventProcessors = mutableListOf<IEventProcessor>()
    override fun setTemplates(templates: Set<Template>) {
        // Any earlier engine is destroyed first so repeated calls leave only one engine bound to
        // the list.
        tangramEngine?.destroy()
        tangramEngine = null
        templates.forEach {
            // Every template type must be registered on the builder before build() builds the engine;
            // the templates' data is loaded into the engine's ViewManager only after the build.
            tangramBuilder.registerVirtualView(it.getType())
        }
        // build() uses the shared tangramBuilder from onAttach; the cast of context to Activity
        // below fails if onAttach got a non-Activity context.
        tangramEngine = tangramBuilder.build().apply {
            templates.forEach {
                (getService(ViewManager::class.java) as ViewManager).loadBinBufferSync(it.getData(), true)
            }
            getService(VafContext::class.java).also {
                it.setImageLoaderAdapter(imageLoaderAdapter)
                it.setCurActivity(context as Activity)
                it.eventManager.register(0, dispatchProcessor)
                it.eventManager.register(4, vibrateProcessor)
                it.eventManager.register(1, tjdotProcessor)
            }.apply {
                viewManager.viewFactory.apply {
                    registerBuilder(9, FrescoImage.Builder(FrescoImageHandler()))
                    overrideBuilder(1101, HText.Builder(TextFaceHandlerImpl()))
                }
            }
            addCardLoadSupport(cardLoadSupport)
            enableAutoLoadMore(true)
            bindView(recyclerView)
        }
        // Each listener is removed before it is added so repeated setTemplates calls do not
        // register it twice.
        recyclerView.removeOnItemTouchListener(touchListener)
        recyclerView.addOnItemTouchListener(touchListener)
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            tangramEngine?.onScrolled()
        }
    }

    /**
     * Registered under event id 0; every click passes through handleClickEvent's ordered chain.
     */
    private val dispatchProcessor: IEventProcessor = IEventProcessor { handleClickEvent(it) }

    private val cellRemoveProcessor: IEventProcessor = IEventProcessor {
        handleCellDelete(it)
    }
    private val deleteCancelProcessor: IEventProcessor = IEventProcessor {
        handleDeleteCancel(it)
    }

    private val liveListProcessor: IEventProcessor = IEventProcessor {
        handleLiveList(it)
    }

    private val adParamProcessor: IEventProcessor = IEventProcessor {
        handleAdParam(it)
    }

    private val tjdotProcessor: IEventProcessor = IEventProcessor {
        handleTjdotEvent(it)
    }

    private val vibrateProcessor: IEventProcessor = IEventProcessor {
        handleVibrate(it)
    }

    /**
     * Only these four go through handleClickEvent; the vibrate and tjdot processors are registered
     * on their own event ids in setTemplates.
     */
    init {
        // processors consulted in order by the click dispatcher
        eventProcessors.add(cellRemoveProcessor)
        eventProcessors.add(liveListProcessor)
        eventProcessors.add(adParamProcessor)
        eventProcessors.add(deleteCancelProcessor)
    }

    /**
     * Passed to TangramBuilder.init; only SimpleDraweeView targets are loaded, any other ImageView
     * is left untouched.
     */
    private val imageSetter = object : IInnerImageSetter {
        override fun <IMAGE : ImageView?> doLoadImageUrl(imageView: IMAGE?, url: String?) {
            if (imageView is SimpleDraweeView) {
                FrescoImageLoader.getInstance().loadImage(imageView, url, "feed")
            }
        }
    }

    private val touchListener = object : RecyclerView.OnItemTouchListener {
        // Clears the pressed view when a down or move lands on a different row from the one
        // holding it; it always returns false, so the list still scrolls and children still get
        // the touch.
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            LivingLog.debug(TAG, "onInterceptTouchEvent enter")
            // Nothing to check unless a pressed view exists and its visibility is 1, the value
            // handleVibrate sets.
            val view = pressedView?.let {
                if (it.visibility == 1) {
                    it.nativeView
                } else {
                    null
                }
            } ?: return false
            val action = e.action
            val x = e.x
            val y = e.y
            LivingLog.debug(TAG, "onInterceptTouchEvent x:${x},y:${y}")
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                val notLikeViewHolder = rv.findContainingViewHolder(view)
                val view = rv.findChildViewUnder(x, y)
                val clickViewHolder = if (view != null) {
                    rv.findContainingViewHolder(view)
                } else {
                    null
                }
                LivingLog.debug(
                    TAG,
                    "onInterceptTouchEvent,notLikeViewHolder:${notLikeViewHolder},clickViewHolder:${clickViewHolder}"
                )
                // A touch in a gap between rows finds no holder, so it leaves the pressed view in
                // place.
                if (clickViewHolder != null && notLikeViewHolder != clickViewHolder) {
                    clearPressedView()
                }
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

    /**
     * Set on the VafContext in setTemplates, so virtual-view images load through Fresco or local
     * resources.
     */
    private val imageLoaderAdapter: ImageLoader.IImageLoaderAdapter = object : ImageLoader.IImageLoaderAdapter {
        override fun bindImage(
            url: String?,
            imageBase: ImageBase?,
            width: Int,
            height: Int
        ) {
            val view = imageBase?.nativeView
            if (url != null) {
                if (view is FrescoImageImpl) {
                    // Only http and https URLs go to Fresco; any other string is looked up as a
                    // local resource, and a result of 0 leaves the image unchanged.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        FrescoImageLoader.getInstance().loadImage(view as SimpleDraweeView, url, "feed")
                    } else {
                        TangramNativeResToResId(url).takeIf { it != 0 }?.apply {
                            view.setImageResource(this)
                        }
                    }
                } else {
                    LivingLog.error(TAG, "nativeView is not FrescoImageImpl,what should i do?")
                }
            }
        }

        // Serves only local resources: a remote URL, a null URL or a lookup of 0 never calls the
        // listener.
        override fun getBitmap(
            url: String?,
            width: Int,
            height: Int,
            listener: ImageLoader.Listener?
        ) {
            val id = url?.let {
                TangramNativeResToResId(it).takeIf { resId -> resId != 0 }
            }
            id?.apply {
                listener?.onImageLoadSuccess(context!!.resources.getDrawable(this))
            }
        }
    }

    /**
     * any stops at the first processor that returns true, so ClickEventProcessor runs only when
     * none of the chain handled the event; handleLiveList and handleAdParam always return false,
     * so their map entries reach later processors and the fallback.
     */
    private fun handleClickEvent(eventData: EventData?): Boolean {
        val handled = eventProcessors.any {
            it.process(eventData)
        }
        return handled || ClickEventProcessor.process(eventData)
    }

    /**
     * Deletes only when the event's view base has id 10002 and its native view is VISIBLE; it
     * reports the cell's extras to the presenter, then removes the cell from the adapter.
     */
    private fun handleCellDelete(eventData: EventData?): Boolean {
        eventData ?: return false
        val viewBase = eventData.mVB
        val nativeView = viewBase?.nativeView
        if (viewBase != null && nativeView?.visibility == View.VISIBLE) {
            if (viewBase.id == 10002) {
                val viewHolder = recyclerView.findContainingViewHolder(eventData.mView) as? BinderViewHolder
                val cell = viewHolder?.data as? BaseCell
                if (cell != null) {
                    presenter.postNotLike(cell.extras)
                    // postNotLike has already run at this point, so if the adapter is not a
                    // PojoGroupBasicAdapter the report is sent but the method returns false and
                    // the fallback processor sees the event.
                    val adapter = tangramEngine?.groupBasicAdapter as? PojoGroupBasicAdapter
                    adapter?.apply {
                        removeComponent(cell)
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun handleDeleteCancel(eventData: EventData): Boolean {
        val viewBase = eventData.mVB
        // Matches the action string exactly; a matching event hides the pressed view and stops the
        // chain.
        if (viewBase?.action == "feed_item_delete_cancel") {
            clearPressedView()
            return true
        }
        return false
    }

    /**
     * Adds to the event's paramMap, for feed_type 1, the full list of live feeds in the adapter
     * and the presenter's live statistic, then returns false so later processors still run.
     */
    private fun handleLiveList(eventData: EventData): Boolean {
        val extra = eventData.paramMap
        val ac = eventData.paramJson()
        if (ac != null) {
            val feedType = ac.optInt("feed_type")
            if (feedType == 1) {
                extra.apply {
                    val allLiveList = this@ViewManagerImpl.liveList
                    put("key_live_list", allLiveList)
                    put("key_tangram_live_statistic", presenter.getLiveStatistic())
                }
            }
        }
        return false
    }

    /**
     * Rebuilt from the adapter on each read; for example components with feed_type 1, 2, 1, where
     * the second 1 fails toLiveFeed, give a one-item list, and it is empty when the adapter is not
     * a PojoGroupBasicAdapter.
     */
    private val liveList: List<LiveFeed>
        get() {
            (recyclerView.adapter as? PojoGroupBasicAdapter)?.components?.let {
                return it.asSequence().filter {
                    it.nativeJson.optInt("feed_type") == 1
                }.map {
                    it.nativeJson
                }.mapNotNull {
                    it.toLiveFeed()
                }.toList()
            }
            return emptyList()
        }

    /**
     * When pcv is 1 the load ends at once with true; otherwise the presenter's loadMore result is
     * appended as cells, and a null result reports failure with the hasMore flag.
     */
    private val cardLoadSupport = CardLoadSupport(AsyncPageLoader { pcv, card, callback ->
        if (pcv == 1) {
            callback.finish(true)
        } else {
            presenter.loadMore { feeds, hasMore ->
                if (feeds != null) {
                    card.addCells(tangramEngine?.parseComponent(feeds))
                    card.notifyDataChange()
                    callback.finish(hasMore)
                } else {
                    callback.fail(hasMore)
                }
            }
        }
    })

    /**
     * Runs only for a logged-in user; it reveals child 10001 if its visibility is not already 1,
     * records it as pressedView and vibrates for 200 ms, returning true; an already visible child
     * returns false.
     */
    private fun handleVibrate(eventData: EventData?): Boolean {
        if (UserUtilsLite.isLogin()) {
            eventData?.apply {
                val viewBase = eventData.mVB
                val viewBaseVibrate = viewBase?.findViewBaseById(10001)
                if (viewBaseVibrate != null && viewBaseVibrate.visibility != 1) {
                    viewBaseVibrate.visibility = 1
                    pressedView = viewBaseVibrate
                    (context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
                    return true
                }
            }
        }
        return false
    }

    /**
     * A top-level tjdot is preferred, falling back to the one inside the feed object; with neither
     * present, no exposure is reported.
     */
    private fun handleTjdotEvent(eventData: EventData): Boolean {
        val ac = eventData.paramJson()
        if (ac != null) {
            var tjdot = ac.optString("tjdot")
            if (tjdot.isNullOrEmpty()) {
                tjdot = ac.optJSONObject("feed")?.optString("tjdot")
            }
            if (tjdot.isNullOrEmpty()) {
                return false
            }
            presenter.onExposure(tjdot)
            return true
        }
        return false
    }

    /**
     * When ad_param is non-empty it adds banner_page as AdConstant.BANNER_PAGE_PREFIX followed by
     * the page name from the presenter's live statistic; it always returns false so the chain
     * continues.
     */
    private fun handleAdParam(eventData: EventData): Boolean {
        val ac = eventData.paramJson()
        if (ac != null) {
            val adParam = ac.optString("ad_param")
            if (!adParam.isNullOrEmpty()) {
                eventData.paramMap.put(
                    "banner_page",
                    "${AdConstant.BANNER_PAGE_PREFIX}${presenter.getLiveStatistic().getPageName()}"
                )
            }
        }

        return false
    }

    /**
     * Shows the loading view directly without changing pageState, then asks the presenter to
     * reload.
     */
    private fun onRetryClicked(view: View) {
        showLoading()
        presenter.refresh()
    }

    /**
     * Stores the state and then shows the matching view; a value outside the four constants is
     * stored but changes nothing on screen.
     */
    fun setPageState(state:Int) {
        pageState = state
        applyPageState()
    }

    private fun applyPageState() {
        when (pageState) {
            STATE_LOADING -> {
                showLoading()
            }
            STATE_ERROR -> {
                showError()
            }
            STATE_CONTENT -> {
                showContent()
            }
            STATE_EMPTY -> {
                showEmpty()
            }
        }
    }

    /**
     * TangramBuilder.init is global setup and must precede newInnerBuilder; a null context skips
     * everything, leaving tangramBuilder uninitialized so setTemplates would throw.
     */
    override fun onAttach(context: Context?) {
        context?.apply {
            TangramBuilder.init(context, imageSetter, SimpleDraweeView::class.java)
            tangramBuilder = TangramBuilder.newInnerBuilder(this)
            this@ViewManagerImpl.context = context
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            //这里选择取消highlight
            clearPressedView()
        }
    }

    /**
     * Shows the error view only when the list has no rows, so an empty reply after earlier data
     * keeps the old content; the refresh indicator stops either way.
     */
    override fun onDataEmpty() {
        val adapter = recyclerView.adapter
        if (adapter == null || adapter.itemCount == 0) {
            setPageState(STATE_ERROR)
        }
        swipeLayout?.setRefreshing(false)
    }

    /**
     * Each show method makes exactly one of the four views visible and hides the other three.
     */
    protected fun showEmpty() {
        emptyView?.visibility = View.VISIBLE
        swipeLayout?.visibility = View.GONE
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
    }

    /**
     * Does nothing before the engine is bound to the list; an empty array shows the empty view
     * only when no rows exist, otherwise the current rows stay as content.
     */
    override fun onDataLoaded(feeds: JSONArray) {
        recyclerView.adapter ?: return
        if (feeds.length() == 0) {
            if (recyclerView.adapter?.itemCount == 0) {
                setPageState(STATE_EMPTY)
            } else {
                setPageState(STATE_CONTENT)
            }
        } else {
            tangramEngine?.setData(feeds)
            setPageState(STATE_CONTENT)
        }
        swipeLayout?.setRefreshing(false)
    }

    protected fun showError() {
        loadingView?.visibility = View.GONE
        swipeLayout?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    protected fun showContent() {
        loadingView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        swipeLayout?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    /**
     * Links both ways, so the presenter can call back into this object from attachView on.
     */
    override fun attachPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
        presenter.attachView(this)
    }

    override fun setAppBarOffset(bottomPadding: Int, appBarOffset: AppBarOffsetAware?) {
        this.bottomPadding = bottomPadding
        this.appBarOffset = appBarOffset
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tangram
    }

    override fun onFocusChanged(hasFocus: Boolean) {
        if(!hasFocus) {
            clearPressedView()
        }
    }

    /**
     * Padding keeps the existing left, top and right values and replaces only the bottom with
     * bottomPadding.
     */
    override fun bindView(view: View) {
        view.findViewById<View>(R.id.tangram_content).apply {
            setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
        }
        view.findViewById<SwipeToLoadLayout>(R.id.swipe_layout).apply {
            setOnRefreshListener {
                onRefresh()
            }
            // Pull-to-refresh is allowed only with no app bar or with the app bar at offset 0.
            setCanRefreshChecker {
                canRefresh()
            }
            swipeLayout = this
        }
        loadingView = view.findViewById(R.id.view_loading)
        errorView = view.findViewById<ViewError>(R.id.view_error).apply {
            retryView.setOnClickListener {
                onRetryClicked(it)
            }
        }
        emptyView = view.findViewById(R.id.view_empty)
        // recyclerView is lateinit, so setTemplates and the data callbacks need this method to
        // have run first.
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    private fun onRefresh() {
        LivingLog.debug("Tangram.ViewManagerImpl", "setOnRefreshListener")
        presenter.refresh()
    }

    /**
     * appBarOffset is a mutable property, so the non-null assertion rereads it after the null
     * check.
     */
    private fun canRefresh(): Boolean {
        return appBarOffset == null || appBarOffset!!.getAppBarOffset() == 0
    }

    override fun scrollToTopAndRefresh(refresh: Boolean) {
        LivingLog.debug(TAG, "scrollTopAndRefresh")
        // Any fling is stopped before jumping so it cannot move the list away from position 0; a
        // non-linear layout manager skips the jump.
        recyclerView.stopScroll()
        (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
        //如果没有数据这里做一个加载动画，
        if (refresh && recyclerView.adapter?.itemCount == 0) {
            showLoading()
        }
        // The same setRefreshing call that load completion makes with false.
        if (refresh) swipeLayout?.setRefreshing(true)
    }

    /**
     * Hides the swipe layout as well, so the loading view replaces both the list and its refresh
     * indicator.
     */
    fun showLoading() {
        swipeLayout?.visibility = View.GONE
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    /**
     * Sets visibility 2 and forgets the view; calling it with no pressed view does nothing.
     */
    fun clearPressedView() {
        pressedView?.visibility = 2
        pressedView = null
    }

    override fun showNetworkError() {
        ToastUtils.showToast(context, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", false)
    }

    /**
     * The four page states used by setPageState and applyPageState; any other value shows nothing.
     */
    companion object {
        private const val TAG = "Tangram.ViewManagerImpl"
        private const val STATE_CONTENT = 1
        private const val STATE_EMPTY = 2
        private const val STATE_LOADING = 3
        private const val STATE_ERROR = 4
    }
}
