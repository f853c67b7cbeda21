/*
 * Fetches a channel's welcome videos from the server and stores a given list as JSON text in
 * preferences. run sends a GET request with the channel parameter, turns the answer's data.videos
 * array into WelcomeVideo objects and hands them to onResult; any failure becomes a MsgFailure
 * carrying the server's message. saveVideos writes each video's id, url and cover under
 * KEY_VIDEOS, replacing the list stored before.
 */
package com.bralefen.welcome.video

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches the welcome videos of a channel; saveVideos keeps them for the welcome video page.
 */
class GetWelcomeVideoUseCase : UseCase<MutableList<WelcomeVideo>, WelcomeVideoRequestParams>() {
    companion object {
        const val KEY_VIDEOS = "welcome_videos"

        @JvmStatic
        fun saveVideos(videos: List<WelcomeVideo>) {
            val array = JSONArray()
            videos.forEach {
                array.put(JSONObject().put("id", it.id).put("url", it.url).put("cover", it.cover))
            }
            PreferenceManagerLite.setString(KEY_VIDEOS, array.toString())
        }
    }

    override fun run(params: WelcomeVideoRequestParams, onResult: (Either<Failure, MutableList<WelcomeVideo>>) -> Unit) {
        val request = JsonRequest(HttpConstant.WelcomeVideo.LIST, object : JsonRequestListener {
            override fun onResponse(response: JSONObject) {
                // A missing data object or videos array gives an empty list, so onResult still
                // gets a success with no videos.
                val list = response.optJSONObject("data")?.optJSONArray("videos") ?: JSONArray()
                // Entries that are not objects are dropped, and a missing key reads as an empty
                // string: {"id":"7"} gives WelcomeVideo("7", "", "").
                val videos = (0 until list.length()).mapNotNull { list.optJSONObject(it) }
                    .map { WelcomeVideo(it.optString("id"), it.optString("url"), it.optString("cover")) }
                    .toMutableList()
                onResult(Either.Right(videos))
            }

            override fun onFailure(error: HttpError?, errno: Int, errmsg: String?, response: JSONObject?) {
                onResult(Either.Left(Failure.MsgFailure(errmsg)))
            }
        })
        request.addGetParameter("channel", params.channel)
        HttpClient.addRequest(request)
    }
}
