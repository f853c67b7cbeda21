package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

/**
 * A paging source for the watch list.
 */
interface WatchesListLoadMore {

    fun hasMore(): Boolean

    /**
     * Where the next page starts (the offset the server gave with the last page).
     */
    fun getCursor(): String?

    /**
     * The callback gets either a Failure or the next page of feeds.
     */
    fun loadMore(callback: (Either<Failure, List<LiveFeed>>) -> Unit)

}
