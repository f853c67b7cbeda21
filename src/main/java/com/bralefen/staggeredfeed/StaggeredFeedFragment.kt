/*
 * Hosts a row of category tabs and shows one child fragment at a time in R.id.feed_container,
 * chosen by the presenter's current page. onCreate reads the category lists and display settings
 * from the arguments and asks the presenter to load the category. onViewCreated wires the tab
 * listener, binds the hot entries, and on a fresh start commits the child for the current page.
 * Every child lookup rebuilds its tag from presenterIndex, so it finds a child only when the
 * presenter's page matches the index last committed. Visibility, hidden state, app bar offset,
 * overlap and anchor events go to the current child when it has the matching type.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rallavel.lib.tabindiactorlib.bean.HotEntry
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.base.BaseFragment
import com.bralefen.env.AppEnvLite
import com.bralefen.staggeredfeed.StaggeredFeedContract.Presenter
import com.bralefen.staggeredfeed.StaggeredFeedContract.ViewManager
import com.bralefen.staggeredfeed.sub.feed.AppbaroffsetListener
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.staggeredfeed.sub.feed.SubStaggeredFeedFragment
import com.bralefen.staggeredfeed.sub.pk.PKFragment
import com.bralefen.staggeredfeed.sub.video.VideoChannelFragment
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.LivingLog
import java.util.ArrayList
import java.util.HashMap

/**
 * Hosts a tabbed staggered feed with one child fragment per category in R.id.feed_container,
 * and forwards visibility, app bar offset, overlap and anchor events to the current child.
 */
open class StaggeredFeedFragment : BaseFragment(), CheckOverlap, AppbaroffsetListener,
    OnAnchorChanged {

    /**
     * Used without a check from onCreate onward, so it must be initialized by then or Kotlin
     * throws an UninitializedPropertyAccessException.
     */
    lateinit var viewManger: ViewManager
    /**
     * When null, every presenter call is skipped and presenterIndex falls back to 0.
     */
    var presenter: Presenter? = null
    /**
     * Its name and rank_name prefix child titles; when null, the string template writes "null".
     */
    var category: TitleCategoryBean? = null
    var tagBanner = false
    private var showNotLike = false

    //feed双列流marginBottom
    private var marginBottom: Int = 0
    /**
     * Pixel gap read in onAttach; children receive it as their offset only when there is a single
     * category.
     */
    private var gridGap = 0
    /**
     * Overwritten by each createFragment call with the created category's title.
     */
    private var subCategory: String? = null
    protected var isOverlapVisible: Boolean = false
    /**
     * Last visibility pushed by notifyChildVisible or notifyChildInvisible; new video and feed
     * children also receive it, so a child created while hidden starts hidden.
     */
    private var visibleToUser: Boolean = false

    /**
     * Filled by replaceFragment with the tag of each committed index; entries are only ever added.
     */
    private val tagsByIndex = HashMap<Int, String>()

    /**
     * Index 2 gives "staggered2fragment"; commits and lookups both use this function, so the two
     * always agree on the tag.
     */
    private fun makeFragmentTag(index: Int): String {
        return "staggered${index}fragment"
    }

    var feedCategories: List<FeedCategory> = emptyList()
    var hotEntries: List<HotEntry> = emptyList()
    var selectedPosition = 0
    private var dataValidateTime: Long = 0
    var categoryId = -1
    var showConfig = ShowConfig.DEFAULE_SHOWCONFIG

    /**
     * Decides both whether titles get a "-" suffix and whether children get gridGap as their
     * offset.
     */
    private fun hasSingleCategory(): Boolean {
        return feedCategories.size == 1
    }

    /**
     * With parent name "Food" and two categories, category "Noodles" gives "Food-Noodles"; with
     * one category it gives just "Food".
     */
    private fun buildTitle(category: FeedCategory): String {
        return "${this.category?.name}" + (if (hasSingleCategory()) "" else "-" + category.title)
    }

    /**
     * Only the first category with an equal title counts; no match gives -1 and nothing happens.
     */
    fun selectSubCategory(subCategory: String) {
        val index = feedCategories.indexOfFirst { it.title == subCategory }
        LivingLog.d("StaggeredFeedFragment", "index $index," + "subCategory:$subCategory")
        if (index > -1) {
            viewManger.scrollToPosition(index)
        }
    }

    /**
     * Guarded by isAdded because childFragmentManager throws IllegalStateException on a fragment
     * that is not attached.
     */
    fun refreshCurrentFragment() {
        if (!isAdded) return
        val fragment: Fragment? =
            childFragmentManager.findFragmentByTag(makeFragmentTag(presenterIndex))
        if (fragment is BaseStaggeredFragment) {
            fragment.refresh()
        }
    }

    /**
     * Returns 0 when the fragment is not added or the current child is not a
     * BaseStaggeredFragment.
     */
    fun getCurrentItemCount(): Int {
        if (!isAdded) return 0
        val fragment: Fragment? =
            childFragmentManager.findFragmentByTag(makeFragmentTag(presenterIndex))
        if (fragment is BaseStaggeredFragment) {
            return fragment.count
        }
        return 0
    }

    /**
     * Only video and sub feed children receive the flag; any other child type is left unchanged.
     */
    open fun notifyChildInvisible(from: String) {
        visibleToUser = false
        val fragment = currentFragment
        if (fragment is VideoChannelFragment) {
            fragment.setVisibleToUser(visibleToUser)
        } else if (fragment is SubStaggeredFeedFragment) {
            fragment.setVisibleToUser(visibleToUser)
        }
    }

    open fun notifyChildVisible(from: String) {
        Log.e("dev", "currentFragment = $currentFragment")
        visibleToUser = true
        val fragment = currentFragment
        if (fragment is VideoChannelFragment) {
            fragment.setVisibleToUser(visibleToUser)
        } else if (fragment is SubStaggeredFeedFragment) {
            fragment.setVisibleToUser(visibleToUser)
        }
    }

    fun getCurrentRecyclerView(): RecyclerView? {
        if (!isAdded) return null
        val fragment: Fragment? =
            childFragmentManager.findFragmentByTag(makeFragmentTag(presenterIndex))
        if (fragment is BaseStaggeredFragment) {
            return fragment.getRecyclerView()
        }
        return null
    }

    /**
     * A null host means the fragment is not attached, so the child manager is never touched; a
     * child that is not a BaseFragment yields null.
     */
    val currentFragment: BaseFragment?
        get() {
            if (host == null) return null
            return childFragmentManager.findFragmentByTag(makeFragmentTag(presenterIndex)) as? BaseFragment
        }

    /**
     * Type "pk" builds a PKFragment, "vi" a VideoChannelFragment, and any other type a
     * SubStaggeredFeedFragment. Only the pk and feed children receive the plugins. This also
     * overwrites subCategory as a side effect.
     */
    @Throws(RuntimeException::class)
    fun createFragment(category: FeedCategory): BaseFragment {
        val type = category.type
        // With a single category and a 12px gap, the child gets 12; with several categories it
        // gets 0.
        val offset = if (hasSingleCategory()) gridGap else 0
        val clasName = this.category?.name
        subCategory = category.title

        var fragment = when (type) {
            "pk" -> {
                PKFragment.newInstance(
                    buildTitle(category),
                    category.requestTag,
                    category.bannerTag,
                    dataValidateTime,
                    offset
                ).apply {
                    this.setPlugins(this@StaggeredFeedFragment.plugins)
                }
            }

            "vi" -> {
                VideoChannelFragment.newInstance(
                    clasName,
                    subCategory,
                    category.requestTag,
                    offset,
                    visibleToUser
                )
            }

            else -> {
                SubStaggeredFeedFragment.newInstance(
                    clasName,
                    subCategory,
                    buildRankName(category),
                    buildTitle(category),
                    category,
                    categoryId,
                    tagBanner,
                    dataValidateTime,
                    showConfig,
                    showNotLike,
                    offset,
                    visibleToUser
                ).apply {
                    setPlugins(this@StaggeredFeedFragment.plugins)
                }
            }
        }
        return fragment
    }

    //常规插件
    var plugins: List<StaggeredFeedPlugin> = emptyList()

    /**
     * Page index kept by the presenter; all child lookups derive their tag from it.
     */
    val presenterIndex: Int
        get() = presenter?.currentPage ?: 0

    /**
     * Same form as buildTitle, but it uses rank_name and requestTag, e.g. "hot-food" when there
     * are several categories.
     */
    fun buildRankName(category: FeedCategory): String {
        return "${this.category?.rank_name}" + (if (hasSingleCategory()) "" else "-" + category.requestTag)
    }

    /**
     * index must lie within feedCategories, otherwise the list lookup throws. The hook runs before
     * the commit. commitAllowingStateLoss lets the switch go through even after the state has been
     * saved.
     */
    fun replaceFragment(index: Int) {
        LivingLog.d("StaggeredFeedFragment", "replaceFragment")
        val fragmentTag = makeFragmentTag(index)
        val category = feedCategories[index]
        val fragment = createFragment(category)
        onChildFragmentChanged(fragment)

        childFragmentManager.beginTransaction()
            .replace(R.id.feed_container, fragment, fragmentTag)
            .commitAllowingStateLoss()
        tagsByIndex[index] = fragmentTag
    }

    // Called with each newly created child fragment before it is committed
    fun onChildFragmentChanged(fragment: BaseFragment?) {
    }

    fun setDataValidateTime(dataValidateTime: Long) {
        this.dataValidateTime = dataValidateTime
    }

    /**
     * Forwards the offset only if the current child implements AppbaroffsetListener.
     */
    override fun onAppBarOffsetChanged(offset: Int) {
        LivingLog.d("StaggeredFeedFragment", "onOffsetSet")
        val fragment = currentFragment
        if (fragment is AppbaroffsetListener)
            (fragment as AppbaroffsetListener).onAppBarOffsetChanged(offset)
    }

    fun setShowNotLike(showNotLike: Boolean) {
        this.showNotLike = showNotLike
    }

    fun setMarginBottom(marginBottom: Int) {
        this.marginBottom = marginBottom
    }

    /**
     * Delegates to the current child only when it implements CheckOverlap.
     */
    override fun checkOverlap(view: View) {
        var fragment = currentFragment
        if (fragment is CheckOverlap)
            (fragment as CheckOverlap).checkOverlap(view)
    }

    /**
     * Injection runs before super.onAttach; gridGap needs the context resources, so it is read
     * here.
     */
    override fun onAttach(context: Context) {
        InjectHelper.inject(this, context)
        super.onAttach(context)
        gridGap = context.resources.getDimensionPixelOffset(R.dimen.grid_gap)
    }

    /**
     * The child index comes from "key_sub_category". If the key is absent or has no matching
     * title, the index is 0; for example, titles [A, B, C] with "C" give 2.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var index = 0
        val args = arguments
        if (args != null) {
            this.hotEntries = args.getParcelableArrayList("key_hot_entry_list") ?: ArrayList()
            this.feedCategories =
                args.getParcelableArrayList("key_feed_category_list") ?: ArrayList()
            this.selectedPosition = args.getInt("key_feed_category_list_selected_position", 0)
            this.setDataValidateTime(args.getLong("key_data_validate_time", 0L))
            this.category = args.getParcelable("key_category")
            this.categoryId = args.getInt("key_category", -1)
            this.tagBanner = args.getBoolean("key_is_tag_banner", false)
            args.getParcelable<ShowConfig>("key_feed_grid_show_config")?.let { showConfig = it }
            this.showNotLike = args.getBoolean("key_show_not_like", false)
            this.setMarginBottom(args.getInt("key_margin_bottom", 0))
            val subCategory = args.getString("key_sub_category")
            if (subCategory != null) {
                index = feedCategories.indexOfFirst { it.title == subCategory }
                if (index < 0) {
                    index = 0
                }
            }
        }
        // Runs even when there are no arguments, and then uses the defaults null, -1, false and 0.
        presenter?.loadCategory(category, categoryId, tagBanner, index)
        viewManger.setSpanCount(marginBottom)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout resource to inflate comes from the view manager.
        var layoutId = viewManger.getCurrentPosition()
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        viewManger.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Passes the hidden state on to the current child, which a hide or show of this fragment
        // would not otherwise reach.
        currentFragment?.onHiddenChanged(hidden)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The presenter's saved state comes back through bindHotEntries in onViewCreated.
        presenter?.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewManger.run {
            addHeaderView(view)
            setListener(object : StaggeredFeedViewManager.Listener {
                // switchCategory runs first so that presenterIndex already points at the new page
                // when refreshCurrentFragment looks up its tag. Tapping the same tab again
                // refreshes; a different tab replaces the child.
                override fun onTabSelected(oldPosition: Int, newPosition: Int, currentView: View): Boolean {
                    presenter?.switchCategory(newPosition)

                    if (oldPosition == newPosition) {
                        refreshCurrentFragment()
                    } else {
                        replaceFragment(newPosition)
                    }
                    // Any Throwable, including an out-of-range position, is swallowed so that
                    // analytics cannot stop a tab switch.
                    try {
                        EventAgentWrapper.onEvent(
                            AppEnvLite.getContext(),
                            "homepage_Secondary_classification",
                            "tagname",
                            feedCategories.get(newPosition).title
                        )
                    } catch (ignore: Throwable) {
                    }


                    return true
                }
            })
        }
        // The presenter gets the view manager and the plugins before bindHotEntries uses them.
        presenter?.let {
            it.attachViewManager(viewManger)
            it.addPlugins(plugins)
            it.bindHotEntries(hotEntries, feedCategories, selectedPosition, savedInstanceState)
        }
        // On restore, the FragmentManager brings back the previous child, so no new one is
        // committed.
        if (savedInstanceState == null) {
            replaceFragment(presenterIndex)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Forwards the hint to the current child, if one exists.
        currentFragment?.let {
            it.setUserVisibleHint(isVisibleToUser)
        }
    }

    override fun onAnchorChanged(position: Int) {
        val fragment = currentFragment
        // Delegates to the current child only when it implements OnAnchorChanged.
        if (fragment is OnAnchorChanged) {
            (fragment as OnAnchorChanged).onAnchorChanged(position)
        }
    }
}
