/*
 * Holds a club's member rows in a mutable list and binds each one through MemberViewHolder,
 * passing along whether the viewer manages the club. refreshData and appendData only change the
 * list, while removeData and updateClubName also notify the RecyclerView themselves.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bralefen.fansgroup.R
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * The rows of a club's member list. A manager's list offers to remind members whose membership
 * ran out.
 */
class MemberAdapter(
    private val listener: MemberViewHolder.Listener,
    loadingListener: AdapterLoadingView.Listener,
    context: Context
) : RecyclerListViewWrapper.RefreshAdapter<List<MemberListItem>, List<MemberListItem>>(loadingListener, context) {

    /**
     * Filled by refreshData and appendData and shrunk by removeData; it is the only store of the
     * rows.
     */
    private val members = ArrayList<MemberListItem>()
    private var isManager = false

    /** Whether the viewer manages the club; rows bound from now on follow it. */
    fun setManager(isManager: Boolean) {
        this.isManager = isManager
    }

    fun updateClubName(clubName: String) {
        // Renames the Member objects themselves, so any other holder of them sees the new name
        // too; notifyDataSetChanged then rebinds every row.
        members.forEach { (it as? Member)?.clubName = clubName }
        notifyDataSetChanged()
    }

    override fun removeData(data: Any?) {
        // indexOf goes by equals, which Member does not override, so only the same object is
        // found; a miss changes nothing.
        val index = members.indexOf(data)
        if (index >= 0) {
            members.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getDataCount() = members.size

    override fun getDataItemViewType(position: Int) = 0

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder =
        MemberViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fans_group_member, parent, false), listener)

    override fun onBindDataViewHolder(holder: FeedViewHolder, position: Int) {
        // A row that is not a Member is left unbound.
        val member = members[position] as? Member ?: return
        (holder as MemberViewHolder).bind(member, isManager)
    }

    override fun refreshData(data: List<MemberListItem>?) {
        members.clear()
        // A null page leaves the list empty.
        data?.let { members.addAll(it) }
    }

    override fun appendData(data: List<MemberListItem>?) {
        data?.let { members.addAll(it) }
    }
}
