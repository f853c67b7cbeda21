package com.bralefen.main.hotfeedslist

import com.bralefen.bean.feed.FocusData
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

/**
 * The request for a tag's feeds: name is the tag's feed ("tag_<tag>"); section "hot" or "normal"
 * asks for one section from offset, none for the first page of both; realFeeds is sent as
 * real_feeds; markId names a post to show first; dataSource is sent when given.
 */
data class HotFeedsParams(
    val name: String,
    val section: String?,
    val offset: String?,
    val realFeeds: Int,
    val markId: String,
    val dataSource: String?
)

/**
 * Loads a tag's feeds (TAG_HOT_FEEDS); the answer holds a "hot" and/or a "normal" section.
 */
class HotFeedsUseCase : UseCase<HotFeeds, HotFeedsParams>() {

    override fun run(params: HotFeedsParams, onResult: (Either<Failure, HotFeeds>) -> Unit) {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            onResult(Either.Left(Failure.NoNetWorkFailure()))
            return
        }
        val request = JsonRequest(HttpConstant.FEED.TAG_HOT_FEEDS, object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                val data = json?.optJSONObject("data")
                if (data == null) {
                    onResult(Either.Left(Failure.JsonParseError("no data key")))
                    return
                }
                onResult(Either.Right(HotFeeds(section(data, "hot", params), section(data, "normal", params))))
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: JSONObject?) {
                onResult(Either.Left(if (msg.isNullOrEmpty()) Failure.ServerError() else Failure.MsgFailure(msg)))
            }
        })
        request.addGetParameter("name", params.name)
        params.section?.let { request.addGetParameter("section", it) }
        if (!params.offset.isNullOrEmpty()) {
            request.addGetParameter("offset", params.offset)
        }
        request.addGetParameter("real_feeds", params.realFeeds.toString())
        if (params.markId.isNotEmpty()) {
            request.addGetParameter("markid", params.markId)
        }
        if (!params.dataSource.isNullOrEmpty()) {
            request.addGetParameter("data_source", params.dataSource)
        }
        HttpClient.addRequest(request)
    }

    private fun section(data: JSONObject, which: String, params: HotFeedsParams): HotFeedsSection? {
        val section = data.optJSONObject(which) ?: return null
        return HotFeedsSection(
            which,
            section.optString("title"),
            FocusData.parseFeeds(section.optJSONArray("feeds")) ?: emptyList(),
            section.optString("offset"),
            section.optBoolean("more"),
            params
        )
    }
}
