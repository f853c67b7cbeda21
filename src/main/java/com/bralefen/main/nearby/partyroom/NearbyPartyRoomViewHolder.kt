package com.bralefen.main.nearby.partyroom

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.nearby.partyroom.bean.PartyRoomLiveFeed

/**
 * Holds a party-room row; a tap goes to the listener with the row's room and position. from
 * names the list (for statistics).
 */
class NearbyPartyRoomViewHolder(
    private val listener: NearbyPartyRoomItemListener,
    private val roomView: NearbyPartyRoomItemView,
    val from: String
) : FeedViewHolder(roomView) {
    private var feed: PartyRoomLiveFeed? = null
    private var position = -1

    init {
        roomView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        roomView.setOnClickListener { feed?.let { listener.onPartyRoomClick(it, position) } }
    }

    fun bind(feed: PartyRoomLiveFeed, position: Int) {
        this.feed = feed
        this.position = position
        roomView.bind(feed)
    }
}
