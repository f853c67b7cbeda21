/*
 * Builds and drives the hot-channel screen: a two-column grid of feed items inside a
 * pull-to-refresh list wrapper, plus an urgent-activity pendant floating over it. The presenter
 * changes the screen through the Contract.ViewManager methods. User input flows back to it through
 * refreshListener and the adapter listeners wired in takeView. Calls need an order: onAttach reads
 * dimensions, bindScrollHelpers supplies bottom padding and scroll helpers, then takeView builds
 * the list from those values, and attachPresenter must set the lateinit presenter before any
 * callback fires. A completed layout after a refresh triggers one auto-play check, and each
 * pendant visibility change requests a fresh overlap check.
 */
package com.bralefen.home.channels.hot

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.aspsine.swipetoloadlayout.SwipeTrigger
import com.engine.imageloader.FrescoImageLoader
import com.engine.logfile.LogManagerLite
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.grid.NotLikeTouchHandler
import com.bralefen.home.R
import com.bralefen.home.channels.hot.headline.FeedsDiffCallback
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.staggeredfeed.RequestCheckOverlap
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils

class ViewManagerImpl : Contract.ViewManager {
    /**
     * Set by attachPresenter; being lateinit, any listener that fires before then throws.
     */
    lateinit var presenter: Contract.Presenter

    private var listWrapper: RecyclerListViewWrapper<List<HotItem>, List<HotItem>>? = null

    private var recyclerView: RecyclerView? = null

    private var layoutManager: GridLayoutManager? = null

    private var adapter: HotAdapter? = null

    private val autoPlayController = LiveAutoPlayController()

    /**
     * These helpers are stored by bindScrollHelpers and applied to the list wrapper only in
     * configureListWrapper, which runs inside takeView, so they must be bound before takeView.
     */
    private var scrollOffset: SwipeToLoadLayout.OnScrollOffset? = null

    private var swipeTrigger: SwipeTrigger? = null

    private var swipeRefreshTrigger: SwipeRefreshTrigger? = null

    private var appBarOffset: AppBarOffsetAware? = null

    /**
     * Read from resources in onAttach; they stay 0 if onAttach got a null context.
     */
    private var gridMiddlePadding: Int = 0
    private var gridPaddingBottom: Int = 0

    private var fullSpanPaddingBottom: Int  = 0
    private var gridSidePadding: Int = 0
    /**
     * Stays -1 until onAttach reads the refresh offset dimension; configureListWrapper passes it
     * on to the swipe layout.
     */
    var initialScrollOffset: Int = -1
    private var gridTopPadding: Int = 0
    /**
     * Comes from bindScrollHelpers, not resources; takeView uses it as the recycler's bottom
     * padding and updateUrgentVisibility adds it to the pendant's bottom margin.
     */
    private var gridBottomPadding: Int = 0
    private var pendingScrollReset:Boolean = false

    private var touchHandler: NotLikeTouchHandler = NotLikeTouchHandler()

    private var urgentLayout: RelativeLayout? = null // 紧急活动
    private var richImageLeft: SimpleDraweeView? = null// 紧急活动左侧图片
    private var floatImage: SimpleDraweeView? = null// 图片样式的紧急活动
    private var floatLayout: RelativeLayout? = null// 浮层样式的紧急活动

    private var richImageRight: SimpleDraweeView? = null// 紧急活动右侧图片
    private var titleView: TextView? = null// 紧急活动的主标题
    private var subtitleView:TextView? = null// 紧急活动的副标题

    /**
     * Set by showRefreshData and cleared by the next non-prelayout layout pass, so auto-play is
     * checked once per refresh.
     */
    private var refreshed = false
    private var rootView: View? = null

    private var context: Context? = null

    private var checkOverlap: RequestCheckOverlap? = null

    /**
     * Forwards pull-to-refresh and load-more to the presenter without using the wrapper callback;
     * the wrapper learns the outcome later through showRefreshData, appendData, showLoadError or
     * showLoadFailure.
     */
    val refreshListener: RecyclerListViewWrapper.RefreshListener<List<HotItem>, List<HotItem>> =
        object : RecyclerListViewWrapper.RefreshListener<List<HotItem>, List<HotItem>> {
            override fun onRefresh(refreshCallback: RecyclerListViewWrapper.RefreshCallback?) {
                presenter.refresh()
            }

            override fun onLoadMore(refreshCallback: RecyclerListViewWrapper.RefreshCallback?, isMore: Boolean) {
                presenter.loadMore(isMore)
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hot
    }

    /**
     * Hands the current RecyclerView to touchHandler, as clearTouchState does; nothing happens
     * before takeView has set listWrapper.
     */
    override fun resetTouchHandler(disableChildNotLike: Boolean) {
        listWrapper?.getRecyclerView()?.run {
            touchHandler.notifyNotLikeChildren(this)
        }
    }

    /**
     * Stops any fling and jumps to the first item before refreshing. With an empty presenter
     * (count 0) it shows the loading view and starts a plain refresh; otherwise the wrapper's
     * autoRefresh runs, with or without animation.
     */
    override fun refreshList(withAnimation: Boolean) {
        listWrapper?.apply {
            getRecyclerView().stopScroll()
            this@ViewManagerImpl.layoutManager?.scrollToPositionWithOffset(0,0)
            if (presenter.count == 0) {
                showLoading()
                startRefresh()
            } else {
                autoRefresh(withAnimation)
            }
        }
    }

    override fun clearTouchState() {
        listWrapper?.getRecyclerView()?.run {
            touchHandler.notifyNotLikeChildren(this)
        }
    }

    /**
     * Moves view vertically so its bottom edge lands on the top edge of the visible urgent layout,
     * in root-view coordinates. Example: urgent top 1500 px with an app bar offset of 100 becomes
     * 1400; a view whose bottom is at 1600 gets translationY -200. It returns without touching
     * translation when the pendant is missing, the root is not a ViewGroup, or the view is not
     * visible.
     */
    override fun checkOverlapWith(view: View) {
        val urgentLayout = urgentLayout ?: return
        var decorView = view.rootView as? ViewGroup ?: return
        if (view.visibility != View.VISIBLE) {
            return
        }
        // A hidden pendant needs no room, so any earlier shift is undone.
        if (urgentLayout.visibility != View.VISIBLE) {
            LivingLog.debug("checkOverlap","mUrgentActivityLayout is not visible ,translationY = 0")
            view.translationY = 0f
            return
        }
        val viewBounds = Rect()
        view.getDrawingRect(viewBounds)
        // Both rects are mapped into the root view so their edges can be compared directly.
        decorView.offsetDescendantRectToMyCoords(view,viewBounds)
        LivingLog.debug("checkOverlap","viewBounds:${viewBounds}")
        if (urgentLayout.visibility == View.VISIBLE) {
            val bounds = Rect()
            urgentLayout.getDrawingRect(bounds)
            decorView.offsetDescendantRectToMyCoords(urgentLayout,bounds)
            // Shifts the pendant bounds by the current app bar offset, or by 0 when no
            // AppBarOffsetAware is bound.
            bounds.top -= appBarOffset?.appBarOffset?:0
            bounds.bottom -= appBarOffset?.appBarOffset?:0
            LivingLog.debug("checkOverlap","urgentBounds:${bounds}")
            LivingLog.debug("checkOverlap"," before translationY:${view.translationY}")
            // Negative when the view reaches below the pendant's top, positive when a gap
            // separates them.
            view.translationY = (bounds.top - viewBounds.bottom).toFloat()
            LivingLog.debug("checkOverlap"," after translationY:${view.translationY}")
        } else {
            view.translationY = 0f
        }
    }


    /**
     * Each visibility change asks the bound RequestCheckOverlap to re-run the overlap check, so
     * views placed through checkOverlapWith follow the pendant.
     */
    fun setUrgentVisibility(visibility: Int) {
        urgentLayout?.visibility = visibility
        checkOverlap?.requestCheckOverlap()
    }

    /**
     * Rich data shows the two-image floating layout and hides the single image; otherwise the
     * reverse. INVISIBLE keeps the hidden variant's layout space.
     */
    private fun updateUrgentVisibility(withRichData: Boolean) {
        if (withRichData) {
            floatImage?.visibility = View.INVISIBLE
            floatLayout?.visibility = View.VISIBLE
        } else {
            floatImage?.visibility = View.VISIBLE
            floatLayout?.visibility = View.INVISIBLE
        }
        urgentLayout?.apply {
            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // Example: if dip2px(112f) gives 336 px and gridBottomPadding is 150, the bottom
                // margin is 486 px; reassigning layoutParams makes the view apply the change.
                it.bottomMargin = DisplayUtils.dip2px(112f) + gridBottomPadding
                this.layoutParams = it
            }
            appBarOffset?.let {
                // The pendant moves opposite to the app bar offset: an offset of 100 gives
                // translationY -100.
                translationY= (0-it.appBarOffset).toFloat()
            }
        }
    }

    /**
     * A null context is still stored, but all dimensions stay 0 and initialScrollOffset stays -1.
     */
    override fun onAttach(context: Context?) {
        this.context = context
        if (context == null) {
            return
        }
        val resources = context.resources
        gridMiddlePadding = resources.getDimensionPixelOffset(R.dimen.hot_grid_middle_padding)
        gridPaddingBottom = resources.getDimensionPixelOffset(R.dimen.hot_grid_padding_bottom)
        fullSpanPaddingBottom = resources.getDimensionPixelOffset(R.dimen.hot_full_span_padding_bottom)
        gridSidePadding = resources.getDimensionPixelOffset(R.dimen.hot_padding_left_right)
        initialScrollOffset = resources.getDimensionPixelOffset(R.dimen.hot_refresh_offset)
        gridTopPadding = resources.getDimensionPixelOffset(R.dimen.hot_grid_padding_top)
    }

    override fun takeView(view: View) {
        rootView = view
        // The wrapper is configured fully before being stored in listWrapper at the end of this
        // block.
        view.findViewById<RecyclerListViewWrapper<List<HotItem>, List<HotItem>>>(R.id.hot_list_wrapper).run {

            val wrapper = this
            setOnPullRefreshListener {
                EventAgentWrapper.onEvent(wrapper.context, "pull_refresh_event", "from", "live")
            }
            setListener(object : RecyclerListViewWrapper.Listener{
                override fun onEmptyViewJumpClick(view: View?) {
                    wrapper.onEmptyJump()
                }

                // Retry from the error view takes the same show-loading-then-refresh path that
                // refreshList uses for an empty list.
                override fun onErrorViewRefreshClick(view: View?) {
                    wrapper.showLoading()
                    wrapper.startRefresh()
                }

            })

            getSwipeLayout().background = null
            // The lambda reads isAtTop each time it is called, so it reflects the app bar offset
            // at that moment.
            getSwipeLayout().Y { isAtTop }

            getRecyclerView().run {
                // configureRecycler sets bottom padding from gridBottomPadding; the next line
                // replaces only the top padding and keeps that bottom value.
                configureRecycler(this, autoPlayController,touchHandler,gridBottomPadding)
                setPadding(paddingLeft,gridTopPadding,paddingRight,paddingBottom)
                this@ViewManagerImpl.recyclerView = this
            }

            // Two columns; HotGridLayoutManager's span lookup lets header-type rows span both.
            this@ViewManagerImpl.layoutManager = HotGridLayoutManager(context, 2)
            this@ViewManagerImpl.adapter = HotAdapter(this, context, object : HotAdapter.Listener {
                override fun onItemClick(view: View, position: Int) {
                    presenter.onItemClick(position)
                    // Passes the wrapper's current position when it has one, otherwise the adapter
                    // position.
                    presenter.openItem(position, listWrapper?.getCurrentPosition()?:position)

                }

                // Only LiveFeed items open a live room; for other feed types, or when no
                // HotInterface service is injected, the click just sends the two analytics events.
                override fun onCoverClick(view: View, position: Int) {
                    val context = view.context
                    val status = presenter.getStatistic()
                    val pfromType = presenter.canSlide()
                    val query = presenter.getFeedParams()
                    EventAgentWrapper.onEvent(context, "square_cover_click")
                    EventAgentWrapper.onLiveTabClick(context, position, status.getTabName())
                    val list = presenter.getLiveFeeds()
                    val feed = presenter.getFeed(position) as? LiveFeed
                    if (feed != null) {
                        val hotInterface: HotInterface? = InjectHelper.getService()
                        hotInterface?.run {
                            openLive(context, status, feed, list, pfromType,query)
                        }
                    }
                }
            }, object : HotAdapter.ViewAppearListener {
                override fun onAppear(position: Int) {
                    presenter.onItemAppear(position)
                }

                override fun onDisappear(position: Int) {
                    presenter.onItemDisappear(position)
                }

            })
            // The item decoration gets the dimensions read in onAttach, so onAttach must run
            // before takeView.
            setup(
                this@ViewManagerImpl.layoutManager,
                this@ViewManagerImpl.adapter,
                this@ViewManagerImpl.refreshListener,
                GridItemDecoration(gridSidePadding, gridMiddlePadding, gridPaddingBottom, fullSpanPaddingBottom)
            )


            listWrapper = this

        }
        // Runs after listWrapper is set, and does anything only if bindScrollHelpers already
        // supplied an OnScrollOffset.
        configureListWrapper()
        urgentLayout = view.findViewById(R.id.urgent_activity_layout)
        floatImage = view.findViewById(R.id.urgent_image)
        floatLayout = view.findViewById(R.id.urgent_rich_layout)
        richImageLeft = view.findViewById(R.id.urgent_rich_left_image)
        richImageRight = view.findViewById(R.id.urgent_rich_right_image)
        titleView = view.findViewById(R.id.urgent_title)
        subtitleView = view.findViewById(R.id.urgent_subtitle)
    }

    /**
     * Links both ways: the presenter gets this view and this view keeps the presenter.
     */
    override fun attachPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
        presenter.attachView(this)
    }

    override fun bindScrollHelpers(bottomPadding: Int, onScrollOffset: SwipeToLoadLayout.OnScrollOffset?, swipeTrigger: SwipeTrigger?, swipeRefreshTrigger: SwipeRefreshTrigger?, appBarOffsetAware: AppBarOffsetAware?, checkOverlap: RequestCheckOverlap?) {
        this.scrollOffset = onScrollOffset
        this.swipeTrigger = swipeTrigger
        this.swipeRefreshTrigger = swipeRefreshTrigger
        this.appBarOffset = appBarOffsetAware
        this.gridBottomPadding = bottomPadding
        this.checkOverlap = checkOverlap
    }

    override fun showLoadError(failure: Failure) {
        listWrapper?.run {
            // Without a network the refresh indicator is held for 5 * 1000 = 5000 ms before
            // completing; other failures complete at once. Both end the refresh with no data and
            // no further pages.
            val delayMillis = if (failure is Failure.NoNetWorkFailure) 5 * 1000L else 0L
            postDelayed({ refreshComplete(null, false, false) },delayMillis)
        }
    }

    override fun showLoadFailure(failure: Failure) {
        // Ends the load-more indicator with no data and no further pages.
        listWrapper?.loadMoreComplete(null, false,false)
    }

    override fun showNetworkError(failure: Failure) {
        // Uses the context stored by onAttach.
        ToastUtils.showToast(context,  "网络请求错误，请稍后重试", false)
    }

    override fun showRefreshData(hotItemList: List<HotItem>, hasMore: Boolean) {
        // The flag is read by HotGridLayoutManager.onLayoutCompleted to re-check auto-play on the
        // new items; the controller is reset before the wrapper receives the list.
        refreshed = true
        autoPlayController.reset()
        listWrapper?.refreshComplete(hotItemList,true,hasMore)
    }


    override fun appendData(hotItemList: List<HotItem>, hasMore: Boolean) {
        listWrapper?.loadMoreComplete(hotItemList, true,hasMore)
    }

    /**
     * The adapter's list is replaced before the diff is dispatched, so the change notifications
     * refer to the new data; the adapter must already exist from takeView.
     */
    override fun submitDiff(oldList: List<HotItem>, newList: List<HotItem>) {
        adapter?.setItems(newList)
        val diffUtil = FeedsDiffCallback(oldList,newList)
        val diffResult = DiffUtil.calculateDiff(diffUtil)
        diffResult.dispatchUpdatesTo(adapter!!)
    }

    /**
     * Returns -1 while no adapter exists.
     */
    override fun indexOfItem(hotItem: HotItem): Int {
        return adapter?.indexOf(hotItem) ?: -1
    }

    override fun getItemSpanSize(position: Int): Int {
        return adapter?.getFeedPosition(position) ?:-1
    }

    inner class HotGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

        init {
            // Header-type rows take the full width, feed items one column
            spanSizeLookup = object :SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    // Before the adapter exists, every row takes one span.
                    val adapter = this@ViewManagerImpl.adapter ?: return 1
                    val headType = adapter.getItemViewType(position)
                    // Example with spanCount 2: a type-3 row returns 2 and fills the width; any
                    // other type returns 1.
                    if (headType == 1 ||
                            headType == Int.MAX_VALUE ||
                            headType == 3 ||
                            headType == 4 ||
                            headType == 5
                    ) {
                        return spanCount
                    }
                    return 1
                }

            }
        }

        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)
            state ?: return
            // Pre-layout passes are skipped so the check runs on the real post-refresh layout.
            if (refreshed && !state.isPreLayout) {
                if (pendingScrollReset) {
                    pendingScrollReset = false
                }
                refreshed = false
                // recyclerView is set in takeView before this manager is installed, so it is
                // available on any layout pass.
                autoPlayController.checkAutoPlay(recyclerView)
            }
        }

        /**
         * With predictive animations off, RecyclerView does no predictive pre-layout for this
         * grid.
         */
        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }

    /**
     * Registers the auto-play controller as recycler, scroll and child attach listener, adds the
     * touch handler, and sets the bottom padding while keeping the other three sides.
     */
    private fun configureRecycler(recyclerView: RecyclerView, autoPlayController: LiveAutoPlayController?, touchHandler: NotLikeTouchHandler, bottomPadding: Int) {
        autoPlayController?.run {
            recyclerView.setRecyclerListener(autoPlayController)
            recyclerView.addOnScrollListener(autoPlayController)
            recyclerView.addOnChildAttachStateChangeListener(autoPlayController)
        }

        recyclerView.addOnItemTouchListener(touchHandler)
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            bottomPadding
        )
    }

    private fun configureListWrapper() {
        // Nothing is configured unless bindScrollHelpers stored an OnScrollOffset; the triggers
        // and initialScrollOffset are then passed through as stored, and the drag ratio is set to
        // 0.
        scrollOffset?.run {
            listWrapper?.apply {
                getSwipeLayout().O(false)
                getSwipeLayout().X(this@run)
                getSwipeLayout().h0(this@ViewManagerImpl.initialScrollOffset)
                setSwipeTrigger(this@ViewManagerImpl.swipeTrigger)
                setSwipeRefreshTrigger(this@ViewManagerImpl.swipeRefreshTrigger)
                setDragRatio(0f)
            }

        }

    }

    /**
     * Shows the pendant, which also requests an overlap check, then picks the rich or plain
     * variant from richData and fills it. On click it opens the schema, notifies an injected
     * UrgentActivityService, hides the pendant and logs the URL; any Throwable on that path is
     * caught and only logged.
     */
    override fun showPendant(pushUrgentBean: PushUrgentBean) {
        setUrgentVisibility(View.VISIBLE)
        val withRichData = pushUrgentBean.richData != null
        updateUrgentVisibility(withRichData)
        if (withRichData) {
            finalShowRichPendant(pushUrgentBean)
        } else {
            finalShowPendant(pushUrgentBean)
        }

        urgentLayout?.setOnClickListener(){
            try {
                pushUrgentBean.autoInviteData
                JumpUtils.H5Inner.create(pushUrgentBean.schema).open(it.context)
                val service: UrgentActivityService? = InjectHelper.getService()
                service?.onPendantClick(pushUrgentBean)
                setUrgentVisibility(View.GONE)
                val map = HashMap<String, String>()
                map["url"] = pushUrgentBean.schema
                EventAgentWrapper.onEvent(it.context, "click_homepage_pendant", map)
            } catch (e: Throwable) {
                LogManagerLite.getInstance().log(" dali 广场挂件出现莫名崩溃${e.message}")
            }
        }

    }

    override fun hidePendant(pushUrgentBean: PushUrgentBean) {
        setUrgentVisibility(View.GONE)
    }

    /**
     * Only reached with non-null richData; loads the left and right images and sets both titles.
     */
    private fun finalShowRichPendant(pushUrgentBean: PushUrgentBean) {
        pushUrgentBean.richData?.let {
            FrescoImageLoader.getInstance().loadImage(richImageLeft, it.getLeftImage(), "feed")
            FrescoImageLoader.getInstance().loadImage(richImageRight, it.getRightImage(), "feed")
            titleView?.setText(it.getTitle())
            subtitleView?.setText(it.getSubtitle())
        }

    }

    /**
     * On load failure the pendant is made INVISIBLE, which keeps its layout space and still
     * triggers an overlap check; the other image callbacks do nothing.
     */
    private fun finalShowPendant(pushUrgentBean: PushUrgentBean) {
        FrescoImageLoader.getInstance().loadImageWithListener(floatImage, pushUrgentBean.image, object : ControllerListener<Any> {
            override fun onSubmit(id: String?, callerContext: Any?) {}
            override fun onFinalImageSet(id: String?, imageInfo: Any?, anim: Animatable?) {}
            override fun onIntermediateImageSet(id: String?, imageInfo: Any?) {}
            override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {}
            override fun onFailure(id: String?, throwable: Throwable?) {
                setUrgentVisibility(View.INVISIBLE)
                LogManagerLite.getInstance().log("dali 首页挂件图片加载失败")
            }
            override fun onRelease(id: String?) {}
        }, "guajian")
    }

    /**
     * Adds spacing around grid cells from the span data GridLayoutManager stores in each child's
     * layout params; other layout managers get no offsets.
     */
    inner class GridItemDecoration(private val sidePadding: Int, private val middlePadding: Int, private val bottomPadding: Int, private val fullSpanBottomPadding: Int) : RecyclerView.ItemDecoration() {
        private val ignoredPosition = -1


        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutManager = parent.layoutManager
            var spanCount = 2
            var lp:GridLayoutManager.LayoutParams? = null
            var position:Int
            if (layoutManager != null && layoutManager is GridLayoutManager) {
                lp = view.layoutParams as GridLayoutManager.LayoutParams
                position = parent.getChildLayoutPosition(view)
                // A child with no layout position (-1) gets no offsets.
                if (position == ignoredPosition) {
                    return
                }
                spanCount = layoutManager.spanCount
            } else {
                return
            }
            val spanSize = lp.spanSize
            val spanIndex = lp.spanIndex
            // Full-width rows get sidePadding on both edges and fullSpanBottomPadding below. A
            // HotHeadLineViewHolder reporting hasTopSpace also gets a top offset of
            // fullSpanBottomPadding - bottomPadding, e.g. 24 - 8 = 16 px.
            if (spanCount ==1 ||  spanSize == spanCount) {
                val relativeBottompadding = if ((parent.findContainingViewHolder(view) as? HotHeadLineViewHolder)?.hasTopSpace() == true) {
                    fullSpanBottomPadding - bottomPadding
                }else 0
                outRect.set(sidePadding, relativeBottompadding, sidePadding, fullSpanBottomPadding)
            } else if (spanIndex == 0) {
                outRect.set(sidePadding, 0, middlePadding, bottomPadding)
            } else if (spanIndex == spanCount - 1) {
                outRect.set(middlePadding, 0, sidePadding, bottomPadding)
            }
            LivingLog.debug("GridItemDecoration","position:$position,ourRect:$outRect")


        }
    }

    /**
     * True when no AppBarOffsetAware is bound or its offset is 0.
     */
    private val isAtTop: Boolean
        get() = appBarOffset == null || appBarOffset?.appBarOffset == 0



}
