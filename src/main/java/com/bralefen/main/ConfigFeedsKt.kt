/*
 * Installs click, ad-report and navigation callbacks into the home, feed, staggered-feed, tangram,
 * voice-control and linear-feed factory hooks, and supplies the top-level functions those
 * callbacks route to. configFeeds does its setup once per process, guarded by a private flag; the
 * other functions are plain helpers that can also be called directly. Opening a live room or the
 * dispatch channel stores the feed list in WatchesPagerManager and load-more params in
 * WatchesListLoadMoreManager under a tag string, and the same tag is handed to the jump so the
 * opened screen can look both up. Ad reporting goes through AdReportManager.
 */
@file:JvmName("ConfigFeedsKt")

package com.bralefen.main

import android.content.Context
import android.os.Bundle
import com.bralefen.advertmanager.AdReportManager
import com.bralefen.base.BaseApplication
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.DispatchChannelInfo
import com.bralefen.detail.WatchesChannelParams
import com.bralefen.detail.WatchesListActivity
import com.bralefen.detail.WatchesListLoadMoreManager
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.feedAction
import com.bralefen.feeds.mvvm.LinearDeleteListenerFactory
import com.bralefen.feeds.mvvm.LinearImageListenerFactory
import com.bralefen.feeds.mvvm.LinearLiveListenerFactory
import com.bralefen.feeds.mvvm.LinearReplayListenerFactory
import com.bralefen.feeds.mvvm.LinearTextFactory
import com.bralefen.feeds.mvvm.LinearVideoListenerFactory
import com.bralefen.feeds.mvvm.LinearVoiceFactory
import com.bralefen.feeds.mvvm.LinearVoteFactory
import com.bralefen.feeds.mvvm.LinearWebListenerFactory
import com.bralefen.home.InjectHelper
import com.bralefen.home.classify.StaggeredFeedStatistic
import com.bralefen.home.classify.staggeredFeed
import com.bralefen.hot.tangram.InjectHelper as HInjectHelper
import com.bralefen.hot.tangram.TangramInterface
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.main.feed.linear.impl.getImageImpl
import com.bralefen.main.feed.linear.impl.getLiveListener
import com.bralefen.main.feed.linear.impl.getOriginDeleteImpl
import com.bralefen.main.feed.linear.impl.getReplayImpl
import com.bralefen.main.feed.linear.impl.getTextImpl
import com.bralefen.main.feed.linear.impl.getVideoImpl
import com.bralefen.main.feed.linear.impl.getVoiceImpl
import com.bralefen.main.feed.linear.impl.getVoteImpl
import com.bralefen.main.feed.linear.impl.getWebImpl
import com.bralefen.manager.EventBusManager
import com.bralefen.minisizewatch.MinisizeWatchInfo
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.newimchat.newsyahello.VoiceControls
import com.bralefen.newimchat.newsyahello.registerVoiceControls
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.StaggeredFeedPresenter
import com.bralefen.staggeredfeed.toStaggeredLive
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpKt
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.StringUtils
import com.bralefen.video.utils.VideoUtil
import com.kailin.yohoo.R
import java.util.HashMap

private var configFeeds = false
/**
 * Later calls return at once because of the flag, so every registration below runs at most once.
 */
fun configFeeds(){
    if(configFeeds){
        return
    }
    // The flag is set before any registration runs, so a second call returns immediately even if
    // this first one threw partway through.
    configFeeds = true
    // 首页配置
    InjectHelper.setHomeInterface(HomeInterfaceImpl)


    // feeds配置
    feedAction {
        banner {
            setBannerItemClick { view, bannerItem, position ->
                if (!bannerItem.adParam.isNullOrEmpty()) {
                    // Reached only when adParam is non-empty; unlike reportCardAd, the user key is
                    // passed without checking login first.
                    AdReportManager.getInstance().report(
                        bannerItem.pageName, position,
                        UserUtilsLite.userKey(),
                        bannerItem.adParam
                    )
                }

                // Runs for every banner click, whether or not it was reported as an ad, opening
                // the item's target through JumpUtils.H5Inner.
                JumpUtils.H5Inner.create(bannerItem.target)
                    .jump(view.context)
            }
        }
        tilesView {
            // Logs the tile's page first, then prefers the attached baseFeed; the target link is
            // used only when no feed is attached and target is non-empty, otherwise the click ends
            // after the event.
            setBannerClickListener { view, item, position, tag, sign ->
                EventAgentWrapper.onEvent(
                    AppEnvLite.getContext(),
                    "Porcelain_tile_position",
                    "type", item.page
                )
                if(item.baseFeed != null){
                    KotlinHelper.openFeed(tag, sign, item.baseFeed, view.context, "tiles_loop", "", -1, "channel", -1)
                }else if (item.target?.isNotEmpty() == true){
                    // 无页内跳转，根据外链跳转
                    JumpUtils.H5Inner.create(item.target)
                        .jump(view.context)
                }
            }
        }
        feedGridView {
            // Cover updates are ignored, and the not-like option is offered only while the user is
            // logged in.
            setOnCoverViewUpdate {  }
            setCanShowNotLike { UserUtilsLite.isLogin() }
        }
    }


    // feeds-classify配置
    staggeredFeed(getFeedCardOffset()) {
        // staggeredFeed receives the pixel offset from getFeedCardOffset, read once here; clicks
        // are forwarded to onStaggeredFeedClick.
        setFeedClick { context, feed, feedInPage, statistic, params, useNameSource ->
            onStaggeredFeedClick(context, feed, feedInPage, statistic, params, useNameSource)
        }
        setCardAdShow { info, position, pageName ->
            reportCardAd(info, position, pageName)
        }
        // Only the target and context arguments are used; the other three callback values are
        // ignored.
        setStaggeredTargetClick { _, _, target, _, context ->
            JumpUtils.H5Inner.create(target)
                .jump(context)
        }
        setFeedDisplay(getFeedDisplayHandler())
        setFocusVideoPlay { context, video, rankName, offset, videoList, from, useNameSource ->
            VideoUtil.play(context, video, rankName, offset, videoList, from, useNameSource)
        }
        // getFeedDetailHandler is called on each detail request rather than once at setup.
        setFeedDetail { context, feed, feedId, position ->
            getFeedDetailHandler().jump2Detail(context, feed, feedId, position)
        }
    }

    // 注册实现
    HInjectHelper.tangramInterface = object :TangramInterface{
        override fun onFeedClick(feed: BaseFeed, context: Context) {
            // Opens the feed with empty strings and -1 for every source and position argument.
            KotlinHelper.openFeed("", "", feed, context, "", "", -1, "", -1)
        }

        override fun reportAd(adParams: String, pageName: String?) {
            // Always reports position 0 and does not check adParams for emptiness, unlike the
            // banner path.
            AdReportManager.getInstance().report(
                pageName, 0,
                UserUtilsLite.userKey(), adParams
            )
        }

        override fun openH5(action: String, context: Context) {
            JumpUtils.H5Inner.create(action)
                .jump(context)
        }

        override fun openWatches(
            feed: LiveFeed,
            feedList: List<LiveFeed>,
            qid: String?,
            tag: String?,
            position: Int,
            context: Context,
            transType: String?
        ) {
            // Stores the whole list under tag before the jump so the opened room can read it back
            // by that tag.
            WatchesPagerManager.getInstance().setFeeds(tag, feedList)
            // Finds the clicked feed's index by relateid and writes it into the passed feed; if no
            // match (-1), positionInList keeps its old value. E.g. list [a, b, c] with feed
            // matching b sets positionInList to 1.
            feedList.indexOfFirst { it.relateid == feed.relateid }.takeIf { it >= 0 }?.let {
                feed.positionInList = it
            }
            // from is "squarechannel_" + qid, which in Kotlin becomes "squarechannel_null" when
            // qid is null.
            ActivityJumpKt.jumpToLive(
                context,
                feed,
                "squarechannel_" + qid,
                tag,
                position,
                true,
                "channel",
                "",
                Bundle().apply {
                    // Tangram always sets this flag to true, whereas jumpToFocusFeed sets it only
                    // for the jingxuan tag.
                    this.putBoolean("key_reveive_invite", true)
                },
                transType,
                "",
                feed.positionInList
            )
        }
    }

    // 【直播详情】语音控制
    registerVoiceControls{
        // Evaluated each time the controls are requested, so sending voice is disabled with a
        // message while WatchesListActivity.sActive is true and allowed with no message otherwise.
        if (WatchesListActivity.sActive) {
            VoiceControls(false, "直播间内不可发语音哦")
        } else {
            VoiceControls(true, null)
        }
    }

    // Each linear feed factory receives its implementation as a function reference.
    LinearLiveListenerFactory.register(::getLiveListener)
    LinearReplayListenerFactory.register(::getReplayImpl)
    LinearVideoListenerFactory.register(::getVideoImpl)
    LinearImageListenerFactory.register(::getImageImpl)
    LinearWebListenerFactory.register(::getWebImpl)
    LinearDeleteListenerFactory.register(::getOriginDeleteImpl)
    LinearReplayListenerFactory.register(::getReplayImpl)
    LinearVoteFactory.register(::getVoteImpl)
    LinearTextFactory.register(::getTextImpl)
    LinearVoiceFactory.register(::getVoiceImpl)

}

/**
 * Builds a DispatchChannelInfo from the click, prefixing from with "squarechannel_", and takes the
 * context from the clicked view.
 */
fun onDispatchChannelClick(clickInfo: StaggeredFeedPresenter.ClickDispatchChannelFeedInfo){
    val context = clickInfo.view.context
    val info = DispatchChannelInfo(
        clickInfo.name,
        clickInfo.title,
        clickInfo.position,
        from = "squarechannel_" + clickInfo.from
    )
    // dispatchFeeds is set after construction and before startDispatchChannel reads it for its
    // bounds check.
    info.apply {
        dispatchFeeds = clickInfo.liveList
    }
    startDispatchChannel(context, info)
}

/**
 * Exact string match; startDispatchChannel-style tags such as "dispatch_channel_x" never match.
 */
fun isJingxuanTag(tag: String) = tag == "tag_jingxuan"

fun jumpToFocusFeed(
    focusInfo: BaseFocusFeed,
    from: String,
    tag: String,
    position: Int,
    feedInPage: List<BaseFeed>,
    context: Context,
    transType: String?,
    secondSource: String,
    subPosition: Int
) {
    // Feeds are stored under tag for every focus feed, including when the else branch opens a
    // non-live feed.
    WatchesPagerManager.getInstance().setFeeds(tag, feedInPage)
    // Live feeds open the room directly; any other BaseFocusFeed goes through
    // KotlinHelper.openFeed, which is the only path that uses subPosition.
    if (focusInfo is LiveFeed) {
        ActivityJumpKt.jumpToLive(
            context,
            focusInfo,
            from,
            tag,
            position,
            true,
            "channel",
            "",
            Bundle().apply {
                // True only when tag equals "tag_jingxuan".
                this.putBoolean("key_reveive_invite", isJingxuanTag(tag))
            },
            transType,
            secondSource,
            focusInfo.positionInList
        )

        // Logged only for live feeds, after the jump call.
        EventAgentWrapper.onEvent(
            AppEnvLite.getContext(),
            "room_watch_event",
            "from", "首页-热门"
        )
    } else {
        KotlinHelper.openFeed(
            "",
            "",
            focusInfo,
            context,
            from,
            tag,
            position,
            "channel",
            subPosition
        )
    }
}

fun startDispatchChannel(
    context: Context,
    jumpInfo: DispatchChannelInfo,
){
    // Destructuring binds by component order, so these names take DispatchChannelInfo's first six
    // components; dispatchFeeds and from are read separately.
    val (name, title, position, firstPos, offset, useNameSource) = jumpInfo
    val dispatchFeeds = jumpInfo.dispatchFeeds
    // An out-of-range position (negative, or at least the list size, which includes any empty
    // list) makes the call a no-op: no log, nothing stored, no activity. E.g. 3 feeds with
    // position 3 does nothing.
    if (position >= 0 && position < dispatchFeeds.size) {
        val focusInfo = dispatchFeeds[position]
        // add log
        reportLiveTabClick(context, -1, name, focusInfo.tjdot)

        // start page
        val tag = "dispatch_channel_" + name
        // from is taken as stored in the info, which onDispatchChannelClick has already prefixed
        // with "squarechannel_".
        val from = jumpInfo.from
        // The request uses from "ft" regardless of the jump's from value.
        val getLiveParams =
            GetLiveParams(name, "", offset, from = "ft")
        // The initial list for the use-case params is every dispatch feed converted with
        // toStaggeredLive.
        val params = GetStaggeredLivesUseCaseParams(
            getLiveParams,
            dispatchFeeds.map { toStaggeredLive(it) }
        )
        val listManagerParams = WatchesChannelParams(
            params = params,
            useNameSource = useNameSource
        )
        val jumpIntent = WatchesListActivity.WatchIntent().apply {
            // A null image becomes an empty background via nullToEmpty.
            setBackground(StringUtils.nullToEmpty(focusInfo.image))
            setPosition(position)
            setTag(tag)
            setTagPosition(-1)
            setFrom(from)
            setJumpMain(0)
            setChatBean("")
            setTransType("")
            setFocusFeed(focusInfo)
            setDispatchChannelInfo(jumpInfo)
        }
        val intent = jumpIntent.toIntent(context)
        intent.putExtra("subtag", "channel")
        // Both stores are filled under tag before startActivity, so the launched activity can read
        // them by the tag set on the intent.
        WatchesPagerManager.getInstance().setFeeds(tag, dispatchFeeds)
        WatchesListLoadMoreManager.putParams(tag, listManagerParams)
        // A MinisizeWatchInfo with state 0 is posted on the event bus just before the activity
        // starts.
        val info = MinisizeWatchInfo().apply {
            state = 0
        }
        EventBusManager.getInstance().bus.post(info)
        context.startActivity(intent)
    }
}

/**
 * Sends live_tab_click with tag, the index as text (startDispatchChannel passes -1) and tjdot.
 */
fun reportLiveTabClick(context: Context?, index: Int, rankName: String, tjdot: String) {
    val map = HashMap<String, String>()
    map["tag"] = rankName
    map["position"] = index.toString()
    map["tjdot"] = tjdot
    EventAgentWrapper.onEvent(context, "live_tab_click", map)
}

fun onStaggeredFeedClick(
    context: Context,
    feed: BaseFeed,
    feedInPage: List<BaseFeed>,
    statistic: StaggeredFeedStatistic,
    getStaggeredLivesUseCaseParams: GetStaggeredLivesUseCaseParams,
    useNameSource:Boolean
) {
    // Feeds that are not BaseFocusFeed end the click here, with no jump and no params stored.
    val focusFeed = feed as? BaseFocusFeed ?: return
    val author = statistic.source
    val category = statistic.category
    val subPosition = statistic.subPosition
    val tag = statistic.tag
    val from = statistic.from
    val position = statistic.position
    val isJump = statistic.isJump

    // statistic.source is passed as transType and category.title as secondSource; from gets the
    // "squarechannel_" prefix.
    jumpToFocusFeed(focusFeed, "squarechannel_$from", tag, position, feedInPage, context, author, category.title, subPosition)
    // Load-more params are stored under tag after the jump call returns, unlike
    // startDispatchChannel, which stores them before starting the activity.
    WatchesListLoadMoreManager.putParams(tag,
        WatchesChannelParams(
            params = getStaggeredLivesUseCaseParams,
            useNameSource = useNameSource
        )
    )
    // The tag-banner event is sent only when the statistic marks the click as a jump.
    if (isJump) {
        EventAgentWrapper.onTagBannerItemClick(context)
    }

}

fun getFeedCardOffset(): Int {
    // Uses the application context's resources, so the value does not depend on the calling
    // screen.
    val res = BaseApplication.getContext().resources

    return res.getDimensionPixelOffset(R.dimen.va)
}

/**
 * Skips null info and negative positions; reports only when both target and ad_param are
 * non-empty, passing a null user key when not logged in.
 */
fun reportCardAd(info: CardInfo?, position: Int, pageName: String){
    if (info == null || position < 0) {
        return
    }
    if (!info.target.isNullOrEmpty() && !info.ad_param.isNullOrEmpty()) {
        val userKey = if (UserUtilsLite.isLogin()) UserUtilsLite.userKey() else null
        AdReportManager.getInstance().report(pageName, position, userKey, info.ad_param)
    }
}
