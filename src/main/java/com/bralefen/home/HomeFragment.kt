/*
 * Hosts the home page and hands nearly all work to an injected Contract.ViewManager and
 * Contract.Presenter, forwarding lifecycle callbacks, swipe-to-load refresh callbacks and EventBus
 * events to them. onAttach injects both and binds them, onCreate reads the arguments and sets up
 * listeners, and onViewCreated attaches the view, runs any checkOverlap that arrived before the
 * view existed, inflates the child-mode widget and hooks the app bar behavior. EventBus
 * registration lasts from onCreateView to onDestroyView. A watch-history tip is scheduled 20
 * seconds after onCreate and is gated by the app bar offset and the host activity.
 */
package com.bralefen.home

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.aspsine.swipetoloadlayout.SwipeTrigger
import com.google.android.material.appbar.AppBarLayout
import com.bralefen.base.BaseFragment
import com.bralefen.childmode.ChildModeChange
import com.bralefen.childmode.ChildModeDialogHelper
import com.bralefen.home.channels.city.LocationPermissionRequestView
import com.bralefen.home.classify.ExploreClassifyFeedFragment
import com.bralefen.immerse.HeightWindowInsets
import com.bralefen.immerse.PaddingWindowInsets
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.exploretag.manager.ExploreTagManager
import com.bralefen.main.message.ChatUnReadDotAndNumBean
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.staggeredfeed.CheckOverlap
import com.bralefen.staggeredfeed.RequestCheckOverlap
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.staggeredfeed.sub.feed.AppbaroffsetListener
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment(), SwipeToLoadLayout.OnScrollOffset, SwipeTrigger, SwipeRefreshTrigger,
    LocationPermissionRequestView.Listener, AppBarOffsetAware, CheckOverlap {

    /**
     * Set by InjectHelper.inject in onAttach; callbacks that can run before then (onHiddenChanged,
     * checkOverlap) check isInitialized first.
     */
    lateinit var viewManager: Contract.ViewManager

    lateinit var presenter: Contract.Presenter

    private var appBarBehavior: AppBarOffsetAwareBehavior? = null
    /**
     * Holds at most one deferred checkOverlap; a later call replaces an earlier one, and it runs
     * once in onViewCreated and is then cleared.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Set to true in onViewCreated; checkOverlap uses it to choose between calling now and
     * deferring.
     */
    private var viewCreated = false
    /**
     * Read from the arguments in onCreate and passed to setListeners there, so a value set after
     * onCreate never reaches the view manager.
     */
    private var pageMarginBottom = 0

    /**
     * A true value means the tip was requested; the observer resets it to null, so each later true
     * is a fresh change.
     */
    private val watchTipState = MutableLiveData<Boolean?>()

    /**
     * Consumes a true request by clearing the value to null; null and false are ignored.
     */
    private val watchTipObserver = Observer<Boolean?> {
        if (it == true) {
            try {
                watchTipState.value = null
            } catch (e: java.lang.Exception) {
            }
        }
    }

    interface WatchHistoryTipHelper {
        fun canShowWatchTip(): Boolean
    }

    interface OnSecondFloorScrollListener {
        fun onSecondFloorEnter()

        fun onSecondFloorExit()
    }

    companion object {

        /**
         * Arguments read later: "key_view_pager_margin_bottom" in onCreate, and "category" and
         * "key_sub_category" on every onResume.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): HomeFragment {
            return HomeFragment().apply {
                arguments = bundle
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: ChatUnReadDotAndNumBean) {
        viewManager.onUnreadDotChanged(bean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(pushMessage: BasePushMessage) {
        viewManager.onPushMessage(pushMessage)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ExploreTagManager.CategoriesKept) {
        presenter.onCategoriesKept()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: CityIconManager.ChangeCityIconBean) {
        presenter.changeCityIcon(bean)
    }

    /**
     * Only a non-null bean that came from a push changes the icon; all other calls are ignored.
     */
    override fun onCityIconChanged(bean: CityIconManager.CityIconBean?, fromPush: Boolean) {
        if (fromPush && bean != null) {
            presenter.changeCityIcon(CityIconManager.ChangeCityIconBean(bean))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(cityIconBean: CityIconManager.CityIconBean) {
        // Skips the change when the icon is fixed, when the title equals the saved icon title, or
        // when the user has stored a selected city.
        if (PreferenceManagerLite.isCityIconFixed()
            || TextUtils.equals(cityIconBean.title, PreferenceManagerLite.getCityIconTitle())
            || !TextUtils.isEmpty(PreferenceManagerLite.getString("select_city_preference_key"))
        ) {
            return
        }
        presenter.changeCityIcon(CityIconManager.ChangeCityIconBean(cityIconBean))
    }

    fun selectTab(tab: String) {
        presenter.selectTab(tab, null)
    }

    /**
     * A null tab is ignored; a null subTab is passed through and selects only the tab.
     */
    fun selectSubTab(tab: String?, subTab: String?) {
        if (tab != null) {
            presenter.selectTab(tab, subTab)
        }
    }

    fun setPageMarginBottom(pageMarginBottom: Int) {
        this.pageMarginBottom = pageMarginBottom
    }

    fun refreshTabs() {
        viewManager.refreshTabs(presenter.getTabs(), null)
    }

    fun onVisibilityChanged(isVisibleOnScreen: Boolean) {
        viewManager.onTabVisibilityChanged(isVisibleOnScreen)
    }

    /**
     * Returns 0 while the behavior is missing, which is the case before onViewCreated or when the
     * AppBarLayout has no AppBarOffsetAwareBehavior.
     */
    override fun getAppBarOffset(): Int {
        return appBarBehavior?.getAppBarOffset() ?: 0
    }

    override fun onAttach(context: Context) {
        // Injection has to come first because bindPresenter and onAttach below use both lateinit
        // fields.
        InjectHelper.inject(this)
        super.onAttach(context)
        viewManager.bindPresenter(presenter)
        viewManager.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            setPageMarginBottom(it.getInt("key_view_pager_margin_bottom", 0))
        }
        presenter.onCreate()
        viewManager.setListeners(
            pageMarginBottom,
            activity as? OnSecondFloorScrollListener,
            activity as? RequestCheckOverlap
        )
        // The check runs now and again after 20000 ms, since the tip may have been shown in the
        // meantime; the posted lambda keeps this fragment referenced until it runs.
        if (!WatchHistoryTip.hasShown()) {
            ThreadUtils.postDelayed({
                showWatchTip(this)
            }, 20000)
        }
        watchTipState.observe(this, watchTipObserver)
    }

    private fun showWatchTip(fragment: HomeFragment) {
        if (WatchHistoryTip.hasShown()) return
        // The tip is requested only while the app bar offset is exactly 0.
        if (fragment.getAppBarOffset() != 0) return
        if (!fragment.isWatchTipAllowed()) return
        fragment.watchTipState.value = true
    }

    private fun isWatchTipAllowed(): Boolean {
        // An activity that does not implement WatchHistoryTipHelper allows the tip.
        return (activity as? WatchHistoryTipHelper)?.canShowWatchTip() ?: true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The isRegistered check prevents registering twice when the view is recreated.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
        return inflater.inflate(viewManager.layoutId, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    /**
     * While hidden the observer is removed, so a requested tip stays true and is consumed only
     * once the fragment is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (::viewManager.isInitialized) {
            viewManager.onHiddenChanged(hidden)
        }
        if (hidden) {
            watchTipState.removeObserver(watchTipObserver)
        } else {
            watchTipState.observe(this, watchTipObserver)
        }
    }

    override fun onPause() {
        super.onPause()
        viewManager.onPause()
    }

    override fun onPrepare() {
        viewManager.onPrepare()
    }

    override fun onRefresh() {
        viewManager.onRefresh()
    }

    /**
     * The swipe layout's release callback is mapped to the view manager's refresh start.
     */
    override fun onRelease() {
        viewManager.onRefreshStart()
    }

    override fun onComplete() {
        viewManager.onComplete()
    }

    /**
     * Forwards the end of a refresh to the view manager.
     */
    fun M0() {
        viewManager.onRefreshEnd()
    }

    fun S0() {
    }

    override fun onReset() {
        viewManager.onReset()
    }

    override fun onResume() {
        super.onResume()
        // Both values are read from the arguments on every resume, so the same tab can be
        // requested again after each return.
        val category = arguments?.getString("category")
        val subTab = arguments?.getString("key_sub_category")
        presenter.onResume(category, subTab)
        viewManager.onResume()
    }

    override fun onScrollOffset(scrollX: Int, isTop: Boolean, isBottom: Boolean) {
        viewManager.onScrollOffset2(scrollX, isTop, isBottom)
    }

    override fun onMove(scrollY: Int, isTop: Boolean, isBottom: Boolean) {
        viewManager.onRefreshProgress(scrollY, isTop, isBottom)
    }

    override fun onStart() {
        super.onStart()
        viewManager.onStart()
    }

    private fun setupTeenMode(view: View) {
        // Does nothing unless child mode is on.
        if (!PreferenceManagerLite.isChildMode()) return
        val teenModeWidget = view.findViewById<ViewStub>(R.id.N).inflate()
        teenModeWidget.run {
            ViewCompat.setOnApplyWindowInsetsListener(
                this,
                PaddingWindowInsets()
            )
            ViewCompat.requestApplyInsets(this)
            if (UserUtilsLite.isLogin()) {
                var teenTip = UserUtilsLite.getNickname()
                // Falls back to the user id when the nickname is empty.
                if (TextUtils.isEmpty(teenTip)) {
                    teenTip = UserUtilsLite.getUserId()
                }
                view.findViewById<TextView>(R.id.E).text = StringUtilsLite.getString(R.string.a, teenTip)
            }
            view.findViewById<View>(R.id.a).setOnClickListener {
                showChildModeDialog(this@HomeFragment, it)
            }
            val categoryBean = TitleCategoryBean()
            categoryBean.rank_name = "tag_青少年"
            // The child feed is built for a single fixed category with index 0.
            val childTypeFragment = ExploreClassifyFeedFragment.buildFragment(categoryBean, 0)
            // Added once to childFragmentManager; it is kept across view recreation and reattaches
            // to the new container.
            // commitAllowingStateLoss commits even after state is saved, so the add can be lost on
            // restore.
            if (childFragmentManager.findFragmentByTag("BaseFragment") == null) {
                childFragmentManager.beginTransaction().apply {
                    add(
                        R.id.g,
                        childTypeFragment,
                        "BaseFragment"
                    )
                    commitAllowingStateLoss()
                }
            }
        }
    }

    private fun showChildModeDialog(fragment: HomeFragment, view: View) {
        ChildModeDialogHelper.create(fragment.activity!!)
            .onChildModeChange(ChildModeChange(false, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeTarget = view.findViewById<View>(R.id.e)
        val topBar = view.findViewById<View>(R.id.q)
        // View.requestApplyInsets exists only from API 20, so the call is guarded by the SDK
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            topBar.requestApplyInsets()
        }
        val resource = topBar.context.resources
        val topbarHeight = resource.getDimensionPixelOffset(R.dimen.h)
        val tabHeight = resource.getDimensionPixelOffset(R.dimen.g)
        // HeightWindowInsets receives the top bar's insets together with the combined top bar and
        // tab height and the swipe target; for example, dimensions of 48 and 40 px pass 88.
        ViewCompat.setOnApplyWindowInsetsListener(
            topBar, HeightWindowInsets(
                topbarHeight + tabHeight, swipeTarget
            )
        )
        // Marked before the pending action runs, so a checkOverlap made from here on goes straight
        // to the view manager.
        viewCreated = true
        viewManager.attachView(view, childFragmentManager)
        // Runs a checkOverlap that arrived before the view existed, now that attachView has been
        // called.
        pendingAction?.invoke()
        pendingAction = null
        setupTeenMode(view)
        // Resolves to null unless the AppBarLayout sits in a CoordinatorLayout with an
        // AppBarOffsetAwareBehavior, in which case getAppBarOffset stays 0 and no offset callback
        // is set.
        appBarBehavior = (view.findViewById<AppBarLayout>(R.id.bvk).layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarOffsetAwareBehavior
        appBarBehavior?.setOnSetTopAndBottomOffset(object : AppBarOffsetAwareBehavior.OnSetTopAndBottomOffset {
            override fun onSetTopAndBottomOffset(offset: Int) {
                LivingLog.debug("onSetTopAndBottomOffset", offset.toString())
                // The top bar follows the app bar; an offset of -30 moves it up 30 px.
                topBar.translationY = offset.toFloat()
                // Only a current page fragment that implements AppbaroffsetListener is told about
                // the offset.
                val verticalOffsetListener = viewManager.currentFragment as? AppbaroffsetListener
                verticalOffsetListener?.onAppBarOffsetChanged(offset)
                // keeps the banner in place while the app bar moves
                val banner = view.findViewById<View>(R.id.G)
                banner?.translationY = (0 - offset).toFloat()
            }
        })
    }

    override fun checkOverlap(view: View) {
        // A call made while the fragment is not added is dropped rather than deferred.
        if (!isAdded) return
        if (viewCreated && ::viewManager.isInitialized) {
            viewManager.checkOverlap(view)
        } else {
            // Deferred until onViewCreated; only the latest pending view is kept.
            pendingAction = { viewManager.checkOverlap(view) }
        }
    }
}
