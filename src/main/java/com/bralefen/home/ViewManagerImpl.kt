/*
 * Runs the home page screen. It connects a view pager of category feed fragments to a tab strip,
 * sets up the search, history and ranking buttons, creates the word red packet view, and drives a
 * pull-down "second floor" panel. `bindPresenter` and `setListeners` must run before `attachView`,
 * because `attachView` reads the presenter and hands the current `scrollThreshold` to the adapter.
 * Page visibility is reported to `FragmentTracer` from page selection, hide, pause and resume,
 * always under a key built from the fragment class and the category `rank_name`. Pull offsets fade
 * the app bar into the floor panel, and `enterSecondFloor` opens the configured page and then
 * resets the panel.
 */
package com.bralefen.home

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Vibrator
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.astuetz.PagerSlidingTabStripEx
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.bralefen.env.AppEnvLite
import com.bralefen.home.classify.ExploreClassifyFeedFragment
import com.bralefen.home.secondfloor.SecondFloorConfig
import com.bralefen.main.TabFragListener
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.message.ChatUnReadDotAndNumBean
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.staggeredfeed.CheckOverlap
import com.bralefen.staggeredfeed.OnAnchorChanged
import com.bralefen.staggeredfeed.RequestCheckOverlap
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.statistics.FragmentTracer
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils.H5Inner
import com.bralefen.utils.LivingLog
import com.kailin.yohoo.R
import kotlin.math.abs

/**
 * `homePageService` performs the navigation behind the buttons. `wordPacketInterface` creates and
 * queries the word packet view. `onWordRedPacketReady` receives the packet container and the root
 * view during `attachView`.
 */
class ViewManagerImpl(
    val homePageService: HomePageInterface,
    val wordPacketInterface: WordPacketInterface,
    private val overlapRect: () -> Rect,
    val onWordRedPacketReady: (FrameLayout, View) -> Unit
) : Contract.ViewManager {
    /**
     * Assigned by `bindPresenter`. `attachView` reads categories, tab config, default position and
     * second floor config from it, so binding has to come first.
     */
    lateinit var presenter: Contract.Presenter
    /**
     * Compared in `onScrollOffset2` against how far the floor panel still sits above its fully
     * revealed position. It is also copied into the adapter when `attachView` runs, so a later
     * `setListeners` call changes only the local check.
     */
    var scrollThreshold = 0
        private set
    var pageAdapter: HomePageAdapter? = null
    private var contentView: View? = null
    var viewPager: HomeViewPager? = null
        private set
    private var tabStrip: PagerSlidingTabStripEx? = null
    lateinit var mFloorViewContainer: ViewGroup
    lateinit var mFloorImageView: SimpleDraweeView
    lateinit var mFloorTextView: TextView
    lateinit var seenItView: View
    /**
     * Height divided by width of the floor image; stays 1 until a config with positive dimensions
     * arrives.
     */
    private var floorRatio = 1f
    /**
     * Minimum visible height used for the floor image padding; stays 0 when the config gives no
     * usable image size.
     */
    var floorHeight = 0
        private set
    /**
     * Set in `onAttach`. While pulling, an offset above `loadMoreOffset` shows the load-more
     * prompt; above this value it shows the release-to-refresh prompt.
     */
    var pullRefreshOffset = 0
    var loadMoreOffset = 0
    private lateinit var mAppBar: AppBarLayout
    /**
     * True from `enterSecondFloor` until `resetSecondFloor`; while set, `onScrollOffset2` ignores
     * every offset.
     */
    var secondFloorOpened = false
    private var secondFloorConfig: SecondFloorConfig? = null
    var wordPacketView: View? = null
    /**
     * Sub category waiting for a page that is not yet selected, keyed by page index;
     * `onPageSelected` consumes each entry once.
     */
    val subCategories = SparseArray<String>()
    /**
     * 50dp converted to pixels; `scrollRange` equals it, so at density 3 an offset of 75px gives a
     * progress of 0.5.
     */
    private var secondFloorDistance = DisplayUtils.dip2px(50f).toFloat()
    private var scrollRange = secondFloorDistance * 1
    private var appBarBehavior: AppBarOffsetAwareBehavior? = null
    private var mSecondFloorScrollListener: HomeFragment.OnSecondFloorScrollListener? = null
    private var mOverlapChecker: RequestCheckOverlap? = null
    /**
     * −1 means no page has been selected yet. `onPageSelected` uses the previous value to close
     * the tracer session of the page being left.
     */
    private var lastSelectedPosition = -1

    /**
     * Current page fragment, but only when it implements `TabFragListener`; otherwise null.
     */
    val tabFragListener: TabFragListener?
        get() {
            val pager = viewPager ?: return null
            val adapter = pageAdapter ?: return null
            val current = adapter.currentFragmentAt(pager, pager.currentItem)
            return current as? TabFragListener
        }

    /**
     * Builds the whole screen from the inflated layout. It looks up views by id, sets up the pager
     * and tab strip, wires the click handlers and creates the word packet view, then applies the
     * second floor config.
     */
    override fun attachView(userView: View, fragmentManager: FragmentManager) {
        contentView = userView
        // Holds the second floor config; when null, the adapter is told there is no floor and
        // `applySecondFloorConfig` hides the floor container.
        val wordPacket = presenter.secondFloorConfig()
        appBarBehavior =
            (userView.findViewById<AppBarLayout>(R.id.bvk).layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarOffsetAwareBehavior
        val pager = userView.findViewById<HomeViewPager>(R.id.bnt)
        pageAdapter = HomePageAdapter(fragmentManager, presenter.categories(), presenter.tabConfig(), homePageService, scrollThreshold, wordPacket != null)
        pager.adapter = pageAdapter
        pager.addOnPageChangeListener(pageChangeListener)
        viewPager = pager
        viewPager?.apply {
            // `ViewPager` dispatches `onPageSelected` only when the item actually changes. With a
            // default of 0 there is no change, so the tab exposure for page 0 is tracked directly
            // here.
            setCurrentItem(presenter.defaultPosition())
            lastSelectedPosition = currentItem
            if (currentItem == 0) {
                presenter.categoryAt(currentItem)?.trackTabClick()
            }
            applyFeedStatus(ExploreClassifyFeedFragment.STATUS_CLICK_CACHE)
        }
        Log.e("zjy", "takeview = $viewPager")
        tabStrip = userView.findViewById<PagerSlidingTabStripEx>(R.id.c8f).apply {
            setViewPager(viewPager)
            // Tapping the tab that is already selected notifies the current fragment instead of
            // switching pages; any other tab switches and logs the classification event.
            setOnTabClickListener {
                if (viewPager?.currentItem == it) {
                    notifyTabSelected()
                } else {
                    viewPager?.setCurrentItem(it)
                    presenter.categoryAt(it)?.let { trackTabClick ->
                        EventAgentWrapper.onEvent(
                            AppEnvLite.getContext(),
                            "homepage_primary_classification",
                            "tagname",
                            trackTabClick.name
                        )
                    }
                }
            }
            setShouldExpand(false)
            setTabBackground(R.drawable.xe)
            setAllCaps(true)
            // Keeps the selected tab about a sixth of the screen from the left edge; on a 1080px
            // screen, 1080 / 6.6 truncates to 163px.
            setScrollOffset((DisplayUtils.getScreenWidth() / 6.6f).toInt())
            setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        }
        // The container handed over here is the same one the packet view is created into below.
        onWordRedPacketReady(userView.findViewById(R.id.e_6), userView)
        mFloorViewContainer = userView.findViewById(R.id.bvh)
        mFloorImageView = userView.findViewById(R.id.bvi)
        mFloorTextView = userView.findViewById(R.id.bvj)
        mAppBar = userView.findViewById(R.id.bvk)
        userView.findViewById<View>(R.id.bvl).also { searchView ->
            searchView.setOnClickListener {
                homePageService.openSearch(it.context)
                EventAgentWrapper.onEvent(searchView.context, "square_search_click")
                EventAgentWrapper.onEvent(searchView.context, "HomePage_Search")
            }
        }
        seenItView = userView.findViewById<View>(R.id.bvm).also {
            it.setOnClickListener(View.OnClickListener { view ->
                if (UserUtilsLite.isLogin()) {
                    homePageService.openWatchHistory(userView.context)
                } else {
                    homePageService.jumpToLogin(userView.context)
                }
                EventAgentWrapper.onEvent(it.context, "hall_seenit")
            })
        }
        userView.findViewById<View>(R.id.bw5).also {
            it.setOnClickListener(View.OnClickListener { view ->
                if (UserUtilsLite.isLogin()) {
                    homePageService.openH5Page(userView.context)
                } else {
                    homePageService.jumpToLogin(userView.context)
                }
                EventAgentWrapper.onEvent(it.context, "hall_generallist_rankinglist")
            })
        }
        // The packet view's visibility listener asks for a new overlap check so that views placed
        // near it can move. The view is made visible only when `shouldShow` is true.
        val child = wordPacketInterface.createWordPacketView(userView.findViewById(R.id.e_6), object :
            VisibleChangeListener {
            override fun onVisibleChanged() {
                mOverlapChecker?.requestCheckOverlap()
            }
        })
        if (wordPacketInterface.shouldShow()) {
            child.visibility = View.VISIBLE
        }
        wordPacketInterface.onViewCreated(child)
        wordPacketView = child
        applySecondFloorConfig(wordPacket)
    }

    /**
     * Replaces the tab list, redraws the strip, then re-applies the sub category to whichever page
     * is current.
     */
    override fun refreshTabs(categories: List<TitleCategoryBean>, subCategory: String?) {
        pageAdapter?.setCategories(categories)
        tabStrip?.notifyDataSetChanged()
        viewPager?.let { selectSubCategory(it.currentItem, subCategory) }
    }

    /**
     * If the target page is not current, the sub category is stored for `onPageSelected`;
     * otherwise it goes straight to the feed fragment. In both cases the pager then moves to
     * `categoryIdx`, and a null sub category only switches the page.
     */
    override fun selectSubCategory(categoryIdx: Int, subCategory: String?) {
        LivingLog.d("subCategory", "subCategory $subCategory")
        val pager = viewPager
        if (pager != null && subCategory != null) {
            // Not on the target page yet: remember the sub category until the page is selected
            if (pager.currentItem != categoryIdx) {
                subCategories.put(categoryIdx, subCategory)
            } else {
                (currentFragment as? ExploreClassifyFeedFragment)?.selectSubCategory(
                    subCategory
                )
            }
        }
        viewPager?.currentItem = categoryIdx
    }

    /**
     * Pause half of a tracer session. It silently does nothing when the fragment, pager or
     * category is missing, and builds the same key as `reportPageShown` so the two calls pair up.
     */
    private fun reportPageHidden() {
        val fragment = currentFragment ?: return
        val pager = viewPager ?: return
        val bean = presenter.categoryAt(pager.currentItem) ?: return
        FragmentTracer.onPause(viewContext, fragment.buildTrackKey(bean))
    }

    private fun reportPageShown() {
        val fragment = currentFragment ?: return
        val pager = viewPager ?: return
        val bean = presenter.categoryAt(pager.currentItem) ?: return
        FragmentTracer.onResume(viewContext, fragment.buildTrackKey(bean))
    }

    /**
     * Reads the two pull thresholds in pixels; `onRefreshProgress` depends on them being read
     * first.
     */
    override fun onAttach(context: Context) {
        val resources = context.resources
        pullRefreshOffset = resources.getDimensionPixelOffset(R.dimen.a5n)
        loadMoreOffset = resources.getDimensionPixelOffset(R.dimen.v5)
    }

    val viewContext: Context?
        get() = contentView?.context

    override val layoutId: Int
        get() = R.layout.a48

    /**
     * Stores the threshold and callbacks; must precede `attachView` for the adapter to receive
     * this threshold.
     */
    override fun setListeners(
        scrollThreshold: Int,
        listener: HomeFragment.OnSecondFloorScrollListener?,
        checkOverlap: RequestCheckOverlap?
    ) {
        this.scrollThreshold = scrollThreshold
        mSecondFloorScrollListener = listener
        mOverlapChecker = checkOverlap
    }

    /**
     * First lets the current fragment position the view, or sets its `translationY` to 0 when the
     * fragment does not implement `CheckOverlap`. Next, if the word packet is visible, showing and
     * attached, both rectangles are mapped into root coordinates. When the view's bottom falls
     * inside the packet's vertical span, the view is lifted to sit on top of it. Example: packet
     * from 1500 to 1700 and view bottom at 1600 gives an offset of −100. The offset, which is 0 or
     * negative, is passed to the fragment's `onAnchorChanged`.
     */
    override fun checkOverlap(view: View) {
        LivingLog.d("checkOverlap", "home :" + view.translationY)
        val checkOverlap = pageAdapter?.currentFragmentAt(viewPager, viewPager?.currentItem ?: 0) as? CheckOverlap
        if (checkOverlap == null) {
            view.translationY = 0f
        } else {
            checkOverlap.checkOverlap(view)
        }
        var offset = 0
        var wordPacketView = wordPacketView
        if (wordPacketView != null) {
            if (wordPacketView.visibility != View.VISIBLE || !wordPacketInterface.isShowing(wordPacketView) ||
                !ViewCompat.isAttachedToWindow(wordPacketView)
            ) wordPacketView = null
            if (wordPacketView != null) {
                // A root that is not a `ViewGroup` returns here, skipping the `onAnchorChanged`
                // call.
                val rootView = wordPacketView.rootView as? ViewGroup ?: return
                val wordPacketRect =
                    Rect().apply { wordPacketView.getDrawingRect(this) }
                rootView.offsetDescendantRectToMyCoords(wordPacketView, wordPacketRect)
                val viewRect = Rect().apply { view.getDrawingRect(this) }
                rootView.offsetDescendantRectToMyCoords(view, viewRect)
                // A drawing rect ignores translation, so the current translation is added to
                // compare where the view is actually drawn.
                viewRect.offset(
                    view.translationX.toInt(),
                    view.translationY.toInt()
                )
                LivingLog.d(
                    "checkOverlap",
                    "wordPacketRect:" + wordPacketRect + ",viewRect:" + viewRect
                )
                // Lift the view above the word red packet when its bottom falls inside it
                if (viewRect.bottom > wordPacketRect.top && viewRect.bottom <= wordPacketRect.bottom) {
                    offset = wordPacketRect.top - viewRect.bottom
                    view.translationY += offset
                }
            }
        }
        (pageAdapter?.currentFragmentAt(viewPager, viewPager?.currentItem ?: 0) as? OnAnchorChanged)?.onAnchorChanged(offset)
    }

    override fun onUnreadDotChanged(bean: ChatUnReadDotAndNumBean) {
        if (bean.type == 0) {
            bean.numbers
        }
    }

    override fun onComplete() {}

    /**
     * Reports tracer visibility first, then forwards the hidden state to the current page
     * fragment.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            reportPageShown()
        } else {
            reportPageHidden()
        }
        currentFragment?.onHiddenChanged(hidden)
    }

    override fun onRefreshStart() {}
    override fun onRefreshEnd() {}
    override fun onTabVisibilityChanged(shown: Boolean) {
        tabFragListener?.onVisibilityChanged(shown)
    }

    override val currentFragment: Fragment?
        get() {
            val pager = viewPager ?: return null
            val adapter = pageAdapter ?: return null
            return adapter.currentFragmentAt(pager, pager.currentItem)
        }

    /**
     * A failure in the adapter refresh is caught and logged, so the tab strip is still redrawn
     * with the new city icon.
     */
    override fun onCityIconChanged(changeCityIconBean: CityIconManager.ChangeCityIconBean) {
        pageAdapter?.let {
            it.updateCityIcon(changeCityIconBean.cityIconBean)
            LivingLog.d("onCityChanged", "before notifyDataSetChanged")
            try {
                it.notifyDataSetChanged()
            } catch (e: Exception) {
                LivingLog.d("onCityChanged", "exception:$e")
            }
            LivingLog.d("onCityChanged", "cityIconBean:" + changeCityIconBean.cityIconBean)
        }
        tabStrip?.notifyDataSetChanged()
        LivingLog.d("onCityChanged", "end")
    }

    /**
     * Sends two exposure events for this category, one with `rank_name` and `name`, one with
     * `name` only.
     */
    private fun TitleCategoryBean.trackTabClick() {
        EventAgentWrapper.onEvent(
            viewContext,
            "square_tab_show",
            "rank_name",
            rank_name,
            "tag_name",
            name
        )
        EventAgentWrapper.onEvent(
            AppEnvLite.getContext(),
            "homepage_primary_classification_exposure",
            "tagname",
            name
        )
    }

    /**
     * Joins `javaClass.toString()`, which starts with "class ", an underscore and `rank_name`; a
     * null category yields a key ending in "_null".
     */
    fun Any.buildTrackKey(category: TitleCategoryBean?): String {
        return javaClass.toString() + "_" + category?.rank_name
    }

    override fun onPause() {
        reportPageHidden()
    }

    override fun onPrepare() {}
    override fun onRefresh() {
        mFloorTextView.text = "刷新中"
    }

    /**
     * Picks the prompt text from the pull offset while the gesture is in progress. Example:
     * `pullRefreshOffset` 100 and `loadMoreOffset` 200 give the pull prompt at 80,
     * release-to-refresh at 150 and load-more at 250. The vibration fires only on the move into
     * the load-more zone, because the text check stops repeats.
     */
    override fun onRefreshProgress(offset: Int, isComplete: Boolean, automatic: Boolean) {
        if (!isComplete) {
            if (offset > loadMoreOffset) {
                if (mFloorTextView.text != "松开查看更多内容") {
                    val context = mFloorTextView.context
                    (context?.getSystemService("vibrator") as Vibrator).vibrate(200)
                }
                mFloorTextView.text = "松开查看更多内容"
            } else if (offset > pullRefreshOffset) {
                mFloorTextView.text = "松开刷新"
            } else {
                mFloorTextView.text = "下拉刷新"
            }
        }
    }

    override fun onReset() {}
    override fun onResume() {
        UserUtilsLite.isLogin()
        reportPageShown()
    }

    /**
     * Maps the pull offset onto the floor panel. Progress is `offset / scrollRange` capped at 1,
     * and it cross-fades the app bar out and the floor container in; the container is clickable
     * only above 0.1 alpha. Example: root 2000, app bar 300, behavior offset 0, pull 500 and
     * `floorHeight` 1200 give a display height of 800, top padding 800 and translationY −1200.
     * Only once `|translationY|` drops under `scrollThreshold` is `onSecondFloorEnter` called,
     * again on each offset in that range.
     */
    override fun onScrollOffset2(offset: Int, isComplete: Boolean, automatic: Boolean) {
        val rootView = contentView
        if (secondFloorOpened) {
            return
        }
        // Offsets below 10px reset the panel on every call. This runs before the null root check
        // because `resetSecondFloor` does not need the root.
        if (offset < 10) {
            resetSecondFloor()
            return
        }
        val scrollProgress = (offset / scrollRange).coerceAtMost(1f)
        LivingLog.d(
            "onScrollOffset",
            "onScrollOffset() called with: offset = [$offset], isComplete = [$isComplete], automatic = [$automatic]"
        )
        if (rootView == null) {
            return
        }
        mAppBar.alpha = 1f - scrollProgress
        mFloorViewContainer.apply {
            alpha = scrollProgress
            isClickable = (alpha > 0.1)
        }
        val floorDisplayHeight = mAppBar.height + (appBarBehavior?.currentOffset() ?: 0) + offset
        // The image stays bottom-aligned with at least `floorHeight` visible; padding is never
        // negative.
        val paddingTop = (rootView.height - floorDisplayHeight.coerceAtLeast(floorHeight)).coerceAtLeast(0)
        mFloorImageView.setPadding(0, paddingTop, 0, 0)
        val translationY = (floorDisplayHeight - rootView.height).coerceAtMost(0).toFloat()
        if (abs(translationY) < scrollThreshold) {
            mSecondFloorScrollListener?.onSecondFloorEnter()
        }
        mFloorViewContainer.translationY = translationY
        LivingLog.d(
            "onScrollOffsetFinal",
            "mAppBar.height =[${mAppBar.height}" +
                    "],alpha=[$scrollProgress" +
                    "]offset=[$offset" +
                    "],floorDisplayHeight=[$floorDisplayHeight" +
                    "],paddingTop=[$paddingTop" +
                    "],rootViewHeight=[${rootView.height}" +
                    "],translationY=[${mFloorViewContainer.translationY}]"
        )
    }

    override fun onStart() {}
    override fun onPushMessage(message: BasePushMessage) {
        if (message.mType == 158) {
            UserUtilsLite.isLogin()
        }
    }

    /**
     * Hides and disables the floor container, shows the text again, restores the app bar and tells
     * the listener the floor was left.
     */
    private fun resetSecondFloor() {
        secondFloorOpened = false
        mFloorViewContainer.apply {
            alpha = 0f
            isClickable = false
        }
        mFloorTextView.visibility = View.VISIBLE
        mAppBar.alpha = 1f
        mSecondFloorScrollListener?.onSecondFloorExit()
    }

    /**
     * Does nothing unless a config exists and is enabled. The flag is set right away, so scroll
     * offsets are ignored during the 500ms wait before the page opens and until the reset at
     * 1000ms.
     */
    override fun enterSecondFloor() {
        val it = secondFloorConfig?.takeIf { it.isEnabled() } ?: return
        mFloorTextView.visibility = View.INVISIBLE
        mFloorViewContainer.alpha = 1f
        EventAgentWrapper.onEvent(viewContext, "HomePage_EnterSecondFloor")
        ThreadUtils.postDelayed({
            H5Inner.create(it.jumpUrl()).start()
        }, 500L)
        ThreadUtils.postDelayed({
            resetSecondFloor()
        }, 1000L)
        secondFloorOpened = true
    }

    /**
     * Stores the presenter and registers this view with it.
     */
    override fun bindPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
        presenter.takeView(this)
    }

    /**
     * Keeps the config for `enterSecondFloor` and loads its image. Example: a 750×1334 image on a
     * 1080px screen gives a ratio of about 1.7787 and `floorHeight` 1920 after truncation. A null
     * config hides the floor container.
     */
    private fun applySecondFloorConfig(wordPacket: SecondFloorConfig?) {
        if (wordPacket != null) {
            mFloorViewContainer.visibility = View.VISIBLE
            if (wordPacket.imageWidth() > 0 && wordPacket.imageHeight() > 0) {
                floorRatio = wordPacket.imageHeight().toFloat() / wordPacket.imageWidth()
                floorHeight = (DisplayUtils.getScreenWidth() * floorRatio).toInt()
            }
            FrescoImageLoader.getInstance().loadImage(mFloorImageView, wordPacket.imageUrl(), "feed")
            secondFloorConfig = wordPacket
        } else {
            mFloorViewContainer.visibility = View.GONE
        }
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Once a swipe settles, the new page may place its views differently, so an overlap
            // check is requested.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mOverlapChecker?.requestCheckOverlap()
                }
            }

            // Without a context it returns before updating `lastSelectedPosition`. Otherwise it
            // closes the previous page's tracer session, tracks the new tab, opens a session for
            // the current fragment and asks it to refresh. A pending sub category for this
            // position is then removed and applied, 300ms later if the fragment is not yet added.
            override fun onPageSelected(position: Int) {
                val mContext = viewContext ?: return
                val previous = lastSelectedPosition
                lastSelectedPosition = position
                if (previous >= 0 && previous != position) {
                    pageAdapter?.currentFragmentAt(viewPager, previous)?.let { previousFragment ->
                        FragmentTracer.onPause(mContext, previousFragment.buildTrackKey(presenter.categoryAt(previous)))
                    }
                }
                val it = presenter.categoryAt(position)
                if (it != null) {
                    it.trackTabClick()
                }
                Log.e("zjy", "onpage position= $position")
                val fragment = currentFragment ?: return
                FragmentTracer.onResume(
                    mContext,
                    fragment.buildTrackKey(it)
                )
                ((fragment as? TabFragListener)?.onRefresh())
                val subCategory =
                    subCategories[position] ?: return
                subCategories.remove(position)
                // The fragment may not be added yet; apply the pending sub category a bit later
                if (!fragment.isAdded) {
                    ThreadUtils.postDelayed(
                        Runnable { (fragment as? ExploreClassifyFeedFragment)?.selectSubCategory(subCategory) },
                        300L
                    )
                } else {
                    ((fragment as? ExploreClassifyFeedFragment)?.selectSubCategory(subCategory))
                }
            }
        }

    /**
     * Tells the current fragment its tab was tapped again while already visible.
     */
    private fun notifyTabSelected() {
        tabFragListener?.onVisibilityChanged(true)
    }
}
