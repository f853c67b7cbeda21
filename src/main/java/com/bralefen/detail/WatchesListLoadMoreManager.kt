/*
 * Keeps a process-wide map from a tag to list load-more parameters, and builds the paging object
 * that matches each parameter subtype. Callers store parameters under a tag, look them up later,
 * and pass them to createLoadMore. removeParams drops an entry.
 */
package com.bralefen.detail

import com.bralefen.utils.LivingLog

object WatchesListLoadMoreManager {

    /**
     * Keys are nullable, so lookups and removals accept null, while putParams accepts only
     * non-null tags.
     */
    private val paramsByTag = HashMap<String?, WatchesListLoadMoreParams>()

    fun removeParams(tag: String?) {
        paramsByTag.remove(tag)
    }

    fun createLoadMore(params: WatchesListLoadMoreParams?): WatchesListLoadMore? {
        LivingLog.debug("WatchesListLoadMoreManager", "getLoadMore $params")
        if (params == null) {
            return null
        }
        // The when has no else branch, so the compiler requires these five cases to cover every
        // subtype of WatchesListLoadMoreParams.
        return when (params) {
            is WatchesHotParams -> HotLoadMore(params)
            is WatchesChannelParams -> ChannelLoadMore(params)
            is WatchesPkParams -> PkLoadMore(params)
            is GuessLikeParams->GuessLikeLoadMore(params)
            is FollowGuessLikeParams -> FollowGuessLikeLoadMore(params)
        }
    }

    fun getParams(tag: String?): WatchesListLoadMoreParams? {
        return paramsByTag[tag]
    }

    fun putParams(tag: String, otherParams: WatchesListLoadMoreParams) {
        // A second put under the same tag replaces the earlier parameters.
        paramsByTag[tag] = otherParams
    }

}
