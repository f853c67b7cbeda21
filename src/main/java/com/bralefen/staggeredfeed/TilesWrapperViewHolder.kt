/*
 * Sizes one large square pager and two small square pagers from the screen width, then fills three
 * tile holders from the first three inner feeds of a TilesFeedItem. The constructor fixes the
 * pager sizes and creates the holders once. bind then pairs each index from 0 to 2 with an inner
 * feed, a position key and a holder, all in the same order.
 */
package com.bralefen.staggeredfeed

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.bralefen.feeds.tiles.TilesViewHolder
import com.bralefen.feeds.tiles.create
import com.bralefen.main.explore.activity.ActivityView
import com.bralefen.utils.DisplayUtils

class TilesWrapperViewHolder(
        private val view: View,
        val firstButtonName: String?,
        val secondSource: String?) :
        AbstractStaggeredViewHolder(view) {

    companion object {
        @JvmStatic
        val layoutId: Int = R.layout.item_tiles_wrapper
    }

    private val firstViewHolder: TilesViewHolder
    private val secondViewHolder: TilesViewHolder
    private val thirdViewHolder: TilesViewHolder
    val viewHolders: Array<TilesViewHolder>

    /**
     * Indexed in step with viewHolders, so the key for slot i goes with the items built for holder
     * i.
     */
    private val positionKeys = listOf("first_position", "second_position", "third_position")

    init {
        // Three columns share the screen width; the large pager spans two columns plus the gap between them
        val triColumnWidth = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(2 * 25f)) / 3
        // For example, a 1080 px screen at 3x density gives (1080 - 150) / 3 = 310 px for each
        // small pager and 2 * 310 + 27 = 647 px for the large one.
        val dualColumnWidth = triColumnWidth * 2 + DisplayUtils.dpToPx(9f)
        view.findViewById<ViewPager>(R.id.tiles_pager_large).apply {
            layoutParams.width = dualColumnWidth
            layoutParams.height = dualColumnWidth
        }
        view.findViewById<ViewPager>(R.id.tiles_pager_small_first).apply {
            layoutParams.width = triColumnWidth
            layoutParams.height = triColumnWidth
        }
        view.findViewById<ViewPager>(R.id.tiles_pager_small_second).apply {
            layoutParams.width = triColumnWidth
            layoutParams.height = triColumnWidth
        }
        firstViewHolder = create(view, 0)
        secondViewHolder = create(view, 1)
        thirdViewHolder = create(view, 2)
        viewHolders = arrayOf(firstViewHolder, secondViewHolder, thirdViewHolder)
    }

    override fun unbind() {
    }

    /**
     * Reads indices 0 to 2 of tilesInnerFeeds, so an item with fewer than three inner feeds throws
     * IndexOutOfBoundsException.
     */
    fun bind(tilesFeedItem: TilesFeedItem, listener: ActivityView.Listener) {
        (0..2).forEach {
            val tilesInnerFeeds = tilesFeedItem.tilesInnerFeeds[it]
            val positionKey = positionKeys[it]
            val baseFeeds = tilesInnerFeeds.baseFeeds
            val items = baseFeeds.buildTilesItems(positionKey)
            viewHolders[it].bindItems(items, firstButtonName, secondSource)
        }
        view.applyFullSpan()
    }
}
