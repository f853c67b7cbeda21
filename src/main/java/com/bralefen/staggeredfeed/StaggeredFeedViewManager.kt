/*
 * Drives the header and grid of a staggered feed screen for a presenter bound through
 * bindPresenter. addHeaderView must run first: it finds the hot-entry strip, the category tab
 * strip and the loading footer inside the header. Until then showHotEntries, showCategories and
 * scrollToPosition do nothing, because those fields are still null. Category taps go to the
 * Listener given by setListener, and hot-entry taps open a web page and log an event.
 * Visible-range and refresh calls go to the layout manager and list wrapper, and each one quietly
 * does nothing while its target is null.
 */
package com.bralefen.staggeredfeed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rallavel.lib.tabindiactorlib.bean.HotEntry
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.ColorUtil
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils.H5Inner
import com.qihoo.qchat.utils.AppEnv
import kotlin.ranges.IntRange

class StaggeredFeedViewManager : StaggeredFeedContract.ViewManager {

    /**
     * Set by bindPresenter and cleared in onDestroy.
     */
    private var presenter: StaggeredFeedContract.Presenter? = null
    private var hotEntryLayout: HotEntryLayout? = null
    private var categoryTabLayout: CategoryTabLayout? = null
    private var recyclerListView: RecyclerListViewWrapper<List<StaggeredFeedItem>, List<StaggeredFeedItem>>? = null
    private var layoutManager: StaggeredGridLayoutManager? = null

    /**
     * Holds the value passed to setSpanCount, which addHeaderView applies as the loading footer's
     * bottom margin, so setSpanCount must be called before addHeaderView for the value to take
     * effect.
     */
    private var bottomMargin: Int = 0
    private var listener: Listener? = null
    /**
     * Starts empty; the scroll and data observers below forward every callback to each plugin in
     * list order.
     */
    private var plugins: List<StaggeredFeedPlugin> = listOf()

    init {
        // These listeners are created but never registered anywhere.
        object: RecyclerView.OnScrollListener() {
            /**
             * Each callback reads plugins when it fires, so a list assigned later is the one that
             * receives events.
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                plugins.forEach {
                    it.onScrolled(recyclerView, dx, dy)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                plugins.forEach {
                    it.onScrollStateChanged(recyclerView, newState)
                }
            }
        }
        object: RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                plugins.forEach {
                    it.onChanged()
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

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                plugins.forEach {
                    it.onItemRangeInserted(positionStart, itemCount)
                }
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                plugins.forEach {
                    it.onItemRangeRemoved(positionStart, itemCount)
                }
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                plugins.forEach {
                    it.onItemRangeMoved(fromPosition, toPosition, itemCount)
                }
            }
        }
    }

    /**
     * Moves the category tab strip to the given tab index, not the grid.
     */
    override fun scrollToPosition(position: Int) {
        categoryTabLayout?.scrollToTab(position)
    }

    override fun showCategories(feedCategoryList: List<FeedCategory>, selectedIndex: Int) {
        // A single category hides the strip; any other size, including an empty list, rebuilds the
        // tabs.
        if (feedCategoryList.size == 1) {
            categoryTabLayout?.visibility = View.GONE
        } else {
            categoryTabLayout?.let { categoryTabLayout ->
                categoryTabLayout.visibility = View.VISIBLE
                val layoutInflater = LayoutInflater.from(categoryTabLayout.context)
                // The factory builds one TextView per category; the first tab uses its own layout,
                // and the tab at selectedIndex starts selected.
                categoryTabLayout.setTabs(feedCategoryList.size) { index, parent ->
                    val selected = index == selectedIndex
                    val layoutId = if (index == 0) R.layout.q else R.layout.p
                    val text = feedCategoryList[index].title
                    val textView = layoutInflater.inflate(layoutId, parent, false) as TextView
                    textView.text = text
                    textView.isSelected = selected
                    textView
                }
                categoryTabLayout.setSelectedIndex(selectedIndex)
                // Tab clicks go to the listener set before this call; a later setListener reaches
                // the strip only when showCategories runs again.
                categoryTabLayout.setOnCategoryClick(listener)
            }
        }
    }

    override fun showHotEntries(hotEntryList: List<HotEntry>) {
        // Fewer than four entries hides the strip; exactly four are spread to fill the screen
        // width, and more than four use a fixed 7dp gap.
        if (hotEntryList.size < 4) {
            hotEntryLayout?.visibility = View.GONE
        } else {
            hotEntryLayout?.let { hotEntryLayout ->
                hotEntryLayout.visibility = View.VISIBLE

                val layoutInflater = LayoutInflater.from(hotEntryLayout.context)
                val totalItemWidth = DisplayUtils.dip2px(81f) * 4
                val padding = DisplayUtils.dip2px(15f) * 2
                // Splits the leftover width into three equal gaps between four 81dp items inside
                // 15dp side space. For example, with 243px items, 45px side space and a 1080px
                // screen, margin is (1080 - 972 - 90) / 3 = 6px.
                val margin = (DisplayUtils.getScreenWidth() - totalItemWidth - padding) / 3

                hotEntryLayout.setEntries(hotEntryList.size) { index, parent ->
                    val entryLayout = layoutInflater.inflate(R.layout.o, parent, false)
                    // Only the first entry gets the 15dp left margin, which gives the strip its
                    // left inset.
                    if (index == 0) {
                        (entryLayout.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = DisplayUtils.dip2px(15f)
                    }
                    if (hotEntryList.size == 4) {
                        // Only the first three entries get the gap, so the fourth leaves the 15dp
                        // right space counted in padding.
                        if (index < 3) {
                            (entryLayout.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = margin
                        }
                    } else {
                        (entryLayout.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = DisplayUtils.dip2px(7f)
                    }
                    val hotEntry = hotEntryList[index]
                    val imageView = entryLayout.findViewById<SimpleDraweeView>(R.id.w)
                    FrescoImageLoader.getInstance().loadImage(imageView, hotEntry.image, "HOT_ENTRY")
                    val textView = entryLayout.findViewById<TextView>(R.id.A)!!
                    textView.text = hotEntry.title
                    textView.setTextColor(ColorUtil.parseColor(hotEntry.title_color))

                    entryLayout
                }
                hotEntryLayout.setOnHotEntryClick(object: HotEntryLayout.OnHotEntryClick {
                    override fun onHotEntryClick(section: Int, index: Int, view: View) {
                        // Reads the list captured when showHotEntries ran, so index must refer to
                        // the same entries passed to setEntries.
                        val url = hotEntryList[index].url
                        val title = hotEntryList[index].title
                        val inner = H5Inner.create(url)
                        inner.setFlag(false)
                        inner.start(hotEntryLayout.context)
                        EventAgentWrapper.onEvent(AppEnv.getContext(), "activity_entrance", "value", title)
                    }
                })
            }

        }
    }

    override fun bindPresenter(presenter: StaggeredFeedContract.Presenter?)  {
        this.presenter = presenter
    }

    override fun getCurrentPosition(): Int {
        return R.layout.c
    }

    /**
     * Takes the first span's first visible position and the last span's last visible position.
     * With spans reporting first [4, 5] and last [9, 8], the result is 4..8. An empty array yields
     * 0, and no layout manager yields an empty range.
     */
    override fun getVisibleRange(): IntRange {
        return layoutManager?.let {
            // Passing null lets the layout manager allocate a fresh array with one slot per span.
            val firstArray = it.findFirstVisibleItemPositions(null)
            val first = firstArray.firstOrNull() ?: 0
            val lastArray = it.findLastVisibleItemPositions(null)
            val last = lastArray.lastOrNull() ?: 0
            IntRange(first, last)
        } ?: IntRange.EMPTY
    }

    /**
     * Only drops the presenter; the views and the listener stay referenced.
     */
    override fun onDestroy() {
        presenter = null
    }

    override fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getBottomMargin(): Int {
        return bottomMargin
    }

    fun getListener(): Listener? {
        return listener
    }

    fun getPlugins(): List<StaggeredFeedPlugin> {
        return plugins
    }

    override fun addHeaderView(header: View) {
        // Each lookup yields null if the header lacks that id, which leaves the matching show
        // method doing nothing.
        hotEntryLayout = header.findViewById<HotEntryLayout>(R.id.f)
        categoryTabLayout = header.findViewById<CategoryTabLayout>(R.id.a)

        // The footer is required; a header without it throws here.
        val loadingFooter = header.findViewById<View>(R.id.e)!!
        val layoutParams = (loadingFooter.layoutParams as? ViewGroup.MarginLayoutParams)
        layoutParams?.let {
            it.bottomMargin = bottomMargin
            // Reassigning the params makes the view request a layout with the new margin.
            loadingFooter.layoutParams = it
        }
    }

    override fun refresh() {
        recyclerListView?.startRefresh()
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerListView?.recyclerView
    }

    override fun setSpanCount(spanCount: Int) {
        this.bottomMargin = spanCount
    }

    /**
     * Extends the category click callback so the same listener object can be handed straight to
     * the tab strip.
     */
    interface Listener: CategoryTabLayout.OnCategoryClick
}
