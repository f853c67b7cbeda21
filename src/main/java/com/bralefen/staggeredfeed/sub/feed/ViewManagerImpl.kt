/*
 * Runs a two-column staggered feed screen: takeViews locates the list wrapper, builds the adapter,
 * layout manager and item spacing, and attaches listeners that forward every scroll,
 * adapter-change and layout-completed event to the current plugins. bindPresenter, showConfig and
 * showPlugins must run before takeViews, because it reads the presenter, the stored config and the
 * plugin list. Exposure reporting is debounced: scroll idle, the first full layout after a
 * refresh, and the fragment becoming shown each post one delayed message, and the handler then
 * reports the visible positions. For school categories, a button's translationY is the sum of the
 * app bar offset, the overlap with a header view and an extra scroll offset.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.content.Context
import android.graphics.Rect
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralefen.base.WeakHandler
import com.bralefen.feeds.grid.NotLikeTouchHandler
import com.bralefen.main.exposure.Exposure
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.StaggeredAdapterListener
import com.bralefen.staggeredfeed.StaggeredDispatchChannelFeed
import com.bralefen.staggeredfeed.StaggeredFeedAdapter
import com.bralefen.staggeredfeed.StaggeredFeedItem
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.staggeredfeed.views.pendant.RechargePendant
import com.bralefen.staggeredfeed.views.pendant.RechargePendantView
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * startSchoolActivity receives the tapped view's context; it is called only from the school
 * button, which exists only when the presenter reports a school category.
 */
class ViewManagerImpl(private val startSchoolActivity: (Context) -> Unit) : Contract.ViewManager {

    private var useSchoolStyle = false
    private var sourceId: String? = null
    private var sourceName: String? = null

    /**
     * Starts true and is set again on each refresh request; the first completed non-pre-layout
     * pass after that clears it and triggers a single exposure pass.
     */
    private var pendingExposure=true
    /**
     * Gates processExposure; only showEmptyState changes it, so nothing is reported until the host
     * has marked the fragment shown.
     */
    private var isFragmentShown=false

    /**
     * A value of 0 leaves the RecyclerView's own top padding untouched in takeViews.
     */
    private var topPadding = 0
    /**
     * When null, the app bar counts as offset 0 for button placement, and pull-to-refresh is
     * always allowed.
     */
    private var appBarOffset: AppBarOffsetAware? = null

    private lateinit var presenter: Contract.Presenter

    var layoutManager: StaggeredGridLayoutManager? = null

    var feedAdapter: StaggeredFeedAdapter? = null

    private var gridMiddlePadding: Int = 0

    private var gridPaddingBottom: Int = 0

    private var fullSpanPaddingBottom: Int = 0

    private var paddingLeftRight: Int = 0

    lateinit var recyclerListViewWrapper: RecyclerListViewWrapper<List<StaggeredFeedItem>,List<StaggeredFeedItem>>

    private var pendantContainer: ViewGroup?=null

    private var rechargePendantView: RechargePendantView?=null

    /**
     * Header top minus school button bottom minus overlapMargin, as computed in checkOverlap;
     * reset to 0 while the header view is not visible.
     */
    private var overlapTranslationY = 0

    private var overlapMargin=0

    //AppBarLayout的位移
    private var appBarTranslationY = 0

    /**
     * Added to the button translation; setScrollOffset only stores it, so it takes effect at the
     * next updateSchoolButton call.
     */
    private var extraTranslationY=0

    private var schoolButton: View? = null

    /**
     * Each listener below walks this list in order, so plugins see events in list order; the
     * adapter receives the list only once, in takeViews.
     */
    var plugins: List<StaggeredFeedPlugin> = emptyList()
        private set

    // Reports the adapter positions of the currently visible items to the presenter
    private val handlerCallback = WeakHandler.IHandler { message: Message ->
        GlobalScope.launch {
            this@ViewManagerImpl.visibleRange.apply {
                Log.e("StaggeredFeed","stagger $sourceId $sourceName = $this")
                for (index in this){
                    val viewHolder= this@ViewManagerImpl.getRecyclerView()?.findViewHolderForLayoutPosition(index)
                    // adapterPosition is null when no holder is found for the layout position, and
                    // that null is passed on to reportFeedShow unchanged.
                    val position = viewHolder?.adapterPosition
                    this@ViewManagerImpl.presenter.reportFeedShow(position)
                }
            }
        }
    }

    /**
     * Created on first access, which happens when an exposure pass is scheduled or cancelled.
     */
    val handler by lazy {
        WeakHandler(handlerCallback)
    }

    private val scrollDispatcher = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            plugins.forEach {
                it.onScrolled(recyclerView, dx, dy)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            plugins.forEach {
                it.onScrollStateChanged(recyclerView, newState)
            }
            // Idle restarts the exposure delay, and any other state cancels a pending report, so
            // only positions where the list comes to rest are reported.
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                processExposure()
            }else{
                handler.removeMessages(0)
            }
        }
    }

    /**
     * Registered on the adapter in takeViews; each callback is forwarded to plugins with its
     * arguments unchanged.
     */
    private val dataObserverDispatcher = object : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            plugins.forEach {
                it.onChanged()
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            plugins.forEach {
                it.onItemRangeInserted(positionStart, itemCount)
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            plugins.forEach {
                it.onItemRangeMoved(fromPosition, toPosition, itemCount)
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            plugins.forEach {
                it.onItemRangeRemoved(positionStart, itemCount)
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            plugins.forEach {
                it.onItemRangeChanged(positionStart, itemCount, payload)
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            plugins.forEach {
                it.onItemRangeChanged(positionStart, itemCount)
            }
        }
    }

    private val adapterListener = object : StaggeredAdapterListener {

        override fun onFeedClick(view: View, feed: StaggeredDispatchChannelFeed, offset: Int) {
            presenter.onFeedClick(view, feed, offset)
        }

        override fun onItemClick(view: View, offset: Int) {
            presenter.onItemClick(view, offset)
        }

        override fun onNotLikeClick(view: View, offset: Int) {
            presenter.onNotLikeClick(view, offset)
        }

        override fun onActivityClick(view: View, offset: Int) {
            presenter.onActivityClick(view, offset)
        }

        override fun onBannerClick(activityInfo: CardInfo?, location: Int) {
            // Null cards are dropped here, so the presenter only ever receives non-null CardInfo.
            if (activityInfo == null) {
                return
            }
            presenter.onBannerClick(activityInfo, location)
        }

        override fun onActivityCardClick(cardInfo: CardInfo?, location: Int, playCardInfo: CardInfo?, playCardLocation: Int) {
            // Both cards must be present; if either is null, the click is ignored.
            if(playCardInfo == null || cardInfo == null){
                return
            }
            presenter.onActivityCardClick(cardInfo, location, playCardInfo, playCardLocation)
        }
    }

    /**
     * Spans the smallest first-visible and the largest last-visible position across all spans,
     * e.g. first [4,5] and last [9,10] give 4..10; empty when there is no layout manager.
     */
    val visibleRange:IntRange
        get() = layoutManager?.let {
            IntRange(
                it.findFirstVisibleItemPositions(null).min(),
                it.findLastVisibleItemPositions(null).max()
            )
        } ?: IntRange.EMPTY

    /**
     * Removing before posting debounces: several triggers within Exposure.exposureDelay() leave
     * only the last message, so one report is made.
     */
    private fun processExposure(){
        Log.e("StaggeredFeed","processExposure $sourceId - $isFragmentShown")
        if(isFragmentShown){
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, Exposure.exposureDelay())
        }
    }

    private fun updateSchoolButton(){
        LivingLog.log(
            "updateSchoolBtn",
            "appbarTranslationY:$appBarTranslationY" +
                    ",overLapTranslationY:$overlapTranslationY"
        )
        // Example: app bar 30, overlap -12 and extra 5 give translationY 23; with no button this
        // does nothing.
        schoolButton?.let {
            it.translationY =
                (appBarTranslationY + overlapTranslationY).toFloat() + extraTranslationY
        }
    }

    private fun checkOverlap(viewRectInParent:Rect,schoolRectInParent:Rect) {
        LivingLog.log("checkOverlap", " start viewBounds:" + viewRectInParent + ",schoolBounds:" + schoolRectInParent)
        // Example: header top 400, button bottom 380 and margin 8 give 12, so the button is
        // translated down by 12 to clear the header plus margin.
        overlapTranslationY = viewRectInParent.top - schoolRectInParent.bottom - overlapMargin
        LivingLog.log("checkOverlap", "done viewBounds:" + viewRectInParent + ",schoolBounds:" + schoolRectInParent)
        updateSchoolButton()
    }

    override fun showEmptyState(isShown: Boolean) {
        // The flag is stored before processExposure runs, because that method checks it.
        isFragmentShown=isShown
        if(isShown){
            processExposure()
        }
        Log.d("StaggeredFeed","fragmentShow = $sourceId - $isShown")
    }

    override fun takeViews(view: View, recycledViewPool: RecyclerView.RecycledViewPool?) {
        val wrapper = view.findViewById<RecyclerListViewWrapper<List<StaggeredFeedItem>,List<StaggeredFeedItem>>>(R.id.t)
        // A shared pool, when passed, lets this list reuse view holders with other lists that
        // share the same pool.
        recycledViewPool?.let { wrapper.recyclerView.setRecycledViewPool(it) }
        wrapper.resources.apply {
            gridMiddlePadding =
                getDimensionPixelOffset(R.dimen.d)
            gridPaddingBottom =
                getDimensionPixelOffset(R.dimen.c)
            fullSpanPaddingBottom =
                getDimensionPixelOffset(R.dimen.b)
            paddingLeftRight =
                getDimensionPixelOffset(R.dimen.e)
            overlapMargin=getDimensionPixelOffset(R.dimen.a)
        }
        // The adapter is built from the values stored by showConfig, which must therefore run
        // first.
        val adapter = StaggeredFeedAdapter(
            adapterListener, wrapper, wrapper.context,
            showConfig,useSchoolStyle,sourceId,sourceName
        )
        adapter.registerAdapterDataObserver(dataObserverDispatcher)
        adapter.updatePlugins(plugins)
        // Two spans, which makes the span 0 and span 1 branches in GridItemDecoration cover every
        // non-full-span item.
        layoutManager = object : RecyclerListViewWrapper.CleverLoadingStaggeredGridLayoutManagerStatic(wrapper, 2) {

            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                // With a null state, neither plugins nor exposure are notified.
                if(state==null){
                    return
                }
                plugins.forEach {
                    it.onLayoutCompleted(state)
                }
                // Pre-layout passes are skipped, so exposure waits for the final layout after data
                // arrives.
                if(pendingExposure && !state.isPreLayout){
                    pendingExposure = false
                    processExposure()
                }
            }

            // Returning false turns off predictive item animations, so RecyclerView does not run
            // the extra pre-layout pass used for them.
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        wrapper.recyclerView.apply {
            addOnScrollListener(scrollDispatcher)
            addOnItemTouchListener(notLikeTouchHandler)
            if (topPadding != 0) {
                // Only the top padding is replaced; the other three sides keep their current
                // values.
                setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
            }
        }
        wrapper.setup(
            layoutManager, adapter, refreshListener,
            GridItemDecoration(
                paddingLeftRight,
                gridMiddlePadding,
                gridPaddingBottom,
                fullSpanPaddingBottom
            )
        )
        feedAdapter = adapter

        wrapper.refreshLayout.background=null

        // Pull-to-refresh is enabled only with no app bar or with the app bar at offset 0.
        wrapper.refreshLayout.setRefreshEnableChecker { appBarOffset == null || appBarOffset?.getAppBarOffset() == 0 }
        recyclerListViewWrapper = wrapper

        // Calls the presenter here, so bindPresenter must precede takeViews.
        if (presenter.isSchoolCategory()) {
            val schoolInflateParent = view.findViewById<ViewGroup>(R.id.b)
            val schoolView = LayoutInflater.from(view.context).inflate(R.layout.k,schoolInflateParent,false)
            schoolButton = schoolView
            schoolInflateParent.addView(schoolView)
            schoolView.setOnClickListener {
                startSchoolActivity.invoke(it.context)
            }

            // The offset is negated, e.g. offset 40 gives -40, so the button starts shifted up
            // with the bar; setSelectedTab uses the same sign.
            appBarTranslationY =-(appBarOffset?.getAppBarOffset()?:0)
            updateSchoolButton()
            LivingLog.log("onSetTopAndBottomOffset", "sub " + schoolView.translationY)
        }

        // Outside hot categories rechargePendantView stays null, so addPendant and removePendant
        // do nothing.
        if (presenter.isHotCategory()) {
            pendantContainer = view.findViewById<ViewGroup>(R.id.i)
            pendantContainer?.setVisibility(View.VISIBLE)
            rechargePendantView = view.findViewById<RechargePendantView>(R.id.j)
        }
    }

    val refreshListener =
        object : RecyclerListViewWrapper.RefreshListener<List<StaggeredFeedItem>,List<StaggeredFeedItem>> {
            override fun refresh(
                callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>,List<StaggeredFeedItem>>?,
                isAutoRefresh: Boolean
            ) {
                presenter.refresh(callback, isAutoRefresh)
                // Set after delegating, so the next completed layout, which holds the refreshed
                // data, triggers exposure.
                pendingExposure = true
            }

            override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>,List<StaggeredFeedItem>>?) {
                presenter.loadMore(callback)
            }
        }

    override fun bindPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
    }

    override fun getColumnCount(): Int {
        return R.layout.d
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        // Guarded because this can be called before takeViews has set the wrapper.
        if (::recyclerListViewWrapper.isInitialized) {
            notLikeTouchHandler.notifyNotLikeChildren(recyclerListViewWrapper.recyclerView)
            recyclerListViewWrapper.refreshLayout.setRefreshing(isRefreshing)
        }
    }

    override fun showPlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
    }

    override fun setLoadingMore(isLoadingMore: Boolean) {
        // Needs takeViews to have run; otherwise, reading the lateinit wrapper throws. When
        // loading, the list first jumps to position 0, then shows the loading view.
        recyclerListViewWrapper.resetState()
        if (isLoadingMore) {
            layoutManager?.scrollToPositionWithOffset(0, 0)
            recyclerListViewWrapper.showLoadingView()
        }
    }

    override fun showFeeds(
        feedList: List<StaggeredFeedItem>,
        canLoadMore: Boolean,
        hasError: Boolean
    ) {
        // View state 2 is used for an empty list and 1 otherwise; the wrapper flags are set before
        // the adapter gets the data.
        recyclerListViewWrapper.setViewState(if (feedList.isEmpty()) 2 else 1)
        recyclerListViewWrapper.canLoadMore=canLoadMore
        recyclerListViewWrapper.hasError=hasError
        feedAdapter?.updateFeedList(feedList, canLoadMore, hasError)
    }

    override fun showLoading() {
        if (::recyclerListViewWrapper.isInitialized) {
            notLikeTouchHandler.notifyNotLikeChildren(recyclerListViewWrapper.recyclerView)
        }
    }

    override fun addHeaderView(headerView: View) {
        headerView.setTranslationY(0F)
        // A hidden header clears the overlap, leaving the button at app bar plus extra offset.
        if (headerView.visibility != View.VISIBLE) {
            overlapTranslationY=0
            updateSchoolButton()
            return
        }
        // Runs only when a school button exists, and only when the header's root view is a
        // ViewGroup.
        schoolButton?.apply {
            val contentViewParent=headerView.rootView as? ViewGroup ?:return
            val viewRectInParent=Rect()
            headerView.getDrawingRect(viewRectInParent)
            // Both rects are mapped into the root view's coordinates, so their edges can be
            // compared directly.
            contentViewParent.offsetDescendantRectToMyCoords(headerView, viewRectInParent)

            val schoolRectInParent=Rect()
            getDrawingRect(schoolRectInParent)
            LivingLog.log("checkOverlap", "DrawingRect $schoolRectInParent")
            contentViewParent.offsetDescendantRectToMyCoords(this,schoolRectInParent)
            // Both edges are shifted by subtracting the current app bar offset, e.g. an offset of
            // 20 moves the rect up 20 pixels; null counts as 0.
            schoolRectInParent.top -= (appBarOffset?.getAppBarOffset()?:0)
            schoolRectInParent.bottom -= (appBarOffset?.getAppBarOffset()?:0)
            checkOverlap(viewRectInParent,schoolRectInParent)
        }
    }

    override fun refresh() {
        layoutManager?.scrollToPositionWithOffset(0, 0)
        recyclerListViewWrapper.startRefresh()
    }

    override fun hideLoading() {
        layoutManager?.scrollToPositionWithOffset(0, 0)
        recyclerListViewWrapper.startRefresh()
    }

    private var showConfig = ShowConfig.DEFAULE_SHOWCONFIG

    override fun showConfig(sourceId: String?,sourceName:String?, showConfig: ShowConfig, useSchoolStyle: Boolean,appBarOffset: AppBarOffsetAware?,topPadding:Int) {
        this.sourceId = sourceId
        this.sourceName = sourceName
        this.showConfig = showConfig
        this.useSchoolStyle = useSchoolStyle
        this.appBarOffset = appBarOffset
        this.topPadding = topPadding
    }

    /**
     * Full-span items get the outer padding on both sides; span 0 gets outer left and middle
     * right, and the last span gets middle left and outer right. With outer 12 and middle 4, the
     * columns are 8 apart. No item gets a top offset.
     */
    class GridItemDecoration(
        private val paddingLeftRight: Int,
        private val gridMiddlePadding: Int,
        private val gridPaddingBottom: Int,
        private val fullSpanPaddingBottom: Int
    ) : RecyclerView.ItemDecoration() {

        private val ignoredPosition = -1

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutManager = parent.layoutManager
            if (layoutManager is StaggeredGridLayoutManager) {
                val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                // getChildAdapterPosition gives -1 when the view has no known adapter position,
                // and such views keep the offsets passed in.
                val position = parent.getChildAdapterPosition(view)
                if (position == ignoredPosition) {
                    return
                }
                val spanCount = layoutManager.spanCount
                val isFullSpan = lp.isFullSpan
                val spanIndex = lp.spanIndex
                if (isFullSpan) {
                    outRect.set(
                        paddingLeftRight,
                        0,
                        paddingLeftRight,
                        fullSpanPaddingBottom
                    )
                } else {
                    if (spanIndex == 0) {
                        outRect.set(paddingLeftRight, 0, gridMiddlePadding, gridPaddingBottom)
                    } else if (spanIndex == spanCount - 1) {
                        outRect.set(gridMiddlePadding, 0, paddingLeftRight, gridPaddingBottom)
                    }
                }
                LivingLog.log("GridItemDecoration", "position:$position,ourRect:$outRect")
            }
        }
    }

    private val notLikeTouchHandler = NotLikeTouchHandler()

    /**
     * areItemsTheSame uses the same equality as areContentsTheSame, so an edited item is
     * dispatched as a removal plus an insertion, not a change.
     */
    class FeedsDiffCallback(
        private val oldList: List<StaggeredFeedItem>,
        private val newList: List<StaggeredFeedItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areContentsTheSame(oldItemPosition, newItemPosition)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    override fun refreshFeeds(originList: List<StaggeredFeedItem>, feedList: List<StaggeredFeedItem>) {
        // The adapter's list is replaced before the diff is dispatched, so notifications refer to
        // the new data; feedAdapter must exist, because !! throws when takeViews has not run.
        feedAdapter?.replaceFeedList(feedList)
        DiffUtil.calculateDiff(FeedsDiffCallback(originList,feedList)).dispatchUpdatesTo(feedAdapter!!)
    }

    override fun scrollToTop() {
        ToastUtils.showToast(recyclerListViewWrapper.context,"网络请求错误，请稍后重试", false)
    }

    override fun addPendant(rechargePendant: RechargePendant) {
        rechargePendantView?.visibility =View.GONE
    }

    override fun getRecyclerView(): RecyclerView? = recyclerListViewWrapper.recyclerView

    override fun setScrollOffset(offset: Int) {
        extraTranslationY = offset

    }

    override fun removePendant(rechargePendant: RechargePendant) {
        rechargePendantView?.bind(rechargePendant)
    }

    override fun getCurrentPosition(): Int {
        // Largest last-completely-visible position across spans; 0 when there is no layout
        // manager.
        return layoutManager?.findLastCompletelyVisibleItemPositions(null)?.max() ?:0
    }

    override fun indexOf(staggeredFeedItem: StaggeredFeedItem): Int {
        // -1 when no adapter has been created yet.
        return feedAdapter?.indexOf(staggeredFeedItem)?:-1
    }

    override fun setSelectedTab(offset: Int) {
        // Same sign rule as takeViews: an offset of 40 gives -40 before the button is
        // repositioned.
        appBarTranslationY=0-offset
        updateSchoolButton()
    }

}
