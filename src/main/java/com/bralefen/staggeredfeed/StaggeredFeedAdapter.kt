package com.bralefen.staggeredfeed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.bralefen.feed.stagged.StaggeredActivityView
import com.bralefen.feed.stagged.StaggeredSectionTitleView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

private const val TYPE_CARDS = 1
private const val TYPE_FEED = 2
private const val TYPE_FEED_WITH_TOP_TITLE = 3
private const val TYPE_ACTIVITY = 4
private const val TYPE_SECTION_TITLE = 5
private const val TYPE_DISPATCH_CHANNEL = 6
private const val TYPE_TILES = 7

open class StaggeredFeedAdapter(

    private val listener: StaggeredAdapterListener,
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context,
    private val showConfig: ShowConfig,
    private val showNotLike: Boolean,

    val firstButtonName: String?,
    val secondSource: String?,

) : PluginedAdapter<List<StaggeredFeedItem>, List<StaggeredFeedItem>>(loadingClickListener, context) {

    private var feedList: List<StaggeredFeedItem> = ArrayList()

    fun getItemType(item: StaggeredFeedItem): Int {
        // There is no else branch, so this when must cover every StaggeredFeedItem subtype. A new
        // subtype will not compile until it gets a view type here.
        return when (item) {
            is Cards -> TYPE_CARDS
            is TilesFeedItem -> TYPE_TILES
            is BaseFeedItem -> if (item.useBottomTitle) TYPE_FEED_WITH_TOP_TITLE else TYPE_FEED
            is ActivityItem -> TYPE_ACTIVITY
            is SectionTitle -> TYPE_SECTION_TITLE
            is StaggeredDispatchChannelFeed -> TYPE_DISPATCH_CHANNEL
        }
    }

    override fun onViewRecycled(holder: FeedViewHolder) {
        super.onViewRecycled(holder)
        // Only staggered holders get the onRecycled hook. Other FeedViewHolders only get the base
        // handling.
        if (holder is AbstractStaggeredViewHolder) {
            holder.onRecycled()
        }
    }

    override fun appendItems(data: List<StaggeredFeedItem>?) {
        // A null list leaves the items and the notifications unchanged.
        if (data == null) {
            return
        }
        val count = feedList.size
        // items already in the list are dropped, only the new ones are inserted
        feedList = (feedList + data).distinct()
        val newCount = feedList.size - count
        // Nothing is notified when every incoming item was already present.
        if (newCount > 0) {
            notifyItemRangeInserted(count, newCount)
        }
    }

    override fun setItems(data: List<StaggeredFeedItem>?) {
        if (data == null) {
            return
        }
        feedList = ArrayList(data)
        notifyDataSetChanged()
    }

    fun updateFeedList(feedList: List<StaggeredFeedItem>, hasMore: Boolean, hasError: Boolean) {
        // The given list is stored as it is, while setItems stores a copy of its input.
        this.feedList = feedList
        this.hasError = hasError
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    /**
     * 替换数据
     */
    fun replaceFeedList(feedList: List<StaggeredFeedItem>) {
        // There is no notify here, so the rows on screen only change once the caller or another
        // method notifies.
        this.feedList = feedList
    }

    override fun getNormalItemCount(): Int {
        return feedList.size
    }

    override fun getNormalItemViewType(position: Int): Int {
        return getItemType(feedList[position])
    }

    override fun createViewHolder(parent: ViewGroup?, viewType: Int): FeedViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        return when (viewType) {
            TYPE_CARDS -> {
                val view = layoutInflater.inflate(CardViewHolder.layoutId, parent, false)
                CardViewHolder(view)
            }
            TYPE_TILES -> {
                val view = layoutInflater.inflate(TilesWrapperViewHolder.layoutId, parent, false)
                TilesWrapperViewHolder(view,firstButtonName,secondSource)
            }
            TYPE_FEED -> {
                val view = layoutInflater.inflate(StaggeredFeedViewHolder.layoutId, parent, false)
                StaggeredFeedViewHolder(view as ConstraintLayout)
            }
            TYPE_FEED_WITH_TOP_TITLE -> {
                val view =
                    layoutInflater.inflate(StaggeredFeedWithTitleViewHolder.layoutId, parent, false)
                StaggeredFeedWithTitleViewHolder(view as ConstraintLayout)
            }
            TYPE_ACTIVITY -> {
                val view = StaggeredActivityView(mContext)
                StaggeredActivityViewHolder(view)
            }
            TYPE_SECTION_TITLE -> {
                val view = StaggeredSectionTitleView(mContext)
                StaggeredSectionTitleViewHolder(view)
            }
            TYPE_DISPATCH_CHANNEL -> {
                val view =
                    layoutInflater.inflate(StaggeredDispatchFeedViewHolder.layoutId, parent, false)
                StaggeredDispatchFeedViewHolder(view, listener) {
                    onFeedShow(it)
                }

            }
            else -> FeedViewHolder(View(mContext))
        }
    }

    override fun bindViewHolder(holder: FeedViewHolder?, position: Int) {
        val item = feedList[position]

        // A holder whose type does not match the item is left unbound.
        if (holder is CardViewHolder && item is Cards) {
            holder.bind(item, listener)
        } else if (holder is TilesWrapperViewHolder && item is TilesFeedItem) {
            holder.bind(item, listener)

        } else if (holder is StaggeredFeedViewHolder && item is BaseFeedItem) {
            holder.bind(item, listener, showConfig,showNotLike)

        } else if (holder is StaggeredFeedWithTitleViewHolder && item is BaseFeedItem) {
            holder.bind(item, listener, showConfig)

        } else if (holder is StaggeredActivityViewHolder && item is ActivityItem) {
            holder.bind(item, listener)

        } else if (holder is StaggeredSectionTitleViewHolder && item is SectionTitle) {
            // This looks back one position, so the first item never counts as following cards.
            val prevIsCards = position - 1 in feedList.indices
                    && getItemViewType(position - 1) == TYPE_CARDS
            holder.bind(item, prevIsCards)

        } else if (holder is StaggeredDispatchFeedViewHolder && item is StaggeredDispatchChannelFeed) {
            holder.bind(item)
        }
    }

}
