/*
 * Holder that shows a Cards model as a banner spanning the whole staggered row.
 */
package com.bralefen.staggeredfeed

import android.view.View
import com.bralefen.feeds.banner.BannerViewHolder
import com.bralefen.feeds.banner.createBannerViewHolder
import com.bralefen.main.explore.activity.ActivityView

class CardViewHolder(private val view: View) : AbstractStaggeredViewHolder(view){

    private var listener: ActivityView.Listener? = null

    val bannerHolder: BannerViewHolder = createBannerViewHolder(view)

    fun bind(cards: Cards, listener: ActivityView.Listener) {
        this.listener = listener

        // Banner items are rebuilt from the card list and page on each bind.
        bannerHolder.setBannerItems(buildBannerItems(cards.cardList,cards.page))

        // Called on every bind, so the view takes the full span wherever this holder is reused.
        view.applyFullSpan()

    }

    override fun release() {}

    companion object {
        /**
         * Kept in the companion so callers can read the layout without an instance.
         */
        val layoutId = R.layout.staggered_card_item
    }
}
