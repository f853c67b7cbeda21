package com.bralefen.main.nearby.people

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

/**
 * A row holder of the nearby people list; bind shows one row.
 */
abstract class AbstractPeopleViewHolder(itemView: View) : FeedViewHolder(itemView) {
    abstract fun bind(people: SealedNearbyPeople, holder: FeedViewHolder)
}
