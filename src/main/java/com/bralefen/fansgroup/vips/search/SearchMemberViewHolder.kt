/*
 * Binds one found member into the row layout and reports each tap to the listener, with the row's
 * position and whether it was chosen when bound. The listener decides what the tap does.
 */
package com.bralefen.fansgroup.vips.search

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.member.Member
import com.bralefen.main.feed.FeedViewHolder
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A member found: avatar, name and a mark while chosen; a tap chooses it or, when chosen, lets it go.
 */
class SearchMemberViewHolder(view: View, private val listener: Listener) : FeedViewHolder(view) {

    interface Listener {
        fun onItemClick(context: Context, position: Int, member: Member, setVip: Boolean)
    }

    private val avatar: SimpleDraweeView = view.findViewById(R.id.avatar)
    private val name: TextView = view.findViewById(R.id.name_text)
    private val mark: View = view.findViewById(R.id.selected_mark)

    fun bind(member: SearchMember, position: Int, selected: Boolean) {
        avatar.setImageURI(member.member.avatar.orEmpty())
        name.text = member.member.nickname
        mark.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        // selected is fixed at bind time; it stays current because the adapter's select and
        // unselect call notifyDataSetChanged, which binds every row again.
        itemView.setOnClickListener { listener.onItemClick(it.context, position, member.member, selected) }
    }
}
