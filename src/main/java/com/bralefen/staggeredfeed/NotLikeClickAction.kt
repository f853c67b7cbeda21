/*
 * Relays a not-like tap to the holder's listener with the holder's current adapter position;
 * nothing happens when no listener is set.
 */
package com.bralefen.staggeredfeed

import android.view.View

internal class NotLikeClickAction(private val holder: StaggeredFeedWithTitleViewHolder) : (View) -> Unit {

    override fun invoke(v: View) {
        holder.getListener()?.onNotLikeClick(v, holder.adapterPosition)
    }
}
