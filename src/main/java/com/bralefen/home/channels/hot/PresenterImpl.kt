/*
 * Runs a two-column hot feed channel: it loads pages through a use case, keeps the loaded feeds,
 * and passes results to a view manager while reporting page and item statistics. attachView and
 * start must run before any method that reads viewManager, hotName or liveStatistic, since those
 * are lateinit. refresh replaces the list and loadMore appends to it, both through applyHotResult,
 * which also stores cursor and hasMore for the next request. Feeds marked not-liked are kept apart
 * and sent with later page requests through displayFeeds, while replaceAt fills the slot of a
 * removed item either locally through NotLikeHandler or from a newly loaded page.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.home.notlike.NotLikeHandler
import com.bralefen.home.notlike.NotLikeParams
import com.bralefen.home.notlike.NotLikeResult
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.leftToDeepRight
import com.bralefen.main.schedule.ScheduleUtils
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.statistics.Events
import com.bralefen.user.UserUtilsLite

internal class PresenterImpl(
    hotUseCase: UseCase<HotFeedResult, HotFeedParams>,
    postNotLikeUseCase: UseCase<NotLikeResult, NotLikeParams>,
    private val statisticRouter: DisplayStatisticRouter
) : Contract.Presenter {

    /**
     * Grows with each reportNotLike call and is never cleared here, so every later request built
     * from displayFeeds carries all of these feeds.
     */
    private val notLikedFeeds = mutableListOf<BaseFeed>()
    /**
     * Lets NotLikeHandler map feed indices to view positions; a feed that has no hot-item form
     * gives -1.
     */
    private val notLikeHelper = object : NotLikeHandler.NotLikeHelper<BaseFeed> {
        override fun toAdapterPosition(i: Int): Int {
            return viewManager.toAdapterPosition(i)
        }

        override fun indexOf(item: BaseFeed): Int {
            val feed = item.toHotItem() ?: return -1
            return viewManager.indexOf(feed)
        }

    }

    lateinit var viewManager: Contract.ViewManager
    lateinit var hotName: String
        private set
    private lateinit var liveStatistic: HotLiveStatistic
    private val channelFrom: String = Events.VideoFrom.EXPLORE_HOT_TWO_COLUMN.name

    /**
     * Holds the isNotIntercept value of the last refresh, and loadMore and getRequestParams keep
     * sending it until the next refresh.
     */
    private var refreshing: Boolean = false

    private val hotUseCase = hotUseCase
    private val notLikeUseCase = postNotLikeUseCase

    var cursor: String? = null
        private set
    private var hasMore: Boolean = false
    private var feeds: List<BaseFeed> = emptyList()

    /**
     * Builds a new list on each read, with the not-liked feeds last; for example, 10 feeds and 2
     * not-liked feeds give 12 entries.
     */
    private val displayFeeds: List<BaseFeed>
        get() = (feeds + notLikedFeeds)

    override fun attachView(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    override fun start(hotName: String, launchFrom: Int, isHotPage: Boolean) {
        this.hotName = hotName
        liveStatistic = HotLiveStatistic(this.hotName, channelFrom, false, launchFrom)
        statisticRouter.onPageVisible(this.hotName, isHotPage)
    }

    /**
     * Positions index feeds directly; an index out of range gives null, so the report methods skip
     * the statistic instead of throwing.
     */
    private fun getTjdotAt(position: Int): String? {
        return if (position in feeds.indices) {
            feeds[position].tjdot
        } else {
            null
        }
    }

    /**
     * Only a replace updates fromCache on liveStatistic; an append keeps the old flag and
     * concatenates, so 20 feeds plus a page of 10 give 30.
     */
    private fun applyHotResult(result: HotResultWithHotItem, isReplace: Boolean) {
        cursor = result.cursor
        hasMore = result.hasMore
        feeds = if (isReplace) {
            liveStatistic = liveStatistic.copy(fromCache = result.fromCache)
            result.feeds
        } else {
            feeds + result.feeds
        }
    }

    override val liveFeeds: List<LiveFeed>
        get() = feeds.filterIsInstance<LiveFeed>()

    override fun reportItemShown(position: Int) {
        getTjdotAt(position)?.let { tjdot ->
            statisticRouter.onItemShown(hotName, tjdot)
        }

    }

    override fun onVisibleChanged(visible: Boolean) {
        if (visible) {
            statisticRouter.onPageVisible(hotName, true)
        }
    }

    override fun reportItemClick(position: Int) {
        getTjdotAt(position)?.let { tjdot ->
            statisticRouter.onItemClick(hotName, tjdot)
        }
    }

    override fun onEnter() {
        statisticRouter.onPageVisible(hotName, true)
        ScheduleUtils.updateSchedules(feeds.filterIsInstance<LiveFeed>(), UserUtilsLite.getUserId())
    }

    override fun isHasMore(): Boolean {
        return hasMore
    }

    /**
     * Throws for a position outside feeds, unlike the report methods.
     */
    override fun getFeed(position: Int) = feeds[position]

    override fun getCount() = feeds.size

    /**
     * The request uses the cursor from the last applied result; on success only the new page is
     * passed to updateSchedules.
     */
    override fun loadMore() {
        hotUseCase.invoke(
            HotFeedParams(hotName, cursor, feeds = displayFeeds, refreshing = refreshing)
        ) { either ->
            either.leftToDeepRight { it.toHotResult() }.fold({
                viewManager.onLoadMoreFailure(it)
            }) {
                applyHotResult(it, false)
                ScheduleUtils.updateSchedules(it.feeds, UserUtilsLite.getUserId())
                viewManager.onLoadMoreSuccess(
                    it.hotItems,
                    it.hasMore
                )
            }
        }
    }

    override fun refresh(isNotIntercept: Boolean) {
        refreshing = isNotIntercept
        // No cursor or feeds are sent, so the request starts from the first page; onPageRefresh is
        // reported only on success.
        hotUseCase.invoke(HotFeedParams(hotName, refreshing = isNotIntercept)) { either ->
            either.leftToDeepRight { it.toHotResult() }.fold({
                viewManager.onRefreshFailure(it)
            }) {
                applyHotResult(it, true)
                statisticRouter.onPageRefresh(hotName)
                viewManager.onRefreshSuccess(
                    it.hotItems,
                    it.hasMore
                )
            }
        }
    }

    override fun getRequestParams(): HotFeedParams {
        return HotFeedParams(hotName, cursor, feeds = displayFeeds, refreshing = refreshing)
    }

    override fun getLiveStatistic(): HotLiveStatistic {
        return liveStatistic
    }

    /**
     * The feed is recorded before the request completes and stays in feeds; success is ignored and
     * failure goes to the view.
     */
    override fun reportNotLike(position: Int) {
        val feed = feeds[position]
        notLikedFeeds.add(feed)
        val params = NotLikeParams(feed.relateid, feed.authorId)
        notLikeUseCase.invoke(params) {
            it.fold(viewManager::onNotLikeFailure) { }
        }
    }

    override fun replaceAt(position: Int, endPosition: Int) {
        // Both ends must be valid indices of feeds, otherwise the call does nothing.
        if (position in feeds.indices && endPosition in feeds.indices) {
            val oldFeeds = feeds
            val handler = NotLikeHandler(oldFeeds, position, endPosition, notLikeHelper, 4)
            handler.tryReplace()?.let {
                feeds = it
                notifyItemsChanged(oldFeeds, it)
            } ?: run {
                // nothing to replace with locally: load more feeds and fill the gap from them
                hotUseCase.invoke(HotFeedParams(hotName, cursor, feeds = displayFeeds)) { either ->
                    // feeds changed while loading: this response no longer matches the snapshot
                    if (feeds !== oldFeeds) return@invoke
                    // This mapping runs only on success; the appended page is built from
                    // loadedFeeds after replaceFrom has been given that mutable list, so it holds
                    // whatever replaceFrom left in it.
                    either.leftToDeepRight { hotResult ->
                        val loadedFeeds = hotResult.feeds.toMutableList()
                        feeds = handler.replaceFrom(loadedFeeds)
                        notifyItemsChanged(oldFeeds, feeds)
                        hotResult.copy(feeds = loadedFeeds).toHotResult()
                    }.fold({
                        // loading failed: just drop the item
                        feeds = oldFeeds.toMutableList().apply { removeAt(position) }
                        notifyItemsChanged(oldFeeds, feeds)
                    }) {
                        // Appends to the list that was already replaced above and moves the cursor
                        // on.
                        applyHotResult(it, false)
                        viewManager.onLoadMoreSuccess(it.hotItems, it.hasMore)
                    }
                }
            }
        }
    }

    /**
     * Both lists are converted to hot items, and feeds without one are left out of both.
     */
    private fun notifyItemsChanged(before: List<BaseFeed>, after: List<BaseFeed>) {
        viewManager.onItemsReplaced(before.mapNotNull { it.toHotItem() }, after.mapNotNull { it.toHotItem() })
    }

    override fun onDestroy() = statisticRouter.onPageDestroy(hotName)

    override fun onResume() {
        // Only an empty list triggers a refresh, for example on the first resume or after an empty
        // result.
        if (feeds.isEmpty()) {
            refresh(false)
        }
    }
}
