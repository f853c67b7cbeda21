/*
 * Shows one classify channel as a staggered feed page and adds two plugins to its list. One plugin
 * records how long each feed card stays on screen and hands those records to the display
 * statistics router. The other syncs schedule info for the loaded items when scrolling settles.
 * The hide, pause, resume, user-visible-hint and refresh callbacks all route through
 * notifyChildVisible and notifyChildInvisible, with isOverlapVisible tracking whether the page
 * counts as shown. The companion object turns a TitleCategoryBean into feed categories and packs
 * them into the fragment's arguments.
 */
package com.bralefen.home.classify

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.grpc.BehaviorHelper
import com.bralefen.main.TabFragListener
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.schedule.ScheduleUtils
import com.bralefen.main.statistic.DisplayStatisticManagerImpl
import com.bralefen.main.statistic.DisplayStatisticRouter
import com.bralefen.staggeredfeed.AbstractStaggeredFeedPlugin
import com.bralefen.staggeredfeed.BaseFeedItem
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.StaggeredFeedFragment
import com.bralefen.staggeredfeed.StaggeredFeedViewHolder
import com.bralefen.staggeredfeed.StaggeredFeedWithTitleViewHolder
import com.bralefen.staggeredfeed.sub.feed.InjectHelper
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog

class ExploreClassifyFeedFragment : StaggeredFeedFragment(), TabFragListener {

    /**
     * Created in onCreate and kept so that onDestroy and setUserVisibleHint reach the same
     * reporting plugin.
     */
    private var dspPlugin = null as DSPPlugin?

    private var tagPartyHidden = false

    private var userId: String? = null

    private fun logTagPartyHide(from: String) {
        LivingLog.e("StaggeredFeedFragment", "--tagPartyChannelHide remove MSG_WHAT_FISH_POND_POPUP from $from--")
    }

    private fun logTagPartyShow(from: String) {
        LivingLog.e("StaggeredFeedFragment", "--tagPartyChannelShowed from $from--")
    }

    override fun notifyChildInvisible(from: String) {
        super.notifyChildInvisible(from)
        // The hide notice is gated on isOverlapVisible, so callers must clear that flag only after
        // calling this method, as onHiddenChanged and setUserVisibleHint do.
        if (isOverlapVisible && TextUtils.equals(rankName, "tag_\u82b1\u6912\u53f0")) {
            // 切走该标签时发送停止通知
            BehaviorHelper.onTagHide(rankName.orEmpty())
        }
        // Clearing the flag lets the next notifyChildVisible send a show notice again.
        tagPartyHidden = false
    }

    override fun notifyChildVisible(from: String) {
        super.notifyChildVisible(from)
        // tagPartyHidden is set true after every visible call and reset only by
        // notifyChildInvisible, so repeated visible calls send at most one show notice between
        // hides.
        if (!tagPartyHidden && TextUtils.equals(rankName, "tag_\u82b1\u6912\u53f0")) {
            // 切换到该标签时发送开始通知（可见期间只发送一次）
            BehaviorHelper.onTagShow(rankName.orEmpty())
        }
        tagPartyHidden = true
    }

    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        // The isVisibleToUser argument is not used; every change triggers a refresh.
        refreshCurrentFragment()
    }

    override fun onRefresh() {
        if (TitleCategoryBean.PARTY_CATEGORY == category?.rank_name) {
            logTagPartyShow("onFragSelected")
        }
        notifyChildVisible("onFragSelected")
        // Marking the page shown lets a later onResume re-send the visible notice and lets the
        // next hide send onTagHide.
        isOverlapVisible = true
    }

    override fun getCount(): Int {
        return getCurrentItemCount()
    }

    override fun onTabHiddenChanged(hidden: Boolean) {}

    val rankName: String?
        get() = category?.rank_name

    override fun onAttach(context: Context) {
        userId = UserUtilsLite.getUserId()
        InjectHelper.scheduleInterface = OnAttachScheduleInterface()
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 创建插件来介入 RecyclerView/ViewHolder 生命周期上报展现
        dspPlugin = DSPPlugin(this@ExploreClassifyFeedFragment.category?.rank_name ?: "").also {
            if (userVisibleHint) {
                // 如果有必要，直接触发展现上报，开始统计
                it.startReporting()
            }
        };
        plugins = listOf(LiveSchedulePlugin(), dspPlugin!!)
    }

    /**
     * Tracks each feed card from window attach to detach. Attach resets the holder's show time and
     * reports the card as shown, detach queues a report item covering its time on screen, and
     * later layout passes flush the queued items. startReporting enables reporting when the page
     * becomes visible.
     */
    inner class DSPPlugin(private val channelTag: String) : AbstractStaggeredFeedPlugin() {

        private val statisticRouter = DisplayStatisticRouter.getInstance()
        private var needReport = false
        /**
         * Makes the first real layout after display start skip the flush, so only later layout
         * rounds send the queued reports.
         */
        private var skipFirstReport = true

        private var reportEnabled = false
        private fun getFeedItem(holder: FeedViewHolder): BaseFeedItem? {
            return when (holder) {
                is StaggeredFeedViewHolder -> holder.feed
                is StaggeredFeedWithTitleViewHolder -> holder.getFeed()
                else -> null
            }
        }

        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            // Pre-layout passes are ignored. Example: onStartDisplay, layout, onStartDisplay,
            // layout flushes only at the second layout, because the first consumes
            // skipFirstReport.
            if (needReport && !state.isPreLayout) {
                // 新一轮布局，上报之前已经展现了的上报掉
                // 如果是第一次实际上报，则跳过
                if (skipFirstReport) {
                    skipFirstReport = false
                } else {
                    // 非第一次实际上报，则上报
                    flushReports()
                }
                needReport = false
            }
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
            if (holder !is FeedViewHolder) return
            val feedItem = getFeedItem(holder)
            if (feedItem != null) {
                // The start is the holder's show time, which attach reset, and the end is the
                // detach moment, so the item spans the card's time on screen. A missing tjdot
                // becomes an empty string.
                val reportItem = DisplayStatisticManagerImpl.ReportItem(
                    holder.getShowTime(),
                    System.currentTimeMillis(),
                    channelTag,
                    feedItem.tjdot ?: ""
                )
                statisticRouter.addReportItem(reportItem)
                LivingLog.print("StaggeredFeedFragment", "onViewDetachedFromWindow ${holder.adapterPosition}")
            }
        }

        override fun onStartDisplay() {
            super.onStartDisplay()
            needReport = true
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            if (holder !is FeedViewHolder) return
            val feedItem = getFeedItem(holder)

            if (feedItem != null) {
                // Resetting first means both the show time read below and the one read at detach
                // count from this attach.
                holder.resetShowTime()
                val reportItem = DisplayStatisticManagerImpl.ReportItem(
                    holder.getShowTime(),
                    System.currentTimeMillis(),
                    channelTag,
                    feedItem.tjdot ?: ""
                )
                LivingLog.print("StaggeredFeedFragment", "onViewAttachedToWindow")
                // post 到 itemView 的消息队列中再上报展现
                (holder.itemView).post { statisticRouter.onItemShow(rankName, reportItem) }
            }
        }

        override fun reportLiveFeed(liveFeed: BaseFeed) {
            super.reportLiveFeed(liveFeed)
            run {
                // Blank tjdot values are dropped. The item is stamped as shown for one second
                // ending now; for example, start 10000 gives 9000 to 10000.
                liveFeed.tjdot.takeIf { it.isNotBlank() }?.let { tjdot ->
                    val start = System.currentTimeMillis()
                    val reportItem = DisplayStatisticManagerImpl.ReportItem(
                        start - 1000,
                        start,
                        getTag(),
                        tjdot
                    )
                    statisticRouter.addReportItem(reportItem)
                }
            }
        }

        fun getTag(): String {
            return channelTag
        }

        /**
         * Adds every laid-out child whose holder yields a feed item, each timed from its show time
         * to now, and then calls finishReport once with reportEnabled. A null RecyclerView skips
         * both steps.
         */
        fun reportVisibleItems(recyclerView: RecyclerView?) {
            if (recyclerView == null) return
            val childCount = recyclerView.childCount
            for (i in 0 until childCount) {
                val child = recyclerView.getChildAt(i)
                val viewHolder = recyclerView.getChildViewHolder(child)
                if (viewHolder is FeedViewHolder) {
                    getFeedItem(viewHolder)?.let {
                        val item = DisplayStatisticManagerImpl.ReportItem(
                            viewHolder.getShowTime(),
                            System.currentTimeMillis(),
                            this@ExploreClassifyFeedFragment.rankName,
                            it.tjdot
                        )
                        statisticRouter.addVisibleItem(item)
                    }
                }
            }
            statisticRouter.finishReport(rankName, reportEnabled)
        }

        fun flushReports() {
            statisticRouter.flushReport(rankName)
        }

        /**
         * Called from onCreate when the page starts visible and from setUserVisibleHint(true), so
         * it can run more than once, passing channelTag to startReport each time.
         */
        fun startReporting() {
            reportEnabled = true
            statisticRouter.startReport(channelTag)
        }
    }

    inner class LiveSchedulePlugin : AbstractStaggeredFeedPlugin() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            // takeIf yields 0 only when dy is 0 and null otherwise, so the sync runs only when
            // both dx and dy are 0.
            if (dx == 0.takeIf { dy == 0 } ) {
                syncScheduleOnFocus()
            }
        }

        private fun syncScheduleOnFocus() {
            try {
                // Items that are not BaseFeedItem map to null and are filtered out. If the
                // presenter or its list is null, sns is null and is passed on as null.
                val sns = presenter?.getFeedItems()?.map {
                    if (it is BaseFeedItem) {
                        ScheduleUtils.ScheduleInfo(it.sn, it.channel,it.usign)
                    } else {
                        null
                    }
                }?.filterNotNull()
                ScheduleUtils.syncSchedule(sns,userId)
            } catch (e: Exception) {
                LivingLog.log("schedule on focus failed " + e.message)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            when(newState) {
                RecyclerView.SCROLL_STATE_IDLE -> syncScheduleOnFocus()
            }
        }
    }

    companion object {
        /**
         * Returns null for a null bean. With no sub entries, the bean itself becomes the only
         * category; otherwise each sub entry becomes one category. Every category gets the same
         * tag, with null turned into an empty string. For example, three sub entries give three
         * categories.
         */
        fun buildCategories(bean: TitleCategoryBean?, tag: String?): List<FeedCategory>? {
            return bean?.let {
                val result = mutableListOf<FeedCategory>()
                val sub = bean.sub
                if (sub.isNullOrEmpty()) {
                    result.add(
                        FeedCategory(
                            bean.name.orEmpty(),
                            bean.rank_name.orEmpty(),
                            tag.orEmpty(),
                            bean.banner.orEmpty(),
                            bean.type
                        )
                    )
                } else {
                    sub.forEach {
                        result.add(
                            FeedCategory(
                                it.name.orEmpty(),
                                it.rank_name.orEmpty(),
                                tag.orEmpty(),
                                it.banner.orEmpty(),
                                it.type
                            )
                        )
                    }
                }
                result
            }
        }

        private val pool = RecyclerView.RecycledViewPool().apply {
            setMaxRecycledViews(4, 1)
            setMaxRecycledViews(1, 1)
            setMaxRecycledViews(3, 2)
            setMaxRecycledViews(2, 8)
        }

        val bannerViewId: Int
            get() = R.id.feed_banner_view

        /** The pages' feeds open from their cache when their tab is tapped. */
        const val STATUS_CLICK_CACHE = 1

        @JvmStatic
        @JvmOverloads
        fun createFragment(
            titleCategoryBean: TitleCategoryBean,
            position: Int,
            isTagBanner: Boolean = false,
            tag: String? = ""
        ): ExploreClassifyFeedFragment {
            return buildFragment(titleCategoryBean, position, isTagBanner, tag)
        }

        @JvmStatic
        @JvmOverloads
        fun buildFragment(
            titleCategoryBean: TitleCategoryBean,
            position: Int,
            isTagBanner: Boolean = false,
            tag: String? = "",
            showConfig: ShowConfig = ShowConfig.DEFAULE_SHOWCONFIG,
            showNotLike: Boolean = false,
            marginBottom: Int = 0
        ): ExploreClassifyFeedFragment {
            // categories is non-null here because the bean parameter is non-null; orEmpty only
            // satisfies the nullable type.
            val categories = buildCategories(titleCategoryBean, tag)
            ExploreClassifyFeedFragment().apply {
                arguments = Bundle().apply {
                    titleCategoryBean.hotEntryList?.let {
                        putParcelableArrayList("key_hot_entry_list", ArrayList(it))
                    }
                    putParcelableArrayList("key_feed_category_list", ArrayList(categories.orEmpty()))
                    putParcelable("key_category", titleCategoryBean)
                    putInt("key_tag_position", position)
                    putLong("key_data_validate_time", 30000)
                    putBoolean("key_is_tag_banner", isTagBanner)
                    putParcelable("key_feed_grid_show_config", showConfig)
                    putBoolean("key_show_not_like", showNotLike)
                    putInt("key_margin_bottom", marginBottom)
                }
            }.let {
                return it
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Collects the cards still on screen as the page is destroyed; a null RecyclerView makes
        // reportVisibleItems return without reporting.
        dspPlugin?.reportVisibleItems(viewManger.getRecyclerView())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (TitleCategoryBean.PARTY_CATEGORY == category?.rank_name) {
                logTagPartyHide("onHiddenChanged")
            }
            // 隐藏
            notifyChildInvisible("onHiddenChanged")
            isOverlapVisible = false
        } else {   // 从隐藏状态恢复
            if (TitleCategoryBean.PARTY_CATEGORY == category?.rank_name) {
                logTagPartyShow("onHiddenChanged")
            }
            notifyChildVisible("onHiddenChanged")
            isOverlapVisible = true
        }
    }

    override fun onPause() {
        super.onPause()
        if (TitleCategoryBean.PARTY_CATEGORY == category?.rank_name) {
            logTagPartyHide("onPause")
        }
        // Pause does not clear isOverlapVisible, so a later onResume sends the visible notice
        // again.
        notifyChildInvisible("onPause")
    }

    override fun onResume() {
        super.onResume()
        // A page marked hidden stays silent on resume.
        if (isOverlapVisible) {
            if (TitleCategoryBean.PARTY_CATEGORY == category?.rank_name) {
                logTagPartyShow("onResume")
            }
            notifyChildVisible("onResume")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {   // 不可见
            if (TitleCategoryBean.PARTY_CATEGORY == category?.rank_name) {
                logTagPartyHide("setUserVisibleHint")
            }
            // 隐藏
            notifyChildInvisible("setUserVisibleHint")
            isOverlapVisible = false
        }
        // Becoming visible sends no visible notice here; it only enables reporting, while the
        // notice comes from onRefresh, onResume or onHiddenChanged.
        if (isVisibleToUser) {
            dspPlugin?.startReporting()
        }
    }
}
