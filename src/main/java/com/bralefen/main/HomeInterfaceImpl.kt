/*
 * Implements the home screen's HomeInterface as one shared object that hands each call to app-wide
 * managers and helpers. These cover user state from UserUtilsLite, explore categories from
 * ExploreTagManager, the pendant and urgent-activity listeners, and navigation to search, watch
 * history, login, the rank H5 page and live rooms. Both live-opening methods follow the same
 * order: store the feed list in WatchesPagerManager under the watch key, register load-more params
 * for that key, then jump. The red-packet fly-view methods act only on a WorldRedpackageFlyView;
 * for any other view they do nothing or return false.
 */
package com.bralefen.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.autoinvite.AutoInviteLiveData
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.WatchEventHelper
import com.bralefen.detail.WatchesChannelParams
import com.bralefen.detail.WatchesHotParams
import com.bralefen.detail.WatchesListLoadMoreManager
import com.bralefen.env.AppEnvLite
import com.bralefen.firstcharge.dialog.PendantManager
import com.bralefen.firstcharge.dialog.UrgentActivityManager
import com.bralefen.h5.H5UrlConstants
import com.bralefen.home.HomeInterface
import com.bralefen.home.VisibleChangeListener
import com.bralefen.home.channels.city.CityLiveStatistic
import com.bralefen.home.channels.hot.HotFeedParams
import com.bralefen.home.channels.hot.HotLiveStatistic
import com.bralefen.home.channels.hot.PushUrgentBean
import com.bralefen.home.channels.hot.UrgentActivityReceiveListener
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.exploretag.ExploreTagContainerFragment
import com.bralefen.main.exploretag.hotnewfeeds.ExploreHotnewfeedsFragment
import com.bralefen.main.exploretag.manager.ExploreTagManager
import com.bralefen.main.exploretag.map.customview.localmenu.MapOptionMenu
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.profile.watchhistory.MyWatchHistoryActivity
import com.bralefen.redpacket.request.WorldRedPackageManager
import com.bralefen.redpacket.ui.WorldRedpackageFlyView
import com.bralefen.search.SearchActivity
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.views.pendant.RechargePendantReceiveListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpKt
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.JumpUtils.H5Inner
import com.bralefen.utils.LivingLog
import com.kailin.yohoo.R

object HomeInterfaceImpl : HomeInterface {

    /**
     * Lets the lambda set in createRedpackageFlyView pass each visibility change of the fly view
     * on to the caller's listener.
     */
    private fun invokeVisibleChange(mVisibleChangeListener: VisibleChangeListener) {
        mVisibleChangeListener.onVisibleChanged()
    }

    override fun isPreferenceSet(): Boolean {
        return PreferenceManagerLite.isPreferenceSet()
    }

    override fun isWorldRedPackageEnabled(): Boolean {
        return WorldRedPackageManager.enabled
    }

    /**
     * Builds a fragment only for categories whose isHotnewfeeds flag is set; otherwise it returns
     * null, and the caller must handle that. The bean goes into the arguments under the "category"
     * key.
     */
    override fun createHotnewfeedsFragment(titleCategoryBean: TitleCategoryBean, heightInPx: Int): Fragment? {
        if (titleCategoryBean.isHotnewfeeds) {
            val args = Bundle()
            args.putParcelable("category", titleCategoryBean)
            return ExploreHotnewfeedsFragment.newInstance(args, heightInPx)
        }
        return null
    }

    /**
     * Calls setListener on the shared UrgentActivityManager, while the pendant registration below
     * calls addListener on PendantManager.
     */
    override fun registerUrgentActivityListener(listener: UrgentActivityReceiveListener) {
        UrgentActivityManager.getInstance().setListener(listener)
    }

    override fun registerRechargePendantListener(listener: RechargePendantReceiveListener) {
        PendantManager.getInstance().addListener(listener)
    }

    override fun openLive(context: Context, liveStatistic: HotLiveStatistic, liveFeed: LiveFeed, liveFeedList: List<LiveFeed>,
                                 isRequesting: Boolean, currentParams: HotFeedParams) {
        // Positional destructuring, so the names follow the statistic's component order: watch
        // key, channel ID, recommend flag, position, source, plan id.
        val (watchKey, channelID, isRecommend, position, source, planid) = liveStatistic
        // The from tag is "tuijian" for recommended feeds and "hot" for all others.
        val fromString = if (isRecommend) "tuijian" else "hot"

        // The list is stored under watchKey before the jump, so the live pager opened below can
        // look it up by that key.
        WatchesPagerManager.getInstance().setFeeds(watchKey, liveFeedList)

        // Load-more state is kept under the same watchKey: the current hot params plus whether a
        // request is already running.
        WatchesListLoadMoreManager.putParams(watchKey, WatchesHotParams(currentParams, isRequesting))
        val load = Bundle()
        // Extra bundle given to the live screen; the key is spelled as the receiving side reads
        // it.
        load.putBoolean("key_reveive_invite", true)

        // Passes both the statistic's position and the feed's own positionInList as separate
        // arguments.
        ActivityJumpKt.jumpToLive(context, liveFeed, channelID, watchKey, position, true, fromString, "", load, source, "", liveFeed.positionInList)
        WatchEventHelper.getInstance().recordWatch(liveFeed)
    }

    override fun jumpLiveFromCity(context: Context, liveStatistic: CityLiveStatistic, baseFeed: BaseFeed, liveFeedList: List<BaseFeed>,
                                  params: GetStaggeredLivesUseCaseParams, isRequesting: Boolean) {
        LivingLog.log("jumpLiveFromCity", "liveStatistic" + liveStatistic)
        // Takes only the first three components: watch key, city name and position.
        val (watchKey, cityName, position) = liveStatistic
        // The safe cast gives null for non-live feeds. The position then falls back to the
        // statistic's position: a non-live feed at position 4 is opened with 4.
        val liveFeed = baseFeed as? LiveFeed

        WatchesPagerManager.getInstance().setFeeds(watchKey, liveFeedList)
        WatchesListLoadMoreManager.putParams(watchKey, WatchesChannelParams(params, isRequesting))
        // The from tag is "squarechannel_" plus the city name, so a city named "X" gives
        // "squarechannel_X".
        KotlinHelper.jumpToFeed(baseFeed, context, "squarechannel_" + cityName, watchKey, liveFeed?.positionInList ?: position, "", "local")
        EventAgentWrapper.onLiveTabClick(context, position, watchKey)
        // Only feeds with type 1 are recorded as watched; other types are opened without a record.
        if (baseFeed.type == 1) {
            WatchEventHelper.getInstance().recordWatch(baseFeed)
        }
    }

    override fun openWatchHistory(context: Context) {
        context.startActivity(Intent(context, MyWatchHistoryActivity::class.java))
        // The event is logged with the app context from AppEnvLite, not the context passed in.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "room_watch_event", "from", "首页--我看过的")
    }

    override fun openSearch(context: Context) {
        context.startActivity(Intent(context, SearchActivity::class.java))
    }

    override fun getCityIconBean(): CityIconManager.CityIconBean {
        return ExploreTagContainerFragment.getCity()
    }

    override fun openH5Page(context: Context) {
        // Opens the rank page at pRankUrl with its top bar hidden.
        val inner = H5Inner.create(H5UrlConstants.pRankUrl)
        inner.setShowTopBar(false)
        inner.start()
    }

    override fun dismissPendant(force: Boolean) {
        PendantManager.getInstance().checkPendant(false)
    }

    override fun dismissUrgentActivity(force: Boolean) {
        UrgentActivityManager.getInstance().showUrgentActivity(null, false)
    }

    override fun handleUrgentPush(pushUrgentBean: PushUrgentBean) {
        // A selfId of "auto_push_id" marks the auto-invite pendant: the click goes to
        // AutoInviteLiveData and is logged. Any other id is cleared from UrgentActivityManager.
        if ("auto_push_id" == pushUrgentBean.selfId) {
            AutoInviteLiveData.onPendantClick()
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "label_click", "type", "pk_invite_pendant")
        } else {
            UrgentActivityManager.getInstance().clearUrgent(pushUrgentBean.selfId)
        }
    }

    override fun createRedpackageFlyView(parent: ViewGroup, visibleChangeListener: VisibleChangeListener): View {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated with attachToRoot false and then added by hand below. This way the inflated
        // view itself is returned and attached exactly once.
        val flyView = inflater.inflate(R.layout.view_world_redpackage_fly, parent, false)
        // The visibility listener is hooked only when the layout's root is a
        // WorldRedpackageFlyView.
        if (flyView is WorldRedpackageFlyView) {
            flyView.setOnVisibleChangeListener {
                invokeVisibleChange(visibleChangeListener)
            }
        }
        parent.addView(flyView)
        return flyView
    }

    override fun getCategoryBeans2(): List<TitleCategoryBean> {
        return ExploreTagManager.getCategoryBeans()
    }

    /**
     * Returns true only for a fly view with at least one packet in flight. Zero packets, or any
     * other view type, gives false.
     */
    override fun hasFlyingRedpackages(view: View): Boolean {
        if (view is WorldRedpackageFlyView) {
            val count = view.countFlyingRedpackages()
            return count > 0
        }
        return false
    }

    override fun init() {
        ExploreTagManager.init()
    }

    override fun dismissMapOptionMenu() {

        MapOptionMenu.dismiss()
    }

    override fun stopFlyAnimation(view: View) {
        if (view is WorldRedpackageFlyView) {
            view.stopFly()
        }
    }

    override fun isLoggedIn(): Boolean {
        return UserUtilsLite.isLogin()
    }

    override fun getUid(): String {
        return UserUtilsLite.getUserId()
    }

    /**
     * May return null, unlike getUid.
     */
    override fun getUserKey(): String? {
        return UserUtilsLite.userKey()
    }

    override fun jumpToLogin(context: Context) {
        // Callers must pass an Activity. Any other non-null Context makes the cast throw
        // ClassCastException.
        ActivityJumpUtils.jumpLoginActivity(context as Activity?)
    }
}
