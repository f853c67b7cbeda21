/*
 * Feed list view model that removes an item from its current list when a BaseFeed event arrives,
 * matching items by relateid.
 */
package com.bralefen.feeds.mvvm

import android.app.Application
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.feeds.IGetFeed
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel

abstract class LinearFeedViewModel<S: IGetFeed>(application: Application) :
    RlwViewModel<S>(application) {
    var relateId : String? = null
    private fun removeFeed(feed:BaseFeed){
        // toMutableList makes a copy, so the removal below leaves currentList() unchanged until
        // submitList.
        val list = currentList().toMutableList()
        // Only the first item whose base feed relateid equals the event's is removed; a null
        // anywhere along the chain compares as null.
        val index = list.indexOfFirst{
            it.getFeed()?.getBaseFeed()?.relateid == feed.relateid
        }
        if (index > -1){
            list.removeAt(index)
            // Keeps the earlier hasMore flag, or false if no page list has been posted yet.
            val hasPaginator = pageListLiveData().value?.hasMore() ?: false
            pageListLiveData().value = PageList(list, hasPaginator, PageListType.DIFF, currentList())
            submitList(list)
        }
    }
    /**
     * Open so subclasses can handle other event types; here anything that is not a BaseFeed is
     * ignored.
     */
    open fun onFeedEvent(feed: Any?){
        if (feed is BaseFeed){
            removeFeed(feed)
        }
    }
}
