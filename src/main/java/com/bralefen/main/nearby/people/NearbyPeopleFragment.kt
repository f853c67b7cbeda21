/*
 * Shows a paged list of nearby people and handles taps on its rows. The list wrapper's refresh and
 * load-more callbacks only call NearbyPeopleViewModel, and results come back through its pageList,
 * failure and permissionGranted LiveData, which this fragment turns into onRefreshFinished or
 * onLoadMoreFinished calls. Row taps open a live room, a profile, a video or a photo browser, or
 * send a greeting in two network steps. A filter chosen in the popup is stored on the view model
 * before a refresh from the top. viewModel is only assigned in onCreate, so nothing that reaches
 * it may run before then.
 */
package com.bralefen.main.nearby.people

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.base.permission.PermissionManager
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.VideoFeed
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Failure
import com.bralefen.location.Map360
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.RlwFragment
import com.bralefen.main.feed.photobrowse.PhotoBrowseDialog
import com.bralefen.main.feed.photobrowse.model.PhotoBrowseInfo
import com.bralefen.main.nearby.container.NearbyContainerFragment
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.statistics.Events
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.video.utils.VideoUtil
import com.bralefen.voice.VoicePlayViewCloseEvent
import com.kailin.yohoo.R
import com.qihu.mobile.lbs.location.QHLocation

import kotlin.LazyThreadSafetyMode
import kotlin.random.Random

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class NearbyPeopleFragment : RlwFragment<SealedNearbyPeople>(),
        NearbyContainerFragment.NearbySubFragmentInteraction {

    override val layoutId = R.layout.fragment_nearby_people
    override val title = StringUtilsLite.getString(R.string.nearby_people_title)

    override fun onPostRefresh() {}

    /**
     * Pixel top gaps read in onAttach; they stay 0 until then, and the decoration reads them on
     * every layout pass.
     */
    private var itemOffset = 0
    private var firstItemOffset = 0

    /**
     * Queried for the current location permission in onCreate and again on every permission-change
     * event.
     */
    private val permissionManager= PermissionManager()

    companion object {
        @JvmStatic
        fun newInstance(): NearbyPeopleFragment {
            val fragment = NearbyPeopleFragment()
            return fragment
        }
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val holder = parent.findContainingViewHolder(view)
                // The row at layout position 0 gets firstItemOffset and every other row gets
                // itemOffset, e.g. with 16 and 8 px row 0 sits 16 px down and row 3 sits 8 px
                // below row 2. A view with no holder counts as not on top. Only the top edge is
                // set.
                val isItemOnTop = holder != null && holder.layoutPosition == 0
                val offset = if (isItemOnTop) firstItemOffset else itemOffset
                outRect.top = offset
            }
        }
    }

    override fun createAdapter(): RecyclerListViewWrapper.RefreshAdapter<List<SealedNearbyPeople>, List<SealedNearbyPeople>> {
        // activity!! throws if the fragment is not attached to an activity when the adapter is
        // built.
        return NearbyPeopleAdapter(listener, getListWrapper(), activity!!)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun createRefreshListener(): RecyclerListViewWrapper.RefreshListener<List<SealedNearbyPeople>, List<SealedNearbyPeople>> {
        return object : RecyclerListViewWrapper.RefreshListener<List<SealedNearbyPeople>, List<SealedNearbyPeople>> {
            /**
             * The callback is ignored: results reach the list wrapper only through the pageList
             * and failure observers set up in onCreate.
             */
            override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<SealedNearbyPeople>, List<SealedNearbyPeople>>?) {
                viewModel.loadMore()
            }

            override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<SealedNearbyPeople>, List<SealedNearbyPeople>>?, isUserVisible: Boolean) {
                viewModel.refresh()
            }

        }
    }

    private val listener: NearbyPeopleAdapter.Listener = object : NearbyPeopleAdapter.Listener {
        override fun onPeopleClick(people: NearbyPeople, itemView: View, position: Int) {
            // A nonzero liveid marks the person as live. That picks the "0"/"1" status in the
            // event, with "3" used for feed taps, and chooses between the live room and the
            // profile.
            val live = people.entity.liveid != 0
            EventAgentWrapper.onEvent(activity, "click_peoplenearby",
                    "otherid", people.entity.user.uid,
                    "status", if (live) "0" else "1")
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "room_watch_event", "from", "附近")
            val author = people.entity.user
            val authorId = author.uid
            // Empty when not live, but only the live branch uses it.
            val liveId = if (live) people.entity.liveid.toString() else ""
            if (live) {
                ActivityJumpCenter.jumpToWatchLive(itemView.context, authorId, liveId,
                        Events.VideoFrom.EXPLORE_LOCAL_NEARBY.toString(),
                        "附近的人",
                        "", position)
            } else {
                ActivityJumpUtils.jumpPersonal(itemView.context, authorId)
            }
        }

        override fun onSayHelloClick(people: NearbyPeople, itemView: View) {
            // Does nothing while detached. Otherwise the voice-play close event is posted before
            // the greeting request starts.
            if (activity == null) return
            EventBusManager.getInstance().getBus().post(VoicePlayViewCloseEvent())
            val id = people.entity.user.uid
            sendHello(id)
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "hello_peoplenearby_send")
        }

        override fun onLocationPermissionResult(bean: CityIconManager.CityIconBean?, success: Boolean) {
            // Hands the bus post and the view model update to ThreadUtils.execute. The posted
            // event also reaches this fragment's own onEventMainThread, which re-reads the
            // permission, so the view model is told twice: once with success and once with the
            // checked state.
            val permissionChanged = {
                ThreadUtils.execute {
                    EventBusManager.getInstance().getBus().post(CityIconManager.RequestLocationPermissionChange(bean, success))
                    viewModel.onPermissionChanged(success)
                }
            }
            // Once allowed, the place is fixed first, so that the refresh measures from it.
            if (success) locate(permissionChanged) else permissionChanged()
        }

        override fun onFeedClick(renderFeeds: RenderFeeds, itemView: View) {
            EventAgentWrapper.onEvent(activity, "click_peoplenearby",
                    "otherid", renderFeeds.feed.authorId,
                    "status", "3")
            val baseFeed = renderFeeds.feed
            // Only video and image feeds open anything, but the click event above is logged for
            // every feed type.
            if (baseFeed is VideoFeed) {
                VideoUtil.openVideo(itemView.context, baseFeed.relateid, "", true)
            } else if (baseFeed is ImageFeed) {
                val photoUrls = baseFeed.images
                // Every image gets the same rectangle, the item view's whole on-screen bounds,
                // e.g. a three-image feed yields three equal rects. renderFeeds.index picks the
                // photo shown first.
                val photoBounds = baseFeed.images.map {
                    val bounds = Rect()
                    val location = IntArray(2)
                    itemView.getLocationOnScreen(location)
                    bounds.set(location[0], location[1],
                            location[0] + itemView.width, location[1] + itemView.height)
                    bounds
                }
                val photoBrowseInfo = PhotoBrowseInfo.create(photoUrls, photoBounds, renderFeeds.index)
                PhotoBrowseDialog.show(activity, baseFeed, photoBrowseInfo) {
                    null
                }
            }
        }
    }

    /**
     * Built on first access, in showFilter, without locking, so it must only be touched from one
     * thread.
     */
    private val filterManager by lazy(LazyThreadSafetyMode.NONE) {
        FilterWindowManager().apply {
            setFilterListener(object : FilterWindowManager.FilterListener {
                override fun onFilterSelected(filter: NearbyPeopleFilter) {
                    // Logged before the network check, so a filter rejected while offline is still
                    // counted.
                    EventAgentWrapper.onEvent(activity!!, "click_peoplenearby_filter",
                            "gender", filter.gender.toString(),
                            "status", filter.onlineFlag().toString())
                    // When offline, a toast is shown and the filter is neither stored nor applied.
                    if (!HttpUtilsLite.isNetworkAvailable(activity)) {
                        ToastUtils.showToast(activity, "当前网络不给力,稍后重试", false)
                        return
                    }
                    // The filter is stored before the list scrolls to the top and restarts, so the
                    // refresh that follows runs with it already set.
                    viewModel.filter = filter
                    val layoutManager = getLayoutManager() as? LinearLayoutManager
                    layoutManager?.scrollToPositionWithOffset(0, 0)
                    getListWrapper().startRefresh()
                }
            })
        }
    }

    /**
     * 发送hello
     */
    private fun sendHello(id: String) {
        // First step of a greeting. It fetches candidate messages and picks one at random. The
        // pieces of that message are joined and sent with act "submit". A failed fetch is silently
        // dropped.
        val requestListener = object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                // data.list holds arrays of strings. The chosen entry's strings are concatenated,
                // e.g. ["Hi", " there"] gives "Hi there". If the chosen entry is not an array,
                // optJSONArray yields null and nothing is sent.
                val data = json?.optJSONObject("data")
                val list = data?.optJSONArray("list")
                val length = list?.length() ?: 0
                // Random.nextInt(0) throws, so only pick a message when the list has entries
                val msg = if (length > 0) list?.optJSONArray(Random.nextInt(length)) else null
                msg?.let {
                    var message = ""
                    for (i in 0 until it.length()) {
                        message += it.optString(i)
                    }
                    requestSend(true, message, id)
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: JSONObject?) {}

        }
        val request = JsonRequest(1, HttpConstant.SayHello.MESSAGE_LIST, requestListener)
        HttpClient.addRequest(request)
    }

    /**
     * show Toast with giving msg
     */
    private fun showToast(errno: Int, msg: String?) {
        msg?.let {
            ToastUtils.showToast(hostContext, it)
        }
    }

    /**
     * hello
     * @param isCheckSucceed act 类型，true 为 submit--发送，false 为 check--检查
     * @param content 发送的消息
     * @param uid 发送给的人
     */
    private fun requestSend(isCheckSucceed: Boolean, content: String, uid: String) {
        val listener = object : JsonRequestListener {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: JSONObject?) {
                showToast(errno, msg)
            }

            override fun onResponse(json: JSONObject?) {
                json?.let {
                    val errno = it.optInt("errno")
                    // A nonzero errno in the body produces no toast or event.
                    if (errno == 0) {
                        val data = it.optJSONObject("data")
                        // A missing data object counts as price 0.
                        val price = data?.optInt("price") ?: 0
                        val msg = data?.optString("msg")
                        // Price 0 logs state "1" and toasts the server message only for "submit";
                        // a "check" stays silent. A positive price logs state "2" and toasts for
                        // either act. A negative price does nothing.
                        if (price == 0) {
                            if (isCheckSucceed) {
                                val map = HashMap<String, String>()
                                map["state"] = "1"
                                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "hello_send", map)
                                ToastUtils.showToast(hostContext, msg)
                            }
                        } else if (price > 0) {
                            val map = HashMap<String, String>()
                            map["state"] = "2"
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "hello_send", map)
                            ToastUtils.showToast(hostContext, msg)
                        }
                    }
                }
            }
        }
        val request = JsonRequest(1, HttpConstant.SayHello.SEND, listener)
        request.addPostParameter("content", content)
        request.addPostParameter("uid", uid)
        request.addPostParameter("act", if (isCheckSucceed) "submit" else "check")

        HttpClient.addRequest(request)
    }

    override fun showFilter() {
        // Skipped while detached, which also keeps the lazy filter popup from being built before
        // the fragment is added.
        if (isAdded)
            filterManager.show(getListWrapper(), viewModel.filter)
    }

    override fun setActive(active: Boolean) {
        if (isAdded) {
            // The hard cast holds because createLayoutManager returns a LinearLayoutManager. The
            // list is scrolled to the top before the wrapper is asked to auto-refresh for the new
            // active state.
            val lm = getLayoutManager() as androidx.recyclerview.widget.LinearLayoutManager
            lm.scrollToPositionWithOffset(0, 0)
            getListWrapper().autoRefresh(true, active)
        }
    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: NearbyPeopleViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // getDimensionPixelOffset converts the dimension resources to whole pixels, e.g. 7.5 px
        // becomes 7.
        itemOffset = context.resources.getDimensionPixelOffset(R.dimen.nearby_people_item_offset)
        firstItemOffset = context.resources.getDimensionPixelOffset(R.dimen.nearby_people_first_item_offset)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check guards against registering twice, which EventBus rejects.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this)
        }
        // Scoped to this fragment, so the same view model is returned across recreations of the
        // fragment.
        viewModel = ViewModelProviders.of(this).get(NearbyPeopleViewModel::class.java)
        // The saved filter and the current permission state are loaded before any observer is
        // attached.
        viewModel.loadSavedFilter()
        viewModel.onPermissionChanged(permissionManager.hasLocationPermission(activity))
        // LiveData replays its last value to a new observer. Clearing it to null keeps a failure
        // left in a retained view model from being reported again, and the observer skips null.
        viewModel.failure.value = null
        viewModel.pageList.observe(this, Observer { page ->
            page ?: return@Observer
            // isRefresh decides whether the page replaces the list or is appended to it.
            if (page.isRefresh) getListWrapper().onRefreshFinished(page.data, page.success, page.hasMore)
            else getListWrapper().onLoadMoreFinished(page.data, page.success, page.hasMore)
        })
        viewModel.failure.observe(this, Observer { failure ->
            failure ?: return@Observer
            // A failure ends the pending refresh or load-more with no data and no further pages.
            // Only a missing network gets a toast.
            if (failure.isRefresh) {
                getListWrapper().onRefreshFinished(null, false, false)
            } else {
                getListWrapper().onLoadMoreFinished(null, false, false)
            }
            if (failure.error is Failure.NoNetWorkFailure) {
                ToastUtils.showToast(activity, "当前网络不给力,稍后重试", false)
            }
        })
        viewModel.permissionGranted.observe(this, Observer {
            LivingLog.debug("NearbyPeopleFragment", "observe hasPermission $it")
            // Only true acts: the permission prompt row is removed, the whole list is redrawn and
            // a refresh starts. False or null change nothing.
            if (it == true) {
                (getAdapter() as NearbyPeopleAdapter).removePermissionItem()
                getAdapter().notifyDataSetChanged()
                getListWrapper().startRefresh()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the bus holds no reference after
        // destruction.
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // The current filter is saved on every stop, not only when it changes.
        viewModel.saveFilter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getListWrapper().getContentView().setBackgroundColor(Color.TRANSPARENT)
    }

    /** Takes a fix of the device's place (kept in Location), then runs next, also when none comes. */
    private fun locate(next: () -> Unit) {
        // A new Map360 is made on each call, using the application context. next runs on every
        // location or error callback. Status changes are ignored, so if neither of the other two
        // callbacks comes, next never runs.
        val map = Map360(AppEnvLite.getContext())
        map.setLocationListener(object : Map360.Map360LocationListener {
            override fun onLocationChanged(location: QHLocation?) = next()
            override fun onLocationError(i: Int) = next()
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
        })
        map.startLocation()
    }

    /**
     * Delivered on the main thread. The event's own success flag is ignored and the permission is
     * read again from permissionManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(change: CityIconManager.RequestLocationPermissionChange) {
        viewModel.onPermissionChanged(permissionManager.hasLocationPermission(activity))
    }
}
