/*
 * Holds the members found and the index of the chosen row, -1 for none. refreshData replaces the
 * list and drops the choice, while appendData adds a further page and keeps it. Each row reads its
 * chosen state from that index when it is bound, so select and unselect redraw the whole list.
 */
package com.bralefen.fansgroup.vips.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bralefen.fansgroup.R
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * The members found; at most one of them is chosen.
 */
class SearchMemberAdapter(
    loadingListener: AdapterLoadingView.Listener,
    context: Context,
    private val listener: SearchMemberViewHolder.Listener
) : RecyclerListViewWrapper.RefreshAdapter<List<SearchMember>, List<SearchMember>>(loadingListener, context) {

    private val members = ArrayList<SearchMember>()
    /**
     * -1 is no choice; getOrNull turns it, or any index past the end, into null in selectedMember.
     */
    private var selected = -1

    fun selectedMember(): SearchMember? = members.getOrNull(selected)

    fun select(position: Int) {
        selected = position
        // Choosing a row redraws every row, so the row chosen before loses its mark.
        notifyDataSetChanged()
    }

    fun unselect(position: Int) {
        // Clears the choice only when position is the chosen row; a tap on any other row leaves
        // it.
        if (selected == position) {
            selected = -1
            notifyDataSetChanged()
        }
    }

    override fun getDataCount() = members.size

    override fun getDataItemViewType(position: Int) = 0

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder =
        SearchMemberViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fans_group_search_member, parent, false), listener)

    override fun onBindDataViewHolder(holder: FeedViewHolder, position: Int) {
        (holder as SearchMemberViewHolder).bind(members[position], position, position == selected)
    }

    override fun refreshData(data: List<SearchMember>?) {
        members.clear()
        // Indices of a new list point at other members, so the old choice cannot carry over.
        selected = -1
        data?.let { members.addAll(it) }
    }

    override fun appendData(data: List<SearchMember>?) {
        data?.let { members.addAll(it) }
    }
}
