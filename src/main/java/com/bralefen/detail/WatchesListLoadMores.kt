/*
 * Turns each kind of saved list params into a pager over the server's channel feed. Each subclass
 * only maps its params to a channel name, banner, starting cursor and name source.
 * ChannelPageLoadMore keeps the cursor and the more flag, and each loaded page replaces both.
 */
package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.network.service.live.GetLiveServiceImpl

/**
 * Pages a channel's rooms from the server's channel feed, from the cursor the list stopped at;
 * each page moves the cursor on and says whether another follows.
 */
open class ChannelPageLoadMore(
    private val name: String,
    private val banner: String,
    private var cursor: String?,
    private val nameSource: String = ""
) : WatchesListLoadMore {

    /**
     * Starts true, so hasMore() allows the first load before any page has answered.
     */
    private var more = true

    override fun hasMore(): Boolean = more

    override fun getCursor(): String? = cursor

    override fun loadMore(callback: (Either<Failure, List<LiveFeed>>) -> Unit) {
        // A null cursor goes out as an empty offset.
        val params = GetLiveParams(name, banner, cursor.orEmpty(), name_source = nameSource)
        // The last lambda maps the response bean to the list the callback gets. It also stores the
        // bean's offset and more flag, so the next call starts where this page ended.
        GetLiveServiceImpl().get(params, callback) { bean ->
            cursor = bean.offset
            more = bean.more
            // Only LiveFeed entries reach the callback; other feed kinds in the page are dropped.
            bean.feeds.filterIsInstance<LiveFeed>()
        }
    }

    override fun toString(): String = "${javaClass.simpleName}(name=$name, cursor=$cursor, more=$more)"
}

/**
 * The hot channel is asked with an empty banner.
 */
class HotLoadMore(params: WatchesHotParams) :
    ChannelPageLoadMore(params.params.hotName, "", params.cursor)

class ChannelLoadMore(params: WatchesChannelParams) : ChannelPageLoadMore(
    params.params.liveParams.name,
    params.params.liveParams.banner,
    params.cursor,
    if (params.useNameSource) params.params.liveParams.name else params.params.liveParams.name_source
)

/**
 * A null pkParams gives an empty name and banner and a null cursor. The cursor is read from
 * liveParams.offset directly, not from params.cursor.
 */
class PkLoadMore(params: WatchesPkParams) : ChannelPageLoadMore(
    params.pkParams?.liveParams?.name.orEmpty(),
    params.pkParams?.liveParams?.banner.orEmpty(),
    params.pkParams?.liveParams?.offset
)

class GuessLikeLoadMore(params: GuessLikeParams) :
    ChannelPageLoadMore(params.liveParams.name, params.liveParams.banner, params.cursor)

class FollowGuessLikeLoadMore(params: FollowGuessLikeParams) :
    ChannelPageLoadMore(params.liveParams.name, params.liveParams.banner, params.cursor)
