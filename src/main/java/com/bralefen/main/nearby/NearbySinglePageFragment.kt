/*
 * Shows the nearby feed as a three-column grid and handles every user action on its cards. A
 * RecyclerListViewWrapper ties the grid layout manager, NearbySinglePageAdapter and
 * NearbySinglePageDataloader together to load and page the data. The gender filter can change from
 * four places: the FilterWindowManager popup, setGender, a GenderEventBusData event or a JSON
 * "GenderEvent". Each one pushes the new value into the data loader and then refreshes or reloads
 * the list. The fragment is on the event bus from onCreate to onDestroy, so feed, vote, user and
 * permission events reach it only in that window. After layouts, and again on resume, it may click
 * the adapter's location-permission items and record that in a cached preference.
 */
package com.bralefen.main.nearby

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseApplication
import com.bralefen.base.permission.PermissionManager
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.VideoFeed
import com.bralefen.bean.feed.VoiceFeed
import com.bralefen.bean.feed.VoteResult
import com.bralefen.bean.feed.WebDynamicFeed
import com.bralefen.childmode.ChildModePageView
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.LinearFeedStateManager
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.feed.FeedMorePopupMenu
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.linear.LinearFeedListenerImpl
import com.bralefen.main.feed.linear.component.VideoAutoPlayController
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.main.home.view.VideoDeletePopupMenu
import com.bralefen.main.nearby.container.NearbyContainerFragment
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.nearby.FilterListener
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.share.ContentShareMenu
import com.bralefen.share.ShareToHJActivity
import com.bralefen.share.bean.ShareHJBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.statistics.Events
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DeviceUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.video.NearbySinglePageFragmentHook
import com.bralefen.video.download.DownloadVideoDialog
import com.bralefen.video.utils.VideoUtil
import com.bralefen.video.widget.FeedActivityListener
import com.bralefen.video.widget.FeedCommentHelper
import com.bralefen.xiehou.XiehouActivity
import com.kailin.yohoo.R
import com.lidroid.xutils.BaseBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.ArrayList

/**
 * Receives the more-menu delete callbacks, because it is passed to FeedMorePopupMenu as its delete
 * listener. Its container drives it through setActive and showFilter.
 */
class NearbySinglePageFragment : BaseNearbyFragment(), FilterListener, View.OnClickListener,
    VideoDeletePopupMenu.DeleteVideoListener, NearbyContainerFragment.NearbySubFragmentInteraction {
    /**
     * Found in the inflated layout in onViewCreated and null before that. Every use goes through a
     * safe call, so lifecycle callbacks that run earlier do nothing.
     */
    private var listWrapper: RecyclerListViewWrapper<NearbySinglePageHeadFeedsWrap, NearbySinglePageFootFeedsWrap>? =
        null

    private var recyclerView: RecyclerView? = null

    private var gridLayoutManager: GridLayoutManager? = null

    /**
     * Built in onViewCreated. It holds the current gender filter, which it presumably uses to load
     * feeds. onVideoClick reads its last id, and onLiveFeedClick reads its feed list.
     */
    private var dataloader: NearbySinglePageDataloader? = null

    private var adapter: NearbySinglePageAdapter? = null

    private var morePopupMenu: FeedMorePopupMenu? = null

    private var commentHelper: FeedCommentHelper? = null

    private var activityListener: FeedActivityListener? = null

    /**
     * Set to true by the adapter observer when the whole data set changes. The layout manager
     * clears it once the matching real layout has finished. Outside code can also read and write
     * it through isDataChanged and setDataChanged.
     */
    private var dataChanged = false

    private var filterWindowManager: FilterWindowManager? = null

    private var permissionManager = PermissionManager()

    /**
     * Snapshot of the location permission taken in onStop. It starts as true, so the first
     * onResume never treats the permission as newly granted.
     */
    private var locationPermissionGranted = true

    /**
     * Receives onCreate, onViewCreated, onResume and onDestroy calls from the fragment's matching
     * lifecycle callbacks.
     */
    private val hook = NearbySinglePageFragmentHook()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guards against registering twice, because EventBus rejects a second register call for
        // the same subscriber. onDestroy mirrors this check before it unregisters.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
        hook.onCreate(context)
    }

    override fun getTitle(): String {
        return pageTitle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listWrapper = view.findViewById(R.id.nearby_list_wrapper)

        listWrapper?.getContainer()?.setBackgroundColor(
            resources.getColor(
                com.qihoo.qchat.R.color.color_gray_F6F8F9
            )
        )

        // Throws if the fragment is not attached to an activity when its view is created.
        dataloader = NearbySinglePageDataloader(activity!!)

        // Starts the loader with the stored filter, so the first page uses the gender that was
        // last chosen.
        dataloader?.setGender(PreferenceManager.getNearbyGender())

        val layoutStateManager = LinearFeedStateManager()

        recyclerView = listWrapper?.getRecyclerView()

        adapter = NearbySinglePageAdapter(
            listWrapper,
            layoutStateManager,
            linearFeedListener,
            activity,
            "nearby_dynamic"
        )

        // Only onChanged marks the data as changed. Range notifications such as item inserts or
        // removals leave dataChanged untouched, so onDataLayoutCompleted does not follow them.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                dataChanged = true
                LivingLog.debug(TAG, "**RecyclerView.AdapterDataObserver.onChanged**dataChanged=$dataChanged")
            }
        })

        adapter?.initData()

        // Uses three spans per row. The span lookup below decides whether an item takes one column
        // or the whole row.
        gridLayoutManager = object : GridLayoutManager(activity, 3) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                LivingLog.debug(TAG, "**LayoutManager.onLayoutCompleted**dataChanged=$dataChanged")
                // Pre-layout passes are skipped, so onDataLayoutCompleted runs once, after the
                // real layout that shows the new data, and not during the animation pass.
                if (dataChanged && state != null && !state.isPreLayout) {
                    adapter?.onDataLayoutCompleted()
                    dataChanged = false
                }

                // Runs after every completed layout, not only after data changes. The cached flag
                // read inside checkLocationPermission is what keeps it from clicking the items on
                // every pass.
                checkLocationPermission()
            }
        }

        gridLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter?.getItemViewType(position)
                // Items of view type 2147483644 take 1 of 3 spans, so three of them fill one row.
                // Any other type takes all 3 spans and a full row, including a null type when the
                // adapter is missing.
                return if (viewType == 2147483644) 1 else 3
            }
        }

        val autoPlayController = VideoAutoPlayController()
        // The listener fires on each auto play reported by the controller. It logs a tracking
        // event tagged with "nearby".
        autoPlayController.setOnAutoPlayListener {
            EventAgentWrapper.onEvent(activity,"video_auto_play_success", "from", "nearby")
        }
        listWrapper?.getRecyclerView()?.addOnScrollListener(autoPlayController)
        // Setup comes after initData, the data observer and the span lookup, so the first layout
        // already uses the right adapter state and span sizes.
        listWrapper?.setup(
            gridLayoutManager,
            adapter,
            dataloader,
            NearbySinglePageDividerDecoration(3)
        )
        // In child mode the list is still set up, but a ChildModePageView with the page hint is
        // added on top of it.
        if (PreferenceManagerLite.isChildMode()) {
            val childModePageView = ChildModePageView(context)
            childModePageView.setTip(
                StringUtilsLite.getString(
                    R.string.child_mode_page_hint,
                    getString(R.string.nearby_page_name)
                )
            )
            listWrapper?.addView(childModePageView)
        }
        hook.onViewCreated(view)
    }

    override fun refreshBackground() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nearby_single_page, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (listWrapper != null) {
            if (adapter != null) {
                val itemCount = adapter?.getDataItemCount()
                // The adapter was just checked to be non-null, so the count cannot be null here.
                // The first page loads only when there is no data, so coming back to the page
                // keeps the list and scroll position as they were.
                if (itemCount!! <= 0) {
                    listWrapper?.loadFirstPage()
                }
            }
        }

        // permission was missing when the page stopped and is granted now
        if (!locationPermissionGranted && permissionManager.hasLocationPermission(context)) {
            // Unlike checkLocationPermission, this path ignores the cached flag. It clicks the
            // items again whenever the permission turned on while the page was stopped.
            clickLocationPermissionItems()
        }

        hook.onResume(activity)
    }

    override fun onStop() {
        super.onStop()
        // Records whether the permission was there at stop time. onResume compares this with the
        // permission state at that moment.
        locationPermissionGranted = permissionManager.hasLocationPermission(context)
    }

    private fun checkLocationPermission() {
        // The flag defaults to false and is set to true by clickLocationPermissionItems. After the
        // first click, layouts no longer trigger it.
        val needShowDialog =
            PreferenceCacheManagerLite.getBoolean("isShowLocationPermissionRequest", false)

        // Acts only while the flag is still false and the permission is missing. If either
        // condition fails, nothing happens.
        if (!needShowDialog && !permissionManager.hasLocationPermission(context)) {
            clickLocationPermissionItems()
        }
    }

    private fun clickLocationPermissionItems() {
        // Scans positions 0 to getDataItemCount() - 1 for items of view type 2147483642. Each
        // match is clicked through its laid-out view. findViewByPosition returns null for a view
        // that is not laid out, so off-screen matches get no click, but the flag is still set to
        // true for them.
        adapter?.let {
            val itemCount = it.getDataItemCount()
            for (i in 0 until itemCount) {
                if (it.getItemViewType(i) == 2147483642) {
                    gridLayoutManager?.let { manager ->
                        manager.findViewByPosition(i)?.performClick()
                        PreferenceCacheManagerLite.setBoolean("isShowLocationPermissionRequest", true)
                    }
                }
            }
        }
    }

    /**
     * Called when the popup picks a new gender. It updates the loader and the stored preference.
     * If the list is showing, it scrolls to the top and starts a refresh; otherwise it reloads the
     * data.
     */
    fun setGender(gender: Int) {
        dataloader?.setGender(gender)

        PreferenceManager.setNearbyGender(gender)

        if (listWrapper?.isListShown() == true) {
            setActive(true)
        } else {
            listWrapper?.reloadData()
        }
    }

    override fun onClick(v: View?) {
    }

    /**
     * Jumps to position 0 with no offset before refreshing, so the refreshed list starts at the
     * top. The top flag is passed straight to startRefresh.
     */
    override fun setActive(top: Boolean) {
        gridLayoutManager?.scrollToPositionWithOffset(0, 0)

        listWrapper?.startRefresh(top)
    }

    override fun showFilter() {
        // The popup manager is created once and reused. Its selected gender is reset from the
        // stored preference on every show, so it matches the latest saved filter.
        if (filterWindowManager == null) {
            filterWindowManager = FilterWindowManager(PreferenceManager.getNearbyGender())
        }
        filterWindowManager?.setSelectedGender(PreferenceManager.getNearbyGender())
        filterWindowManager?.show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity
        // The hosting activity is used only if it implements these interfaces. If not, the related
        // fields stay null, and comment, voice-like and feed-item clicks do nothing.
        if (activity is FeedCommentHelper) {
            this.commentHelper = activity
        }
        if (activity is FeedActivityListener) {
            this.activityListener = activity
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hook.onDestroy()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(genderEventBusData: GenderEventBusData) {
        LivingLog.debug(TAG, "**onEventMainThread**genderEventBusData=$genderEventBusData")
        // Changes only the loader's gender, not the stored preference, then refreshes the list
        // with the new filter.
        dataloader?.setGender(genderEventBusData.gender)
        listWrapper?.refreshList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(json: JSONObject) {
        LivingLog.debug(TAG, "**onEventMainThread**genderEventBusData=$json")
        // Only JSON events named "GenderEvent" are handled. optInt gives 0 when event_value is
        // missing, and the filter popup treats 0 as the "all" option.
        val eventName = json.optString("event_name")
        val equals = TextUtils.equals("GenderEvent", eventName)
        if (equals) {
            val eventValue = json.optInt("event_value")
            dataloader?.setGender(eventValue)
            listWrapper?.refreshList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(userBean: UserBean) {
        LivingLog.debug("NearbySinglePageFragment", "**onEventMainThread**userBean=$userBean")
        // Refreshes only for user events with type 15 and errno 0. Every other UserBean event is
        // ignored.
        if (userBean.type == 15 && userBean.errno == 0) {
            listWrapper?.refreshList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(voteResult: VoteResult) {
        // The adapter is copied to a local value before the safe call.
        val adapter = adapter
        adapter?.updateVote(voteResult)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(voiceFeed: BaseFocusFeed) {
        val adapter = adapter
        adapter?.updateFeed(voiceFeed)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(change: CityIconManager.RequestLocationPermissionChange) {
        // requestLocationPermission in the listener below posts this same event. So every
        // permission request from a card also reloads this list.
        listWrapper?.reloadData()
    }

    override fun onStartDelete() {
        LivingLog.debug(TAG, "**onStartDelete**")
    }

    override fun onDeleteSuccess(data: Any?) {
        LivingLog.debug(TAG, "***onDeleteSuccess**")
        // Removes the deleted item from the list. This runs after FeedMorePopupMenu reports a
        // successful delete.
        listWrapper?.removeItem(data)
    }

    override fun onDeleteFailure(error: Int, msg: String?) {
        LivingLog.debug(TAG, "**onDeleteFailure**errno=$error,msg=$msg")
        // For error code 1099 with a non-empty message, the message itself is shown. Every other
        // failure shows the generic delete-failed text.
        if (error == 1099 && !TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(activity, msg)
        } else {
            ToastUtils.showToastRes(activity, R.string.delete_failed)
        }
    }

    /**
     * Given to the adapter in onViewCreated. This property is set during construction, before any
     * view exists, so its handlers look up the fragment's fields when they are clicked instead of
     * capturing them.
     */
    private val linearFeedListener = object : LinearFeedListenerImpl("nearby_dynamic_tag", Events.VideoFrom.NEARBY_DYNAMICS.name, "nearby_dynamics"),
        NearbySinglePageAdapter.Listener {

        // 分享的更多菜单
        private var shareMenu: ContentShareMenu? = null

        // 下载预览提示弹窗
        private var downloadDialog: DownloadVideoDialog? = null

        // Web dynamic feeds go to ShareToHJActivity with only their image and relate id. All other
        // feeds use the cached share menu. Nothing happens when the feed, the view, the real feed
        // or its author is null.
        private fun shareFeed(feed: BaseFocusFeed?, view: View?) {
            if (feed == null || view == null) return
            val realFeed = feed.getRealFeed()
            if (realFeed == null || realFeed.author == null) {
                return
            }
            if (realFeed is WebDynamicFeed) {
                val bean = ShareHJBean()
                val h5Info = realFeed.h5Info
                if (h5Info != null) {
                    bean.picPath = h5Info.image
                }
                bean.relateId = realFeed.relateid
                ShareToHJActivity.start(view.context, bean)
                return
            }
            if (shareMenu == null) {
                // The share source is fixed when the menu is first created: shareFrom if it is
                // set, otherwise fromOrigin. Later calls reuse this menu and only change its share
                // info.
                shareMenu = ContentShareMenu(
                    view.context, if (TextUtils.isEmpty(
                            shareFrom
                        )
                    ) fromOrigin else shareFrom
                )
            }
            shareMenu?.setShareInfo(
                realFeed.type,  // 类型
                realFeed,  // 内容
                realFeed.author.getUid(),  // 作者uid
                realFeed.author.getVerifiedName(),  //用户名
                realFeed.author,  // 用户
                feed.isForwardMultiImage()
            )

            // 统计分享次数
            if (!TextUtils.isEmpty(shareFrom)) {
                EventAgentWrapper.onShareButtonClick(
                    AppEnvLite.getContext(),
                    shareFrom
                )
            }

            // 实现下载视频功能
            shareMenu?.setDownloadVideoListener(downloadListener)

            // 显示界面
            shareMenu?.show()
        }

        // This property is set when the listener object is built, so it exists before shareFeed
        // first hands it to the share menu.
        private val downloadListener: ContentShareMenu.DownloadVideoListener =
            object : ContentShareMenu.DownloadVideoListener {
                override fun onDownloadVideo() {
                    onDownloadClick()
                }
            }

        private fun onDownloadClick() {
            EventAgentWrapper.onShareButtonClick(
                AppEnvLite.getContext(),
                "video_download"
            )
            downloadVideo()
        }

        private fun downloadVideo() {
            // Uses whatever feed the share menu last received, so it follows the most recent
            // shareFeed call. Only video feeds open the dialog. The dialog is created once from
            // the menu's context and then reused.
            shareMenu?.let {
                if (downloadDialog == null) {
                    downloadDialog = DownloadVideoDialog(it.context)
                }
                if (it.focusFeed is VideoFeed) {
                    val videoFeed = it.focusFeed as VideoFeed
                    downloadDialog!!.show(videoFeed)
                }
            }
        }

        private fun onShareMenuClick(focusFeed: BaseFocusFeed, v: View) {
            shareFeed(focusFeed, v)
        }

        override fun onFocusClick(focusFeed: BaseFocusFeed?, view1: View?) {
            val focusFeed = focusFeed ?: return
            // Does nothing without an author uid. When there is no network, it shows a toast and
            // stops before any follow request.
            if (focusFeed.author == null || focusFeed.author.getUid() == null) {
                return
            }
            if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
                ToastUtils.showToast(BaseApplication.getContext(), "无网络连接，请检查后重试")
                return
            }
            // The follow request is sent only when the user is logged in and both adapter and
            // recycler view exist. In every other case the else branch opens the login screen.
            if (UserUtilsLite.isLogin() && adapter != null && recyclerView != null) {
                val uid = focusFeed.author.getUid()
                // The adapter is told the follow has started before the request is sent.
                // onFocusSuccess completes it once the follow succeeds.
                adapter?.onFocusStart(recyclerView, view1, focusFeed)
                UserNetHelper.follow(
                    uid, "", "",
                    object : ModelRequestListener<BaseBean?> {
                        // Reads adapter and recyclerView from the fragment when it runs, not when
                        // the request started, so it uses whatever views exist when the response
                        // arrives.
                        private fun updateFocusState(
                            fragment: NearbySinglePageFragment,
                            feed: BaseFocusFeed
                        ) {
                            if (fragment.adapter != null) {
                                fragment.adapter?.onFocusSuccess(feed, fragment.recyclerView)
                            }
                        }

                        override fun onAsyncResponse(baseBean: BaseBean?) {
                            // The adapter update is posted with ThreadUtils.runOnUiThread instead
                            // of being done inside the callback. The tracking event below is sent
                            // straight from the callback.
                            ThreadUtils.runOnUiThread(object :
                                Runnable {
                                override fun run() {
                                    updateFocusState(this@NearbySinglePageFragment, focusFeed)
                                }
                            })
                            EventAgentWrapper.onEvent(
                                view1?.context,
                                "focuse_event", "from", feedTag
                            )
                        }

                        override fun onResponse(baseBean: BaseBean?) {
                            // no impl
                        }

                        override fun onFailure(
                            request: HttpError?,
                            baseBeanErrno: Int,
                            baseBeanError: String?,
                            response: BaseBean?
                        ) {
                            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.follow_failed)
                        }
                    })
            } else {
                ActivityJumpUtils.jumpLoginActivity(activity)
            }
        }

        override fun onMoreLiveClick(view: View?) {
            // Opens the live list with the stored gender. The cast assumes the fragment is still
            // attached.
            NearbyLiveFeedsActivity.start(
                activity as Context,
                PreferenceManager.getNearbyGender()
            )
        }

        /*
         * deal feed click
         */
        override fun onLiveFeedClick(v: View?, position: Int) {
            val feed = adapter?.getFeed(position)
            // Clicks on any feed that is not a LiveFeed are ignored.
            if (feed == null || feed !is LiveFeed) {
                return
            }

            if (TextUtils.equals(
                    feed.relateid,
                    "xiehou_relateid"
                )
            ) { // 是否是 Xiehou 的特殊 relateid
                if (activity != null) {
                    activity?.startActivity(
                        Intent(activity, XiehouActivity::class.java)
                    )
                }
            } else {
                val listViewWeakRef =
                    NearbyLiveFragmentListenerImpl(mContext)
                val list =
                    dataloader?.getFeeds()?.mapNotNull {
                        val liveFeed = it as? LiveFeed
                        if (liveFeed != null && !TextUtils.equals(
                                liveFeed.relateid,
                                "xiehou_relateid"
                            )
                        ) {
                            return@mapNotNull it
                        } else {
                            return@mapNotNull null
                        }
                    }?.let { ArrayList(it) }

                listViewWeakRef.openLive(feed, list, position)
            }
        }

        override fun onLikeClick(feed: BaseFocusFeed, view: View): Boolean {
            // Logged-out users go to login and the like is reported as not handled. The base class
            // handles the like only for logged-in users.
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity(activity)
                return false
            }
            val isFocused = super.onLikeClick(feed, view)
            if (feed.getRealFeed() !is VoiceFeed) {
                return isFocused
            }

            // For voice feeds, the activity listener is told only when the base like handler
            // returns true.
            if (isFocused) {
                activityListener?.onVoiceFeedLiked(feed)
            }
            return isFocused
        }

        override fun onVideoClick(feed: BaseFocusFeed, view: View, position: Int) {
            val lastId = dataloader?.getLastId()

            // Passes the adapter's full feed list and the loader's last id along with the
            // position, so the player gets the same list and position the user clicked.
            VideoUtil.playVideo(activity, feed, adapter?.getFeeds(), position, lastId)
        }

        override fun onCommentClick(focusFeed: BaseFocusFeed, v: View, position: Int) {
            // Does nothing without a comment helper. The non-null assertions throw if the recycler
            // view or layout manager has not been created yet.
            commentHelper?.showComment(
                focusFeed,
                position,
                listWrapper?.getRecyclerView()!!,
                gridLayoutManager!!,
                feedTag
            )
        }

        override fun onFeedDetailClick(feed: BaseFocusFeed, view: View, position: Int) {
            // The cast throws if the real feed is not a BaseFeed. The source name, tag, -1 and
            // "local" are fixed values for this page.
            val focusFeed = feed.getRealFeed() as BaseFeed

            KotlinHelper.openFeedDetail(
                focusFeed,
                view.context,
                Events.VideoFrom.NEARBY_DYNAMICS.name,
                "nearby_dynamic_tag",
                -1,
                "local"
            )
        }

        /*
         * deal feed menu item click
         */
        override fun onMoreClick(feed: BaseFocusFeed, view: View) {
            // The menu is created once, with this fragment as its delete listener. onDeleteSuccess
            // and onDeleteFailure then handle the result.
            if (morePopupMenu == null) {
                morePopupMenu = FeedMorePopupMenu()
                morePopupMenu?.setDeleteListener(this@NearbySinglePageFragment)
            }
            morePopupMenu?.let {
                // The share listener and the data are reset on each call, so the reused menu
                // always acts on the feed that was just clicked.
                it.setShareListener { onShareMenuClick(feed, view) }
                it.setData(
                    feed.relateid,
                    feed,
                    feed.isHis(UserUtilsLite.getUserId()),
                    feed.getRealFeed().type
                )
                it.show(activity)
            }
        }

        override fun onFeedItemClick(feed: BaseFocusFeed, view: View?) {
            // Forwarded only when the host activity implements FeedActivityListener.
            if (activityListener != null) {
                activityListener?.onFeedClick(feed, view)
            }
        }

        /*
         * deal half banner click
         */
        override fun halfBannerOnClick(position: Int, cardInfo: CardInfo?) {
            LivingLog.debug(
                TAG,
                "**halfBannerOnClick**position=$position,cardInfo=$cardInfo"
            )
            // Ignores negative positions, a missing card and an empty target. So no page opens and
            // no event is logged for them.
            if (position < 0 || cardInfo == null || TextUtils.isEmpty(cardInfo.target)) {
                return
            }

            JumpUtils.H5Inner.create(cardInfo.target).start(mContext)

            // The click is tracked with the position, title, image and target of the card.
            val params = HashMap<String, String>()
            params["position"] = position.toString()
            params["title"] = cardInfo.title
            params["image"] = cardInfo.image
            params["target"] = cardInfo.target

            EventAgentWrapper.onEvent(activity, "nearby_banner_click", params)
        }

        override fun requestLocationPermission(other: CityIconManager.CityIconBean?, open: Boolean) {
            // The posted event reaches this fragment's own RequestLocationPermissionChange
            // subscriber, which reloads the list.
            EventBusManager.getInstance().getEventBus().post(CityIconManager.RequestLocationPermissionChange(other, open))
            EventAgentWrapper.onLocationPermissionRequest(context,"nearby")
        }
    }

    /**
     * Resolved once when the fragment object is built. getTitle returns this fixed string.
     */
    private val pageTitle: String = StringUtilsLite.getString(R.string.nearby_live_title)

    /**
     * These accessors expose the fragment's list parts to outside code. Each returns null until
     * onViewCreated has run.
     */
    fun getAdapter() = adapter

    fun isDataChanged() = dataChanged

    fun setDataChanged(changed: Boolean) {
        this.dataChanged = changed
    }

    fun getDataloader() = dataloader

    fun getGridLayoutManager() = gridLayoutManager

    fun getListWrapper() = listWrapper

    fun getRecyclerView() = recyclerView

    /**
     * Controls the gender filter popup. 0 means all, 1 means male and 2 means female. The first
     * value comes from the stored preference, and each pick is applied through the fragment's
     * setGender.
     */
    inner class FilterWindowManager(selectGenderLiving: Int) {

        private var popupWindow: PopupWindow? = null

        private var selectedGender: Int = 0

        /**
         * Filled when the popup is created, in the order female, male, all. onOptionSelected uses
         * it to keep exactly one option selected.
         */
        private val optionViews = arrayListOf<View>()

        private var femaleOption: TextView? = null

        private var maleOption: TextView? = null

        private var allOption: TextView? = null

        init {
            selectedGender = selectGenderLiving
        }

        private fun createPopupWindow(context: Context): PopupWindow? {
            // The popup and its option views are built only once. Their first selected states come
            // from selectedGender at build time, and updateOptionStyles brings them up to date on
            // each show.
            if (popupWindow == null) {
                val contentView =
                    LayoutInflater.from(context).inflate(R.layout.popup_nearby_gender_filter, null)
                // A tap on the root view, outside the option views, closes the popup.
                contentView.setOnClickListener { this.onDismissClick(it) }

                femaleOption = contentView.findViewById(R.id.filter_female)
                femaleOption?.let {
                    it.setOnClickListener { onFemaleClick(it) }
                    optionViews.add(it)
                    it.isSelected = selectedGender == 2
                }

                maleOption = contentView.findViewById(R.id.filter_male)
                maleOption?.let {
                    it.setOnClickListener { onMaleClick(it) }
                    optionViews.add(it)
                    it.isSelected = selectedGender == 1
                }

                allOption = contentView.findViewById(R.id.filter_all)
                allOption?.let {
                    it.setOnClickListener { onAllClick(it) }
                    optionViews.add(it)
                    it.isSelected = selectedGender == 0
                }

                // The popup fills the whole screen, so its root view takes every tap outside the
                // options.
                popupWindow = PopupWindow(
                    contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                popupWindow?.let {
                    it.isFocusable = true
                    it.isTouchable = true
                    it.setBackgroundDrawable(BitmapDrawable())
                }

                // With a transparent status bar, the options are moved down by the status bar
                // height. For example, a top margin of 0 and a 72 px bar give a margin of 72. This
                // happens before the first show, so the new margin is already used.
                if (DeviceUtils.hasTransparentStatusBar()) {
                    val statusBarHeight = DisplayUtils.getStatusBarHeight(context)
                    val filterOptions =
                        contentView.findViewById<RelativeLayout>(R.id.filter_options_layout)
                    val layoutParams =
                        filterOptions.layoutParams as FrameLayout.LayoutParams
                    layoutParams.topMargin += statusBarHeight
                }
            }
            return popupWindow
        }

        private fun onDismissClick(view: View) {
            popupWindow?.dismiss()
        }

        private fun onFemaleClick(view: View) {
            onOptionSelected(2, view)
        }

        private fun onMaleClick(view: View) {
            onOptionSelected(1, view)
        }

        private fun onAllClick(view: View) {
            onOptionSelected(0, view)
        }

        private fun onOptionSelected(gender: Int, view: View) {
            // Without a network, a toast is shown and the popup closes, and the selection and
            // filter stay as they were.
            if (!HttpUtilsLite.isNetworkAvailable(activity)) {
                ToastUtils.showToastRes(
                    activity,
                    com.qihoo.qchat.R.string.network_disabled
                )
                popupWindow?.dismiss()
                return
            }

            // The pick is tracked even when the same gender is chosen again.
            trackOptionEvent(gender)

            // Only a different gender is applied and closes the popup. Tapping the current option
            // leaves the popup open. For example, with 0 selected, tapping male sets 1, calls
            // setGender(1) and closes the popup.
            if (selectedGender != gender) {
                selectedGender = gender
                setGender(gender)
                popupWindow?.dismiss()
            }

            // Marks only the tapped view as selected. Bold text is updated separately, in
            // updateOptionStyles on the next show.
            optionViews.forEach {
                it.isSelected = it === view
            }
        }

        private fun trackOptionEvent(gender: Int) {
            val eventKey =
                when (gender) {
                    // Each of the three gender values maps to its own event. Any other value sends
                    // no event.
                    1 -> Events.NEARBY_FILTER_MALE
                    2 -> Events.NEARBY_FILTER_FEMALE
                    0 -> Events.NEARBY_FILTER_ALL
                    else -> null
                }
            eventKey?.let { EventAgentWrapper.onEvent(context, it) }
        }

        private fun updateSlideOffset(contentView: ViewGroup, valueAnimator: ValueAnimator) {
            // The animator is built with ofFloat, so its animated value is a Float and is used
            // directly as the vertical offset.
            val transitionValue = valueAnimator.animatedValue as Float
            contentView.translationY = transitionValue
        }

        /*
         * highlight the option of the selected gender
         */
        private fun updateOptionStyles() {
            // Besides the selected state, the chosen option's text is also set to fake bold. A
            // gender outside 0, 1 and 2 leaves all styles as they were.
            when (selectedGender) {
                0 -> {
                    allOption?.apply {
                        isSelected = true
                        paint.isFakeBoldText = true
                    }
                    femaleOption?.apply {
                        isSelected = false
                        paint.isFakeBoldText = false
                    }
                    maleOption?.apply {
                        isSelected = false
                        paint.isFakeBoldText = false
                    }
                }
                2 -> {
                    allOption?.apply {
                        isSelected = false
                        paint.isFakeBoldText = false
                    }
                    femaleOption?.apply {
                        isSelected = true
                        paint.isFakeBoldText = true
                    }
                    maleOption?.apply {
                        isSelected = false
                        paint.isFakeBoldText = false
                    }
                }
                1 -> {
                    allOption?.apply {
                        isSelected = false
                        paint.isFakeBoldText = false
                    }
                    femaleOption?.apply {
                        isSelected = false
                        paint.isFakeBoldText = false
                    }
                    maleOption?.apply {
                        isSelected = true
                        paint.isFakeBoldText = true
                    }
                }
                else -> {

                }
            }
        }

        fun show() {
            context?.let { context ->
                val window = createPopupWindow(context)
                window?.let { popupWindow ->
                    popupWindow.showAtLocation(getRecyclerView(), Gravity.CENTER, 0, 0)
                    popupWindow.contentView?.let { contentView ->
                        val filterContainer =
                            contentView.findViewById<ViewGroup>(R.id.filter_container)
                        // A container that has not been measured yet is measured here, up to the
                        // screen width and with free height. That gives a real height to start the
                        // slide from.
                        if (filterContainer.measuredHeight == 0) {
                            filterContainer.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                    contentView.resources.displayMetrics.widthPixels,
                                    View.MeasureSpec.AT_MOST
                                ),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            )
                        }
                        val containerHeight = filterContainer.measuredHeight
                        filterContainer.translationY = -containerHeight.toFloat()

                        // Slides the options down from above over 200 ms, slowing at the end. For
                        // example, a 300 px container moves from -300 to 0.
                        val animator =
                            ValueAnimator.ofFloat(-containerHeight.toFloat(), 0f)
                        animator.duration = 200
                        animator.interpolator = DecelerateInterpolator()
                        animator.addUpdateListener {
                            updateSlideOffset(filterContainer, it)
                        }
                        animator.start()
                    }
                }
            }
            // Runs even when there is no context and no popup is shown. In that case the option
            // views may still be null, and the calls do nothing.
            updateOptionStyles()
        }

        fun getSelectedGender(): Int {
            return selectedGender
        }

        /**
         * Only stores the value. The option views change on the next show.
         */
        fun setSelectedGender(gender: Int) {
            selectedGender = gender
        }
    }

    companion object {

        /**
         * Used as the log tag in most debug messages, and returned by getTag.
         */
        private val TAG: String = NearbySinglePageFragment::class.java.simpleName

        fun getTag(): String {
            return TAG
        }
    }
}
