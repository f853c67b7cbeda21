/*
 * Checks connectivity, then sends a GET request with the paging offset, the gender and online
 * filter, and the stored latitude and longitude, and reports through onResult. The result is a
 * failure when there is no network, the answer has no "data" object or the request fails;
 * otherwise it is the parsed page. Parsing maps each list entry to an entity with Gson and drops
 * every person whose uid belongs to an ignored entry, so a page can hold fewer people than the
 * server sent.
 */
package com.bralefen.main.nearby.people

import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.location.Location
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Loads one page of people near the stored location (Location: the lat/lng settings), leaving
 * out the people the params name as already shown.
 */
class GetNearbyPeopleUseCase : UseCase<NearbyPeopleResult, GetNearbyPeopleParams>() {

    override fun run(params: GetNearbyPeopleParams, onResult: (Either<Failure, NearbyPeopleResult>) -> Unit) {
        // With no network no request is built, and the failure is reported at once from inside
        // run.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            onResult(Either.Left(Failure.NoNetWorkFailure()))
            return
        }
        val service = params.serviceParams
        val request = JsonRequest(HttpConstant.Nearby.PEOPLE, object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                val data = json?.optJSONObject("data")
                if (data == null) {
                    onResult(Either.Left(Failure.JsonParseError("no data key")))
                    return
                }
                onResult(Either.Right(parse(data, params.ignored)))
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: JSONObject?) {
                // A null or empty server message becomes a generic server error; any other message
                // is passed on in the failure.
                onResult(Either.Left(if (msg.isNullOrEmpty()) Failure.ServerError() else Failure.MsgFailure(msg)))
            }
        })
        // A null offset, as on a refresh, sends no offset parameter at all.
        service.offset?.let { request.addGetParameter("offset", it) }
        request.addGetParameter("gender", service.gender.toString())
        request.addGetParameter("online", service.onLine.toString())
        request.addGetParameter("lat", Location.getLatitude().toString())
        request.addGetParameter("lng", Location.getLongitude().toString())
        HttpClient.addRequest(request)
    }

    private fun parse(data: JSONObject, ignored: List<NearbyPeopleEntity>): NearbyPeopleResult {
        // The uids go into a set so that each entry's check is a lookup; an empty ignored list
        // drops nobody.
        val shown = ignored.mapTo(HashSet()) { it.user.uid }
        val array = data.optJSONArray("list")
        val list = ArrayList<NearbyPeopleEntity>()
        for (i in 0 until (array?.length() ?: 0)) {
            val entity = GSON.fromJson(array!!.optJSONObject(i).toString(), NearbyPeopleEntity::class.java)
            if (entity.user.uid !in shown) {
                list.add(entity)
            }
        }
        // A missing offset becomes "0" and a missing more flag becomes false, which leaves no next
        // page.
        return NearbyPeopleResult(list, data.optString("offset", "0"), data.optBoolean("more"))
    }

    private companion object {
        val GSON = Gson()
    }
}
