/*
 * Feeds a staggered grid with a mixed list of feed items and supplies helpers that build and style
 * its cells. The adapter keeps one list, maps each item's class to a view type, creates the
 * matching holder, and binds it only when holder and item classes agree. appendData merges and
 * notifies only the inserted tail, while refreshData and updateFeedList replace the list
 * wholesale; replaceFeedList swaps it without notifying, so the caller must notify. The top-level
 * functions turn cards and feeds into banner and tile items, build a grid view model, and adjust
 * text and image views according to ShowConfig.
 */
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
import android.os.Build
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.TilesFeed
import com.bralefen.env.AppEnvLite
import com.bralefen.feed.list.formatHeat
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.banner.BannerItemImage
import com.bralefen.feeds.banner.BannerItemSongRank
import com.bralefen.feeds.banner.BaseBannerInfo
import com.bralefen.feeds.banner.SongRank
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.feeds.tiles.BaseTilesInfo
import com.bralefen.feeds.tiles.TilesItem
import com.bralefen.feeds.tiles.TilesItemImage
import com.bralefen.feeds.tiles.TilesItemLiveFeed
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.manager.ImageUrlManager
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtilsLite

/**
 * View type ids. Each value must stay distinct because getItemType returns them and
 * onCreateDataViewHolder switches on them; an unknown id yields an empty placeholder holder.
 */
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

    /**
     * Backing list for all data positions. It is reassigned rather than mutated, and
     * updateFeedList and replaceFeedList store the caller's own list.
     */
    private var feedList: List<StaggeredFeedItem> = ArrayList()

    fun getItemType(item: StaggeredFeedItem): Int {
        // The when has no else branch, so it only compiles while it covers every StaggeredFeedItem
        // subtype. TilesFeedItem is tested before BaseFeedItem, so it keeps TYPE_TILES even if it
        // were a BaseFeedItem. A BaseFeedItem with useBottomTitle gets TYPE_FEED_WITH_TOP_TITLE.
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
        // Only AbstractStaggeredViewHolder subclasses get the extra onRecycled hook; other holders
        // see only the base recycling.
        if (holder is AbstractStaggeredViewHolder) {
            holder.onRecycled()
        }
    }

    override fun appendData(data: List<StaggeredFeedItem>?) {
        if (data == null) {
            return
        }
        val count = feedList.size
        // items already in the list are dropped, only the new ones are inserted
        feedList = (feedList + data).distinct()
        // Equality is by equals and distinct keeps first occurrences, so held items keep their
        // positions. Example: 10 held, 5 arriving, 2 of them equal to held ones, gives 13 items
        // and newCount 3.
        val newCount = feedList.size - count
        if (newCount > 0) {
            // The new items sit after the old size, so the range starts at count; in the example
            // above, 3 items are inserted at position 10.
            notifyItemRangeInserted(count, newCount)
        }
    }

    override fun refreshData(data: List<StaggeredFeedItem>?) {
        if (data == null) {
            return
        }
        feedList = ArrayList(data)
        // No diff is computed, so every visible holder is rebound.
        notifyDataSetChanged()
    }

    fun updateFeedList(feedList: List<StaggeredFeedItem>, hasMore: Boolean, hasError: Boolean) {
        // The given list is stored as it is, while refreshData stores a copy of its input.
        this.feedList = feedList
        // Both flags are set before the notification so the rebind that follows sees them.
        this.hasError = hasError
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    /**
     * 替换数据
     */
    fun replaceFeedList(feedList: List<StaggeredFeedItem>) {
        // Nothing is notified here, so the caller must notify the adapter; until then its item
        // count and the held list can disagree.
        this.feedList = feedList
    }

    /** The adapter position of the item, or -1 when the list does not hold it. */
    fun indexOf(item: StaggeredFeedItem): Int = feedList.indexOf(item)

    override fun getDataCount(): Int {
        return feedList.size
    }

    override fun getDataItemViewType(position: Int): Int {
        // Throws IndexOutOfBoundsException when position lies outside feedList.
        return getItemType(feedList[position])
    }

    override fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): FeedViewHolder {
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
                val view = layoutInflater.inflate(StaggeredFeedViewHolder.getLayoutResource(), parent, false)
                // The cast requires the layout's root to be a ConstraintLayout, otherwise creation
                // throws ClassCastException.
                StaggeredFeedViewHolder(view as ConstraintLayout)
            }
            TYPE_FEED_WITH_TOP_TITLE -> {
                val view =
                    layoutInflater.inflate(StaggeredFeedWithTitleViewHolder.layoutId, parent, false)
                StaggeredFeedWithTitleViewHolder(view as ConstraintLayout)
            }
            TYPE_ACTIVITY -> {
                // Activity and section title holders use views built in code rather than inflated
                // layouts.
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
                // listener is passed as the holder's Listener, so StaggeredAdapterListener must
                // implement it; live entries shown inside the channel are passed to onFeedShow.
                StaggeredDispatchFeedViewHolder(view, listener) {
                    onFeedShow(it)
                }

            }
            else -> FeedViewHolder(View(mContext))
        }
    }

    override fun onBindDataViewHolder(holder: FeedViewHolder?, position: Int) {
        val item = feedList[position]

        // Each branch needs both the holder and the item class to match; a mismatch falls through
        // every branch and the holder keeps its previous content.
        if (holder is CardViewHolder && item is Cards) {
            holder.bind(item, listener)
        } else if (holder is TilesWrapperViewHolder && item is TilesFeedItem) {
            holder.bind(item, listener)

        } else if (holder is StaggeredFeedViewHolder && item is BaseFeedItem) {
            // Only the plain feed holder receives showNotLike.
            holder.bind(item, listener, showConfig,showNotLike)

        } else if (holder is StaggeredFeedWithTitleViewHolder && item is BaseFeedItem) {
            holder.bind(item, listener, showConfig)

        } else if (holder is StaggeredActivityViewHolder && item is ActivityItem) {
            holder.bind(item, listener)

        } else if (holder is StaggeredSectionTitleViewHolder && item is SectionTitle) {
            // True only when the item directly above is a card block; at position 0 the index -1
            // is outside feedList.indices, so it is false.
            val prevIsCards = position - 1 in feedList.indices
                    && getItemViewType(position - 1) == TYPE_CARDS
            holder.bind(item, prevIsCards)

        } else if (holder is StaggeredDispatchFeedViewHolder && item is StaggeredDispatchChannelFeed) {
            holder.bind(item)
        }
    }

}

/**
 * 将卡片数据转换为轮播项（1：图片，2：歌曲榜单，其余类型忽略）
 */
fun buildBannerItems(cards: List<CardInfo>, source: String?): List<BannerItem> {
    val bannerItems = mutableListOf<BannerItem>()
    // Cards keep their input order and any type other than 1 or 2 is skipped, so the result can be
    // shorter than cards.
    cards.forEach { card ->
        val baseInfo = BaseBannerInfo(card.image, card.target, card.ad_param, card.title, source)
        when (card.type) {
            1 -> bannerItems.add(BannerItemImage(baseInfo))
            2 -> {
                // A missing extention or rankList gives an empty rank list, and each null field of
                // a rank entry becomes an empty string, so SongRank receives no nulls.
                val songRanks = card.extention?.rankList?.map {
                    SongRank(
                        relateid = it.relateid ?: "",
                        uid = it.uid ?: "",
                        desc = it.desc ?: "",
                        nickname = it.nickname ?: "",
                        avatar = it.avatar ?: ""
                    )
                } ?: emptyList()
                bannerItems.add(
                    BannerItemSongRank(baseInfo, songRanks)
                )
            }
        }
    }
    return bannerItems
}

/**
 * 将信息流转换为磁贴项（1：直播，34：图片磁贴，其余类型忽略）
 */
fun List<BaseFeed>.buildTilesItems(source: String?): List<TilesItem> {
    val tilesItems = mutableListOf<TilesItem>()
    // The casts are unchecked: a type 1 feed that is not a LiveFeed, or a type 34 feed that is not
    // a TilesFeed, throws ClassCastException.
    forEach { feed ->
        when (feed.type) {
            1 -> {
                tilesItems.add(
                    TilesItemLiveFeed(BaseTilesInfo(page = source, baseFeed = feed as LiveFeed))
                )
            }
            34 -> {
                // After this cast, feed is smart-cast to TilesFeed, so image and url can be read
                // below.
                feed as TilesFeed
                tilesItems.add(
                    TilesItemImage(BaseTilesInfo(url = feed.image, target = feed.url, page = source))
                )
            }
        }
    }
    return tilesItems
}

/**
 * 让瀑布流中的该项横跨所有列
 */
fun View.applyFullSpan() {
    val view = this
    val lp = view.layoutParams
    // Existing staggered grid params are changed in place, keeping their size and margins; any
    // other params, or none, are replaced by MATCH_PARENT width and WRAP_CONTENT height.
    if (lp is StaggeredGridLayoutManager.LayoutParams) {
        lp.isFullSpan = true
    } else {
        view.layoutParams = StaggeredGridLayoutManager.LayoutParams(
            StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
        ).apply { isFullSpan = true }
    }
}

/**
 * 构建瀑布流网格项的ViewModel
 */
fun BaseFeedItem.buildFeedGridViewModel(
    focusModel: Boolean = false,
    showConfig: ShowConfig = ShowConfig.DEFAULE_SHOWCONFIG,
    isCompact: Boolean = false,
    spanSize: Int
): FeedGridViewHolder.FeedGridViewModel {
    val feed = this
    // Covers are blurred for public rooms and for every item in the focus configuration.
    val shouldBlurCover = feed.isPublicRoom || showConfig == ShowConfig.FOCUS_SHOWCONFIG
    // spanSize and isCompact are passed on to pick a resized cover URL.
    val coverImage = ImageUrlManager.getResizedImageUrl(feed.coverImage, spanSize, isCompact)
    val cornerFull = feed.corner_full
    val rtop = feed.rtop
    // The info, corner and location texts all depend on showConfig through the getters below.
    val displayInfoCso = getInfoText(feed, showConfig)
    val title = feed.title
    val cornerImage = feed.cornerImage
    val roomId = feed.roomID
    val subtitle = feed.subtitle
    val tags = feed.show_labels
    val cornerText = getCornerText(feed, showConfig)
    val displayInfo = getLocationText(feed, showConfig)
    val hasLevel = isCityShowConfig(showConfig)
    // Compact cells pass 0 for width and height instead of the feed's own size.
    val width = if (isCompact) 0 else feed.width
    val height = if (isCompact) 0 else feed.height
    val avatarGroup = feed.avatarGroup
    // Arguments are positional, so this order must match the FeedGridViewModel constructor.
    return FeedGridViewHolder.FeedGridViewModel(
        coverImage,
        cornerFull,
        rtop,
        displayInfoCso,
        title,
        cornerImage,
        roomId,
        subtitle,
        tags,
        cornerText,
        displayInfo,
        shouldBlurCover,
        hasLevel,
        width,
        height,
        avatarGroup
    )
}

/**
 * 判断是否为城市瀑布流
 */
fun isCityShowConfig(showConfig: ShowConfig): Boolean {
    return showConfig == ShowConfig.CITY_SHOWCONFIG
}

/**
 * 猜你喜欢专属布局调整
 */
fun applyGuessYouLikeStyle(textView: TextView, showConfig: ShowConfig) {
    if (showConfig == ShowConfig.GUESS_YOU_LIKE_SHOWCONFIG) {
        var fire =
            AppEnvLite.getContext().getResources().getDrawable(R.drawable.ic_guess_like_tag)
        // Bounds are required because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with the drawable's own bounds; here a 10dp square.
        if (fire != null) {
            fire.setBounds(
                0,
                0,
                DisplayUtils.dpToPx(10.0f),
                DisplayUtils.dpToPx(10.0f)
            )
        }
        textView.setCompoundDrawables(fire, null, null, null)
        textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(2.0f))
        textView.setBackgroundResource(R.drawable.bg_guess_like_tag)
        textView.requestLayout()
    }
}

/**
 * 城市下标签（tips）
 */
fun applyCityStyle(view: TextView, showConfig: ShowConfig) {
    if (showConfig == ShowConfig.CITY_SHOWCONFIG) {
        view.setBackgroundResource(R.drawable.bg_city_tag)
        // The cast requires the view to sit in a ConstraintLayout.
        val lp = view.layoutParams as ConstraintLayout.LayoutParams
        // marginStart is used on API 17 and above, leftMargin on older versions.
        if (Build.VERSION.SDK_INT >= 17) {
            lp.marginStart = DisplayUtils.dpToPx(7.0f)
        } else {
            lp.leftMargin = DisplayUtils.dpToPx(7.0f)
        }
        view.requestLayout()
    } else {
        (view.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
            DisplayUtils.dpToPx(1.0f)
        view.requestLayout()
    }
}


/**
 * 我的关注专属布局调整
 */
fun applyFocusStyle(view: ImageView, showConfig: ShowConfig) {
    if (showConfig == ShowConfig.FOCUS_SHOWCONFIG) {
        val lp = view.layoutParams as ConstraintLayout.LayoutParams
        // Focus cells have both start and top margins set to zero.
        lp.marginStart = DisplayUtils.dpToPx(0.0f)
        lp.topMargin = DisplayUtils.dpToPx(0.0f)
        view.requestLayout()
    }
}

fun applyTextStyle(textView: TextView, showConfig: ShowConfig) {
    if (showConfig == ShowConfig.GUESS_YOU_LIKE_SHOWCONFIG) {
        textView.typeface = GlobalFunctionsLite.getTypeface()
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so every size in this function is in sp.
        textView.setTextSize(2, textView.resources.getInteger(R.integer.feed_info_text_size).toFloat())
        var fire = AppEnvLite.getContext().resources.getDrawable(R.drawable.ic_guess_like_info)
        if (fire != null) {
            // The info icon is 12dp wide and 14dp high, with bounds set for the same reason as in
            // applyGuessYouLikeStyle.
            fire.setBounds(
                0,
                0,
                DisplayUtils.dpToPx(12.0f),
                DisplayUtils.dpToPx(14.0f)
            )
        }
        textView.setCompoundDrawables(fire, null, null, null)
        textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(2.0f))
        textView.requestLayout()
    } else if (showConfig == ShowConfig.CITY_SHOWCONFIG) {
        textView.setTextSize(2, 11.0f)
    } else if (showConfig == ShowConfig.SCHOOL_SHOWCONFIG) {
        textView.setLines(1)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextSize(2, 11.0f)
    } else if (showConfig == ShowConfig.FOCUS_SHOWCONFIG) {
        // Only the focus configuration hides the view.
        textView.visibility = View.GONE
    } else {
        textView.typeface = GlobalFunctionsLite.getTypeface()
    textView.setTextSize(
        2,
        textView.resources.getInteger(R.integer.feed_info_text_size).toFloat()
    )
    }
}

/**
 * 猜你喜欢显示房间号，其余显示角标文字
 */
fun getCornerText(feed: BaseFeedItem, showConfig: ShowConfig): String {
    // Guess-you-like cells show the room id in the corner slot instead of the corner text.
    return if (showConfig == ShowConfig.GUESS_YOU_LIKE_SHOWCONFIG) {
        feed.roomID
    } else {
        feed.cornerText
    }
}

/**
 * 城市显示角标文字，其余显示位置（未知位置显示为空）
 */
fun getLocationText(feed: BaseFeedItem, showConfig: ShowConfig): String {
    // In the city configuration both the corner slot and this slot show cornerText, while the
    // location moves to getInfoText.
    return if (showConfig == ShowConfig.CITY_SHOWCONFIG) {
        feed.cornerText
    } else if ("未知星球" == feed.location) {
        ""
    } else {
        feed.location
    }
}

/**
 * 城市显示位置，学校显示截断后的校名，其余显示热度
 */
fun getInfoText(feed: BaseFeedItem, showConfig: ShowConfig): CharSequence {
    return if (showConfig == ShowConfig.CITY_SHOWCONFIG) {
        feed.location
    } else if (showConfig == ShowConfig.SCHOOL_SHOWCONFIG) {
        // The school name is cut to the limit of 6 by StringUtilsLite.truncate with the two flags
        // given here.
        StringUtilsLite.truncate(feed.school, 6, true, false)
    } else {
        // Every other configuration, including focus and guess-you-like, shows the heat count as
        // formatted by formatHeat.
        formatHeat(feed.heatCount)
    }
}
