/*
 * Inflates its row layout into itself and fills the cover, title and info views from one party
 * room's feed; each bind overwrites all three, so a reused row keeps nothing from its previous
 * room.
 */
package com.bralefen.main.nearby.partyroom

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bralefen.main.nearby.partyroom.bean.PartyRoomLiveFeed
import com.facebook.drawee.view.SimpleDraweeView
import com.kailin.yohoo.R

/**
 * A party room's row: cover, title, how many are in it and how far.
 */
class NearbyPartyRoomItemView(context: Context) : FrameLayout(context) {
    private val cover: SimpleDraweeView
    private val title: TextView
    private val info: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.item_nearby_party_room, this, true)
        cover = findViewById(R.id.party_room_cover)!!
        title = findViewById(R.id.party_room_title)!!
        info = findViewById(R.id.party_room_info)!!
    }

    fun bind(feed: PartyRoomLiveFeed) {
        cover.setImageURI(feed.image)
        title.text = feed.title
        val km = feed.distance
        // Under 1 km the distance is whole meters, cut not rounded: 0.4567 gives "456m". From 1 km
        // on it has one decimal: 2.36 gives "2.4km", formatted in the default locale.
        val distance = if (km < 1) "${(km * 1000).toInt()}m" else String.format("%.1fkm", km)
        info.text = context.getString(R.string.nearby_party_room_info, feed.watches.toInt(), distance)
    }
}
