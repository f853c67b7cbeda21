/*
 * Lists nearby party rooms through RecyclerListViewWrapper, which calls refreshListener for a
 * first page and for each further page. Both go through load, which sends the offset and the
 * stored latitude and longitude to PARTY_ROOMS. It keeps the offset of each parsed page as the
 * start of the next. The list loads when its view is created and again whenever the page becomes
 * active.
 */
package com.bralefen.main.nearby.partyroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.location.Location
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.nearby.BaseNearbyFragment
import com.bralefen.main.nearby.container.NearbyContainerFragment
import com.bralefen.main.nearby.partyroom.bean.NearbyPartyRoomResultBean
import com.bralefen.main.nearby.partyroom.bean.PartyRoomLiveFeed
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.kailin.yohoo.R
import org.json.JSONObject

/**
 * A nearby page of the party rooms around the stored location (Location), paged; a tap opens the
 * room. Its first row asks for the location permission while that is missing.
 */
class NearbyPartyRoomFragment : BaseNearbyFragment(), NearbyContainerFragment.NearbySubFragmentInteraction {

    override val title: String
        get() = getString(R.string.nearby_party_room_title)

    private var listWrapper: RecyclerListViewWrapper<NearbyPartyRoomResultBean, NearbyPartyRoomResultBean>? = null
    /**
     * The paging cursor: "0" for the first page, then the offset of the last page that parsed.
     */
    private var offset = "0"

    private val listener = object : NearbyPartyRoomAdapter.Listener {
        override fun onPartyRoomClick(feed: PartyRoomLiveFeed, position: Int) {
            // A room without a relateid, or a fragment no longer attached to a context, opens
            // nothing.
            val liveId = feed.relateid ?: return
            ActivityJumpCenter.jumpToLive(context ?: return, liveId, "nearby_party_room")
        }

        override fun requestLocationPermission(other: CityIconManager.CityIconBean?, open: Boolean) {
            // Reloads the list from its start.
            listWrapper?.startRefresh()
        }
    }

    private val refreshListener =
        object : RecyclerListViewWrapper.RefreshListener<NearbyPartyRoomResultBean, NearbyPartyRoomResultBean> {
            override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<NearbyPartyRoomResultBean, NearbyPartyRoomResultBean>?, init: Boolean) {
                // A refresh always starts from offset "0"; more is true only when a parsed page
                // says so, so a failed load reports no further pages.
                load("0") { page, success -> callback?.onRefreshFinished(page, success, page?.more == true) }
            }

            override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<NearbyPartyRoomResultBean, NearbyPartyRoomResultBean>?) {
                load(offset) { page, success -> callback?.onLoadMoreFinished(page, success, page?.more == true) }
            }
        }

    /**
     * Reports the parsed page and whether it parsed; a missing data object and a failed request
     * both give null and false, and leave offset unchanged.
     */
    private fun load(from: String, onResult: (NearbyPartyRoomResultBean?, Boolean) -> Unit) {
        val request = JsonRequest(HttpConstant.Nearby.PARTY_ROOMS, object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                val data = json?.optJSONObject("data")
                val page = data?.let { NearbyPartyRoomResultBean.fromJSON(it) }
                page?.let { offset = it.offset }
                onResult(page, page != null)
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: JSONObject?) {
                onResult(null, false)
            }
        })
        request.addGetParameter("offset", from)
        // Each request reads the location anew, so a refresh after the location changed asks about
        // the new place.
        request.addGetParameter("lat", Location.getLatitude().toString())
        request.addGetParameter("lng", Location.getLongitude().toString())
        HttpClient.addRequest(request)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val wrapper = RecyclerListViewWrapper<NearbyPartyRoomResultBean, NearbyPartyRoomResultBean>(inflater.context)
        wrapper.setLayoutManager(LinearLayoutManager(inflater.context))
        wrapper.setAdapter(NearbyPartyRoomAdapter(inflater.context, wrapper, listener))
        wrapper.setRefreshListener(refreshListener)
        listWrapper = wrapper
        return wrapper
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads as soon as the list exists, without waiting for setActive.
        listWrapper?.autoRefresh(true, true)
    }

    override fun setActive(active: Boolean) {
        // Leaving the page keeps its rows; coming back reloads them.
        if (active) {
            listWrapper?.autoRefresh(true, true)
        }
    }

    /**
     * Party rooms have no filter.
     */
    override fun showFilter() {
    }
}
