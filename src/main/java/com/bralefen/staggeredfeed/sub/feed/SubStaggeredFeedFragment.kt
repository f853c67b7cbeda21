/*
 * Runs one tab of a two-column feed page. The fragment holds a presenter and a view manager, set
 * by InjectHelper in onAttach, and passes its lifecycle and the parent page's signals (app bar
 * offset, anchor moves, overlap headers, refresh) on to them. The Bundle built by buildArguments
 * configures the presenter in onCreate and the view manager in onViewCreated. The order matters:
 * injection happens before onCreate, presenter setup before the view manager takes its views, and
 * state restore after takeViews. Plugins may arrive before or after creation; they are stored and
 * handed on once the presenter exists.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.staggeredfeed.BaseStaggeredFragment
import com.bralefen.staggeredfeed.CheckOverlap
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.OnAnchorChanged
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.staggeredfeed.views.pendant.RechargePendant
import com.bralefen.staggeredfeed.views.pendant.RechargePendantReceiveListener

/**
 * One sub-category tab of a category page: its two-column feed with the card banner, paging,
 * pull-to-refresh and "not like" (the presenter and view manager InjectHelper gives it).
 */
open class SubStaggeredFeedFragment : BaseFragment(), BaseStaggeredFragment, AppbaroffsetListener,
    CheckOverlap, OnAnchorChanged {

    /**
     * Set by InjectHelper.inject in onAttach; reading it any earlier throws.
     */
    private lateinit var presenter: Contract.Presenter
    private lateinit var viewManager: Contract.ViewManager
    /**
     * Stored so that plugins given before onCreate can still be handed on there.
     */
    private var plugins: List<StaggeredFeedPlugin> = emptyList()
    /**
     * Starts from the KEY_VISIBLE argument in onCreate and follows setVisibleToUser after that.
     */
    private var visibleToUser = false

    /** PendantManager holds its listeners weakly: the page keeps its own while it lives. */
    private var pendantListener: RechargePendantReceiveListener? = null

    fun setPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
    }

    fun setViewManager(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    /** The parent page's plugins (display reports, schedule syncs) see this tab's list. */
    fun setPlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
        // Before onAttach there is no presenter yet, so the plugins are only stored and onCreate
        // hands them on. viewManager is set in the same inject call, so checking presenter covers
        // both.
        if (::presenter.isInitialized) {
            presenter.updatePlugins(plugins)
            viewManager.showPlugins(plugins)
        }
    }

    /** Whether the tab is on screen; exposure is reported only then. */
    fun setVisibleToUser(visible: Boolean) {
        visibleToUser = visible
        // Before injection only the flag is kept; onViewCreated applies it to the view.
        if (::viewManager.isInitialized) {
            viewManager.showEmptyState(visible)
        }
    }

    override fun onAttach(context: Context) {
        // Sets presenter and viewManager, which onCreate needs.
        InjectHelper.inject(this, context)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        visibleToUser = args.getBoolean(KEY_VISIBLE, false)
        presenter.attachViewManager(viewManager)
        // KEY_FEED_CATEGORY must be present, or the !! throws. A missing category id becomes -1
        // and a missing rank name an empty string.
        presenter.setup(
            args.getString(KEY_CLASS_NAME),
            args.getString(KEY_SUB_CATEGORY),
            args.getString(KEY_RANK_NAME).orEmpty(),
            args.getString(KEY_RANK_NAME).orEmpty(),
            args.getParcelable(KEY_FEED_CATEGORY)!!,
            args.getInt(KEY_CATEGORY_ID, -1),
            args.getBoolean(KEY_TAG_BANNER, false)
        )
        // Plugins given before onCreate were only stored; here they reach the presenter and the
        // view manager.
        presenter.updatePlugins(plugins)
        viewManager.showPlugins(plugins)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view manager names the layout.
        return inflater.inflate(viewManager.getColumnCount(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // A missing show config falls back to DEFAULE_SHOWCONFIG and a missing offset to 0. The
        // app bar offset source is looked up among the parent fragments.
        viewManager.showConfig(
            args.getString(KEY_CLASS_NAME),
            args.getString(KEY_SUB_CATEGORY),
            args.getParcelable(KEY_SHOW_CONFIG) ?: ShowConfig.DEFAULE_SHOWCONFIG,
            args.getBoolean(KEY_SHOW_NOT_LIKE, false),
            findAppBarOffsetAware(),
            args.getInt(KEY_OFFSET, 0)
        )
        viewManager.takeViews(view, null)
        // Runs after takeViews, with the saved state (null on first creation) and the data
        // validate time from the arguments (0 when absent).
        presenter.restoreInstanceState(savedInstanceState, args.getLong(KEY_DATA_VALIDATE_TIME, 0L))
        viewManager.showEmptyState(visibleToUser)
        // Only a hot category registers for the recharge pendant.
        if (presenter.isHotCategory()) {
            val listener = object : RechargePendantReceiveListener {
                override fun onPendantShow(pendant: RechargePendant) {
                    // Calls that arrive while the view is detached are dropped.
                    if (view.isAttachedToWindow) viewManager.removePendant(pendant)
                }

                override fun onPendantHide(pendant: RechargePendant) {
                    if (view.isAttachedToWindow) viewManager.addPendant(pendant)
                }
            }
            pendantListener = listener
            // When the service is unset, nothing is registered.
            InjectHelper.rechargePendantService?.registerRechargePendantListener(listener)
        }
    }

    /** The nearest parent fragment that knows the home page's app bar offset. */
    private fun findAppBarOffsetAware(): AppBarOffsetAware? {
        // Walks up from the direct parent and returns the nearest AppBarOffsetAware ancestor. For
        // example, if this tab's parent does not implement it but the grandparent does, the
        // grandparent is returned; null comes back after the top.
        var parent: Fragment? = parentFragment
        while (parent != null) {
            if (parent is AppBarOffsetAware) return parent
            parent = parent.parentFragment
        }
        return null
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun refresh() {
        viewManager.refresh()
    }

    /**
     * Null before onCreateView or after the view is destroyed, when the fragment has no view.
     */
    override fun getRecyclerView(): RecyclerView? = if (view == null) null else viewManager.getRecyclerView()

    /**
     * Needs the presenter; reading it before onAttach throws.
     */
    override val count: Int
        get() = presenter.getCount()

    override fun onAppBarOffsetChanged(offset: Int) {
        viewManager.setSelectedTab(offset)
    }

    override fun checkOverlap(view: View) {
        viewManager.addHeaderView(view)
    }

    override fun onAnchorChanged(position: Int) {
        viewManager.setScrollOffset(position)
    }

    companion object {
        /**
         * These keys are shared by buildArguments, onCreate and onViewCreated; renaming one means
         * changing the writer and the readers together.
         */
        private const val KEY_CLASS_NAME = "key_class_name"
        private const val KEY_SUB_CATEGORY = "key_sub_category"
        private const val KEY_RANK_NAME = "key_rank_name"
        private const val KEY_FEED_CATEGORY = "key_feed_category"
        private const val KEY_CATEGORY_ID = "key_category_id"
        private const val KEY_TAG_BANNER = "key_is_tag_banner"
        private const val KEY_DATA_VALIDATE_TIME = "key_data_validate_time"
        private const val KEY_SHOW_CONFIG = "key_feed_grid_show_config"
        private const val KEY_SHOW_NOT_LIKE = "key_show_not_like"
        private const val KEY_OFFSET = "key_offset"
        private const val KEY_VISIBLE = "key_visible_to_user"

        /**
         * The arguments of a tab; PKFragment and VideoChannelFragment use them too. The tab is
         * counted and paged under rankName; the parent's tab strip shows its title.
         */
        @JvmStatic
        fun buildArguments(
            className: String?, subCategory: String?, rankName: String, title: String, category: FeedCategory,
            categoryId: Int, tagBanner: Boolean, dataValidateTime: Long, showConfig: ShowConfig,
            showNotLike: Boolean, offset: Int, visibleToUser: Boolean
        ) = Bundle().apply {
            putString(KEY_CLASS_NAME, className)
            putString(KEY_SUB_CATEGORY, subCategory)
            putString(KEY_RANK_NAME, rankName)
            putParcelable(KEY_FEED_CATEGORY, category)
            putInt(KEY_CATEGORY_ID, categoryId)
            putBoolean(KEY_TAG_BANNER, tagBanner)
            putLong(KEY_DATA_VALIDATE_TIME, dataValidateTime)
            putParcelable(KEY_SHOW_CONFIG, showConfig)
            putBoolean(KEY_SHOW_NOT_LIKE, showNotLike)
            putInt(KEY_OFFSET, offset)
            putBoolean(KEY_VISIBLE, visibleToUser)
        }

        /**
         * Builds a plain tab; PKFragment and VideoChannelFragment build their own instances and
         * call buildArguments instead.
         */
        @JvmStatic
        fun newInstance(
            className: String?, subCategory: String?, rankName: String, title: String, category: FeedCategory,
            categoryId: Int, tagBanner: Boolean, dataValidateTime: Long, showConfig: ShowConfig,
            showNotLike: Boolean, offset: Int, visibleToUser: Boolean
        ): SubStaggeredFeedFragment = SubStaggeredFeedFragment().apply {
            arguments = buildArguments(className, subCategory, rankName, title, category, categoryId, tagBanner,
                dataValidateTime, showConfig, showNotLike, offset, visibleToUser)
        }
    }
}
