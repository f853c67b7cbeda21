/*
 * Adapter for the nearby party-room list, backed by one flat list of PartyRoomLiveFeed.
 * refreshData replaces that list and puts a location-permission prompt at its head when the
 * permission is missing; appendData adds the next page after dropping rooms whose relateid is
 * already shown or repeated in the page. getDataItemViewType gives each item one of two type
 * codes, and the create and bind methods switch on the same codes to build either a permission
 * view or a room item view. Both item kinds report user actions to the Listener passed in.
 */
package com.bralefen.main.nearby.partyroom

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.bralefen.base.permission.PermissionManager
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.nearby.NearbyPermissionRequest
import com.bralefen.main.nearby.partyroom.bean.NearbyPartyRoomResultBean
import com.bralefen.main.nearby.partyroom.bean.PartyRoomLiveFeed

class NearbyPartyRoomAdapter(
    context: Context,
    loadingClickListener: AdapterLoadingView.Listener?,
    linearFeedListener: Listener
) :
    RecyclerListViewWrapper.RefreshAdapter<NearbyPartyRoomResultBean, NearbyPartyRoomResultBean>(
        loadingClickListener,
        context
    ) {

    private val feedListener = linearFeedListener

    /**
     * Indices here are adapter data positions; when present, the permission prompt sits at index
     * 0.
     */
    var feeds: ArrayList<PartyRoomLiveFeed> = ArrayList()
        private set
    private val permissionManager = PermissionManager()

    /**
     * 去除与已有数据重复的房间
     */
    private fun removeDuplicates(list: ArrayList<PartyRoomLiveFeed>) {
        // The set is seeded only with relateids of party-room items already shown. Example: feeds
        // hold A and B and the incoming list is A, C, C; A is removed, C is kept and recorded, and
        // the second C is removed, leaving [C]. Items with an empty relateid are always kept.
        val feedHashSet = HashSet<String>()
        for (liveFeed in feeds) {
            if (liveFeed.isPartyRoomBean() && !TextUtils.isEmpty(liveFeed.relateid)) {
                feedHashSet.add(liveFeed.relateid ?: continue)
            }
        }
        list.iterator().apply {
            while (hasNext()) {
                val feed: BaseFeed = next()
                if (TextUtils.isEmpty(feed.relateid)) {
                    continue
                }
                if (feedHashSet.contains(feed.relateid)) {
                    // Iterator removal mutates the result bean's own list while walking it without
                    // a ConcurrentModificationException.
                    remove()
                } else {
                    feedHashSet.add(feed.relateid ?: continue)
                }
            }
        }
    }

    fun getFeed(position: Int): PartyRoomLiveFeed? {
        return if (position in feeds.indices) {
            feeds[position]
        } else {
            null
        }
    }

    /**
     * A null or empty page returns before any notification, so the list stays as it was.
     */
    override fun appendData(result: NearbyPartyRoomResultBean?) {
        val valueAdd = result ?: return
        val feedList = valueAdd.partyRoomFeeds
        if (feedList.isNullOrEmpty()) {
            return
        }
        val oldCount = feeds.size
        removeDuplicates(valueAdd.partyRoomFeeds!!)
        for (feed in valueAdd.partyRoomFeeds!!) {
            feeds.add(feed)
        }
        // Counts only items that survived deduplication: with oldCount 5 and 3 of 4 kept, this
        // notifies inserted(5, 3).
        notifyItemRangeInserted(oldCount, feeds.size - oldCount)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun refreshData(result: NearbyPartyRoomResultBean?) {
        // A null or empty result clears everything, including any permission prompt.
        val nonNull = result ?: run {
            feeds.clear()
            notifyDataSetChanged()
            return
        }
        val feedList = nonNull.partyRoomFeeds
        if (feedList.isNullOrEmpty()) {
            feeds.clear()
            notifyDataSetChanged()
            return
        }
        // Refresh does not deduplicate; rooms are copied in the order received.
        feeds.clear()

        // 权限请求
        if (!permissionManager.hasLocationPermission(mContext)) {
            //获取位置权限
            val permissionRequest = PartyRoomLiveFeed.fromPermissionRequest(NearbyPermissionRequest())
            feeds.add(permissionRequest)
        }
        for (feed in nonNull.partyRoomFeeds!!) {
            feeds.add(feed)
        }
        notifyDataSetChanged()
    }

    override fun getDataCount(): Int {
        return feeds.size
    }

    override fun getDataItemViewType(position: Int): Int {
        // Out-of-range positions and feeds of neither kind get Integer.MAX_VALUE.
        val feed = getFeed(position) ?: return Integer.MAX_VALUE
        var feedType = Integer.MAX_VALUE
        if (feed.isPartyRoomBean()) {
            // These type codes must stay identical in getDataItemViewType, onBindDataViewHolder and onCreateDataViewHolder.
            feedType = 2147483644
        } else if (feed.isPermissionRequest()) {
            feedType = 2147483642
        }
        return feedType
    }

    override fun onBindDataViewHolder(holder: FeedViewHolder?, position: Int) {
        val feed = getFeed(position) ?: return
        // The permission item needs no binding because its listener is set when its view is
        // created.
        when (getDataItemViewType(position)) {
            2147483644 -> {
                (holder as NearbyPartyRoomViewHolder).bind(feed, position)
            }
            2147483642 -> {
            }
        }
    }

    /**
     * For any viewType besides the two codes, viewHolder stays null and the !! below throws
     * NullPointerException.
     */
    override fun onCreateDataViewHolder(group: ViewGroup?, viewType: Int): FeedViewHolder {
        var viewHolder: FeedViewHolder? = null
        when (viewType) {
            2147483642 -> {
                val view = LocationPermissionRequestView(mContext, 0)
                view.setListener(feedListener)
                viewHolder = FeedViewHolder(view)
            }
            2147483644 -> {
                viewHolder = NearbyPartyRoomViewHolder(
                    feedListener,
                    NearbyPartyRoomItemView(mContext),
                    "nearby_party_room"
                )
            }
        }
        return viewHolder!!
    }

    /**
     * Combines both item listeners so a single object handles permission prompts and room items.
     */
    interface Listener : LocationPermissionRequestView.Listener, NearbyPartyRoomItemListener
}
