package com.bralefen.staggeredfeed

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.TilesFeeds
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.topic.model.category.CategoryBean
import com.bralefen.topic.model.category.FeedsSetting

/**
 * A page of a category's feed: the request, the rows already shown (their feeds are not shown
 * twice) and the category's settings from its first page.
 */
data class GetStaggeredLivesUseCaseParams(
    val liveParams: GetLiveParams,
    val items: List<StaggeredFeedItem>,
    val feedsSetting: FeedsSetting? = null
)

/**
 * The rows of one page, each with the feed it shows (null for rows of no single feed), the
 * offset of the next page and whether there is one.
 */
class FeedListWrapper(
    val feeds: List<Pair<StaggeredFeedItem, BaseFeed?>>,
    val offset: String?,
    val hasMore: Boolean
)

class GetStaggeredLivesResult(val feedListWrapper: FeedListWrapper, val feedsSetting: FeedsSetting?)

/**
 * Loads a page of a category's feed and turns its feeds into rows of the two-column feed: lives
 * into cells, tile lists into the tiles carousel, dispatch channels into their row; other kinds
 * have no row here.
 */
class GetStaggeredLivesUseCase(private val service: GetService<GetLiveParams, CategoryBean>) :
    UseCase<GetStaggeredLivesResult, GetStaggeredLivesUseCaseParams>() {

    override fun run(params: GetStaggeredLivesUseCaseParams, onResult: (Either<Failure, GetStaggeredLivesResult>) -> Unit) {
        val shown = params.items.mapNotNull { (it as? BaseFeedItem)?.relatedId }.toSet()
        service.get(params.liveParams, onResult) { bean ->
            val rows = bean.feeds
                .filter { it !is LiveFeed || it.relateid !in shown }
                .mapNotNull { feed -> feed.toFeedItem()?.let { Pair(it, feed) } }
            GetStaggeredLivesResult(FeedListWrapper(rows, bean.offset, bean.more), bean.feedsSetting ?: params.feedsSetting)
        }
    }
}

/**
 * The row a feed shows as, or null when the two-column feed has none for its kind.
 */
fun BaseFeed.toFeedItem(): StaggeredFeedItem? = when (this) {
    is LiveFeed -> toStaggeredLive(this)
    is TilesFeeds -> TilesFeedItem(tilesInnerFeeds).takeIf { it.isNotEmpty() }
    is DispatchChannelFeed -> StaggeredDispatchChannelFeed(this, emptyList())
    else -> null
}

/**
 * A live as a cell: its cover, heat, author, corner marks and place.
 */
fun toStaggeredLive(live: LiveFeed): BaseFeedItem = with(live) {
    val author = author
    BaseFeedItem(
        relatedId = relateid.orEmpty(),
        coverImage = image.orEmpty(),
        corner_full = corner_full.orEmpty(),
        heatCount = watches,
        authorName = author?.nickname.orEmpty(),
        cornerImage = corner_small.orEmpty(),
        cornerText = live_cate.orEmpty(),
        title = title.orEmpty(),
        rtop = rtop.orEmpty(),
        width = width,
        height = height,
        authorId = author?.uid.orEmpty(),
        roomID = relateid.orEmpty(),
        tjdot = tjdot,
        location = location.orEmpty(),
        school = school.orEmpty(),
        subtitle = subtitle.orEmpty()
    )
}
