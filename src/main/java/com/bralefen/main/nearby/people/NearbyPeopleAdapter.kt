/*
 * Keeps its rows in items, which refreshData replaces and appendData extends, and gives each row
 * one of two view types. A NearbyPermission row gets a LocationPermissionRequestView in a plain
 * FeedViewHolder, and its result goes straight to onLocationPermissionResult. A NearbyPeople row
 * gets a PeopleViewHolder. One shared holderListener forwards the taps of every PeopleViewHolder
 * to the adapter's Listener.
 */
package com.bralefen.main.nearby.people

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.kailin.yohoo.R

/**
 * The nearby people list: the location-permission row (while it is not granted) and a row per
 * person (PeopleViewHolder). A row's taps go to the listener: the card opens the person, "say
 * hello" greets them, a moment opens the feed.
 */
class NearbyPeopleAdapter(
    private val listener: Listener,
    loadingListener: AdapterLoadingView.Listener?,
    context: Context
) : RecyclerListViewWrapper.RefreshAdapter<List<SealedNearbyPeople>, List<SealedNearbyPeople>>(loadingListener, context) {

    interface Listener {
        fun onPeopleClick(people: NearbyPeople, itemView: View, position: Int)

        fun onSayHelloClick(people: NearbyPeople, itemView: View)

        fun onLocationPermissionResult(bean: CityIconManager.CityIconBean?, success: Boolean)

        fun onFeedClick(renderFeeds: RenderFeeds, itemView: View)
    }

    /**
     * The only store of rows; the positions given to the data callbacks index into it.
     */
    private val items = mutableListOf<SealedNearbyPeople>()

    /**
     * One instance shared by every person row. A tap on the holder's user goes to onSayHelloClick,
     * not to onPeopleClick.
     */
    private val holderListener = object : PeopleViewHolder.Listener {
        override fun onMomentClick(feed: RenderFeeds, view: View) {
            listener.onFeedClick(feed, view)
        }

        override fun onUserClick(people: NearbyPeople, view: View) {
            listener.onSayHelloClick(people, view)
        }

        override fun onItemClick(people: NearbyPeople, view: View, position: Int) {
            listener.onPeopleClick(people, view, position)
        }
    }

    override fun getDataCount(): Int = items.size

    /**
     * A row that is not the permission object is a person, since SealedNearbyPeople has just these
     * two subclasses.
     */
    override fun getDataItemViewType(position: Int): Int =
        if (items[position] is NearbyPermission) TYPE_PERMISSION else TYPE_PEOPLE

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        if (viewType == TYPE_PERMISSION) {
            val view = LocationPermissionRequestView(parent.context, 0)
            // The view is created without a parent, so it is given RecyclerView params to span the
            // full width and wrap its height.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.setListener { bean, open -> listener.onLocationPermissionResult(bean, open) }
            // The permission row shows no per-row data, so onBindDataViewHolder leaves it alone.
            return FeedViewHolder(view)
        }
        // Inflated with attachToRoot false: RecyclerView attaches the view itself, while the
        // parent still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nearby_people, parent, false)
        return PeopleViewHolder(holderListener, view)
    }

    override fun onBindDataViewHolder(holder: FeedViewHolder, position: Int) {
        if (holder is PeopleViewHolder) {
            // The position is stored on the holder before bind, so that a tap can report which row
            // it came from.
            holder.itemPosition = position
            holder.bind(items[position], holder)
            holder.refreshLiveStyle()
        }
    }

    override fun refreshData(data: List<SealedNearbyPeople>?) {
        // A null list just clears the rows.
        items.clear()
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun appendData(data: List<SealedNearbyPeople>?) {
        // A null page changes nothing. Otherwise the new rows go at the end: with 10 rows, a page
        // of 5 inserts range 10 to 14.
        data ?: return
        val start = items.size
        items.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    /**
     * Drops the location-permission row, once the permission is granted.
     */
    fun removePermissionItem() {
        items.removeAll { it is NearbyPermission }
    }

    private companion object {
        const val TYPE_PERMISSION = 1
        const val TYPE_PEOPLE = 2
    }
}
