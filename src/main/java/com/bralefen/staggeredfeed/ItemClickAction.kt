/*
 * Relays a tap on a feed card to the holder's listener, with the holder's adapter position read at
 * tap time.
 */
package com.bralefen.staggeredfeed

import android.view.View

internal class ItemClickAction(private val holder: StaggeredFeedWithTitleViewHolder) : (View) -> Unit {

    override fun invoke(v: View) {
        holder.getListener()?.onItemClick(v, holder.adapterPosition)
    }
}
