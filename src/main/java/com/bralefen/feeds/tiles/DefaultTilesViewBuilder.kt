/*
 * Default tile view factory and click handler, each falling back when the inherited viewFactory or
 * clickHandler is unset.
 */
package com.bralefen.feeds.tiles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralefen.feeds.R

object DefaultTilesViewBuilder : TilesViewHolder.AbstractBuilder(){
    /**
     * Inflates a layout by item type only when viewFactory is null; the when needs no else because
     * TilesItem is sealed.
     */
    private val defaultCreateView : (ViewGroup, TilesItem)->View = { parent, item->
        viewFactory?.invoke(parent, item) ?:
            when(item){
                is TilesItemImage -> LayoutInflater.from(parent.context)
                                    .inflate(R.layout.tiles_item_image, parent, false)
                is TilesItemLiveFeed -> LayoutInflater.from(parent.context)
                                        .inflate(R.layout.tiles_item_live_feed, parent, false)
            }
    }
    /**
     * Forwards to clickHandler, and does nothing when none is set.
     */
    private val defaultBannerClick: (View, TilesItem, Int, String?, String?)->Unit =
                               {view: View, item:TilesItem, position: Int,
                                tag:String?, from:String? ->
                                   clickHandler?.invoke(view, item, position, tag, from)?:Unit
    }
    /**
     * Returns the same lambda each time; it reads viewFactory and clickHandler only when invoked,
     * so later changes to them still apply.
     */
    val createView: (ViewGroup, TilesItem) -> View get() {
        return defaultCreateView
    }

    val bannerClick: (View, TilesItem, Int, String?, String?) -> Unit get() {
        return (defaultBannerClick)
    }

}
