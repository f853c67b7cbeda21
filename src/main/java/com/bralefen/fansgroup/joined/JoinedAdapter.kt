/*
 * Binds the user's joined fans groups into rows of a refreshable list and hands every click back
 * to a Listener, which decides what happens. The row list is replaced by refreshData or setItems
 * and grown by appendData; none of them notifies the RecyclerView in this code. Each bind reads
 * isExpired afresh, so the same group shows renew and quit while active, and join-again and delete
 * once its expiry time has passed.
 */
package com.bralefen.fansgroup.joined

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.fansgroup.R
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The groups the user joined: each row opens its group, its chat, renews (or, expired, joins
 * again), and quits (or, expired, is deleted).
 */
class JoinedAdapter(
    private val listener: Listener,
    loadingListener: AdapterLoadingView.Listener,
    context: Context
) : RecyclerListViewWrapper.RefreshAdapter<List<JoinedItem>, List<JoinedItem>>(loadingListener, context) {

    /**
     * Delete and quit get the row's adapter position read at click time, because rows can shift
     * after removals; the other callbacks get the clicked view instead.
     */
    interface Listener {
        fun onOpenGroup(group: JoinedFansGroup, view: View)
        fun onChatClick(group: JoinedFansGroup, view: View)
        fun onJoinOrRecharge(group: JoinedFansGroup, view: View)
        fun onDelete(item: JoinedFansGroup, position: Int)
        fun onQuit(item: JoinedFansGroup, position: Int)
    }

    /**
     * Always replaced, never changed in place: appendData builds a new list, so a list passed to
     * setItems or refreshData is not altered by the adapter.
     */
    private var items: List<JoinedItem> = emptyList()

    /** Takes the rows without telling the list; the caller dispatches what changed. */
    fun setItems(items: List<JoinedItem>) {
        this.items = items
    }

    override fun getDataCount() = items.size

    /**
     * Every row uses the one layout, so the view type is always 0.
     */
    override fun getDataItemViewType(position: Int) = 0

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int) =
        FeedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_joined_fans_group, parent, false))

    override fun onBindDataViewHolder(holder: FeedViewHolder, position: Int) {
        // A row that is not a JoinedFansGroup is left showing whatever the recycled holder showed
        // before.
        val group = items[position] as? JoinedFansGroup ?: return
        val view = holder.itemView
        view.findViewById<TextView>(R.id.name_text).text = group.anchorName
        // An expireTime at or before the current time shows the expired text; a later one shows
        // the expire-at text with the date formatted as yyyy-MM-dd.
        view.findViewById<TextView>(R.id.expire_text).text = if (group.isExpired) {
            view.context.getString(R.string.fans_group_expired)
        } else {
            view.context.getString(R.string.fans_group_expire_at, SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(group.expireDate))
        }
        view.setOnClickListener { listener.onOpenGroup(group, it) }
        view.findViewById<View>(R.id.chat_button).apply {
            // Hidden when the group has no chat, but the click listener is set either way.
            visibility = if (group.groupChat != null) View.VISIBLE else View.GONE
            setOnClickListener { listener.onChatClick(group, it) }
        }
        view.findViewById<TextView>(R.id.recharge_button).apply {
            setText(if (group.isExpired) R.string.fans_group_rejoin else R.string.fans_group_renew)
            setOnClickListener { listener.onJoinOrRecharge(group, it) }
        }
        view.findViewById<TextView>(R.id.remove_button).apply {
            setText(if (group.isExpired) R.string.fans_group_delete else R.string.fans_group_quit)
            setOnClickListener {
                // Read when clicked rather than taken from bind's position, which can be stale
                // after earlier rows were removed; it is -1 (NO_POSITION) if the row is no longer
                // bound.
                val at = holder.bindingAdapterPosition
                if (group.isExpired) listener.onDelete(group, at) else listener.onQuit(group, at)
            }
        }
    }

    override fun refreshData(data: List<JoinedItem>?) {
        // A null page empties the list.
        items = data.orEmpty()
    }

    override fun appendData(data: List<JoinedItem>?) {
        // A null page appends nothing; the sum is a new list.
        items = items + data.orEmpty()
    }
}
