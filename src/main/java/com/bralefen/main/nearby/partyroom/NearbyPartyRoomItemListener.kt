package com.bralefen.main.nearby.partyroom

import com.bralefen.main.nearby.partyroom.bean.PartyRoomLiveFeed

/**
 * Taps on a party-room row.
 */
interface NearbyPartyRoomItemListener {
    fun onPartyRoomClick(feed: PartyRoomLiveFeed, position: Int)
}
