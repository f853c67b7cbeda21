package com.bralefen.home.classify

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.InjectHelper
import com.bralefen.staggeredfeed.StaggeredFeedPresenter
import com.bralefen.utils.JumpUtils
import org.json.JSONObject

/**
 * Configures what the category pages' feeds do on a click (configFeeds):
 * `staggeredFeed(cardOffset) { setFeedClick { ... } ... }`. The handlers set here answer every
 * category page's presenter from then on.
 */
fun staggeredFeed(cardOffset: Int, block: StaggeredFeedBuilder.() -> Unit) {
    InjectHelper.staggeredFeedListenerFactory = StaggeredFeedBuilder(cardOffset).apply(block)
}

class StaggeredFeedBuilder(
    /** The card banner row's side offset on the category pages. */
    val cardOffset: Int
) : InjectHelper.StaggeredFeedListenerFactory {

    private var feedClick: ((Context, BaseFeed, List<BaseFeed>, StaggeredFeedStatistic, GetStaggeredLivesUseCaseParams, Boolean) -> Unit)? = null
    private var cardAdShow: ((CardInfo?, Int, String) -> Unit)? = null
    private var targetClick: ((FeedCategory, Int, String, Int, Context) -> Unit)? = null

    /** A feed tapped: (context, feed, the page's feeds, where it sits, the page's paging params, useNameSource). */
    fun setFeedClick(click: (Context, BaseFeed, List<BaseFeed>, StaggeredFeedStatistic, GetStaggeredLivesUseCaseParams, Boolean) -> Unit) {
        feedClick = click
    }

    /** A card of a card banner reported as an ad: (card, position, page name). */
    fun setCardAdShow(show: (CardInfo?, Int, String) -> Unit) {
        cardAdShow = show
    }

    /** An activity row tapped: (sub-category, its tab, target url, position, context). */
    fun setStaggeredTargetClick(click: (FeedCategory, Int, String, Int, Context) -> Unit) {
        targetClick = click
    }

    /*
     * The three below are kept for the pages that show such feeds; the category pages read none
     * of them yet: their two-column feed shows lives only (toFeedItem), and reportFeedShow builds
     * its report without handing it on.
     */
    private var feedDisplay: FeedDisplayHandler? = null
    private var focusVideoPlay: ((Context, BaseFeed, String, String, List<BaseFeed>, String, Boolean) -> Unit)? = null
    private var feedDetail: ((Context, BaseFeed, String, Int) -> Unit)? = null

    /** Where a shown feed's report goes. */
    fun setFeedDisplay(handler: FeedDisplayHandler) {
        feedDisplay = handler
    }

    /** A video feed tapped: (context, video, category, next page's offset, the page's videos, from, useNameSource). */
    fun setFocusVideoPlay(play: (Context, BaseFeed, String, String, List<BaseFeed>, String, Boolean) -> Unit) {
        focusVideoPlay = play
    }

    /** A post's detail asked for: (context, post, its id, position). */
    fun setFeedDetail(detail: (Context, BaseFeed, String, Int) -> Unit) {
        feedDetail = detail
    }

    override fun create(context: Context): StaggeredFeedPresenter.Listener = object : StaggeredFeedPresenter.Listener {
        override fun onFeedCategoryClick(feedCategory: FeedCategory, index: Int, title: String, position: Int, context: Context) {
            targetClick?.invoke(feedCategory, index, title, position, context)
        }

        override fun onDispatchChannelClick(dispatchChannelInfo: StaggeredFeedPresenter.ClickDispatchChannelFeedInfo) {
            com.bralefen.main.onDispatchChannelClick(dispatchChannelInfo)
        }

        override fun onFeedClick(context: Context, feed: BaseFocusFeed, uid: String, name: String, feeds: List<BaseFeed>, reqid: String, toactive: Boolean) {
        }

        override fun onLoadMoreRequested(
            cursor: String?, feedCategory: FeedCategory, position: Int, index: Int, feeds: List<BaseFeed>, feed: BaseFeed,
            uid: String, name: String, index2: Int, context: Context, toactive: Boolean,
            feedParams: GetStaggeredLivesUseCaseParams, reqid: Boolean
        ) {
            // cursor is the page's source, position its sub-category tab, index the feed's row,
            // uid and name the list tag and "from"; toactive tells a tag-banner page.
            val statistic = StaggeredFeedStatistic(cursor, feedCategory, position, uid, name, index, toactive)
            feedClick?.invoke(context, feed, feeds, statistic, feedParams, feedCategory.name_source.isNotEmpty())
        }

        override fun onCardClick(cardInfo: CardInfo?, position: Int, from: String) {
            // A tapped card is reported as its banner's ads are, then opens its target.
            cardAdShow?.invoke(cardInfo, position, from)
            val target = cardInfo?.target
            if (!target.isNullOrEmpty()) {
                JumpUtils.H5Inner.create(target).start()
            }
        }
    }
}

/** Takes the report of a feed shown on a page (anchor_id, live_id, rank_num...). */
fun interface FeedDisplayHandler {
    fun onFeedShow(report: JSONObject)
}

/** Opens a post's detail page. */
fun interface FeedDetailHandler {
    fun jump2Detail(context: Context, feed: BaseFeed, feedId: String, position: Int)
}
